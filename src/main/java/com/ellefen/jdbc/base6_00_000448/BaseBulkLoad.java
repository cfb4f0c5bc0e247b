package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.jdbc.extensions.DDBulkLoad;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DDBulkLoad of a BaseJdbcConnection. The rows are sent batchSize at a time, each batch as
 * one INSERT INTO table (columns) VALUES (?, ...), (?, ...), ... prepared on the connection. The
 * engine hands such a statement to the service connection as one batch of rows, which the
 * adapter writes through the service's bulk jobs when the connection enables bulk load and the
 * batch is larger than its threshold (for Salesforce the properties enableBulkLoad and
 * bulkloadthreshold), and through its own calls otherwise.
 * <p>
 * When rows of a batch are rejected the other rows of the batch are loaded. The engine gives the
 * errors of the rejected rows in row order, but not which rows they were: the error file names
 * the rows of the batch and lists its errors.
 * <p>
 * A CSV file holds one row per line, without a header line: the values separated by commas, in
 * the order of the column names. A value in double quotes may hold commas, line breaks and
 * doubled quotes; an empty value without quotes is NULL. The file is read as UTF-8, and the
 * values are sent as text, which the engine converts to the types of the columns.
 */
public class BaseBulkLoad implements DDBulkLoad {

	/**
	 * The default batch size: the number of rows the Salesforce adapter puts into one batch of a
	 * bulk job.
	 */
	private static final long DEFAULT_BATCH_SIZE = 10000;

	private final BaseJdbcConnection connection;

	private String tableName;

	private String[] columnNames;

	private long batchSize = DEFAULT_BATCH_SIZE;

	private String errorFile;

	private String logFile;

	private long errorCount;

	/**
	 * Open while a load runs, when the files are set.
	 */
	private PrintWriter errors;

	private PrintWriter log;

	public BaseBulkLoad(BaseJdbcConnection connection) {
		this.connection = connection;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames == null ? null : columnNames.clone();
	}

	@Override
	public String[] getColumnNames() {
		return columnNames == null ? null : columnNames.clone();
	}

	@Override
	public void setBatchSize(long batchSize) {
		this.batchSize = batchSize;
	}

	@Override
	public long getBatchSize() {
		return batchSize;
	}

	@Override
	public void setErrorFile(String errorFile) {
		this.errorFile = errorFile;
	}

	@Override
	public String getErrorFile() {
		return errorFile;
	}

	@Override
	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	@Override
	public String getLogFile() {
		return logFile;
	}

	@Override
	public long getErrorCount() {
		return errorCount;
	}

	@Override
	public long load(String csvFile) throws SQLException {
		Reader in;
		try {
			in = new InputStreamReader(new FileInputStream(csvFile), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw fileError(csvFile, e);
		}
		try {
			String[] columns = targetColumns();
			CsvRows rows = new CsvRows(in, csvFile, columns.length);
			return run(columns, rows);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the rows are read; a failed close loses nothing
			}
		}
	}

	@Override
	public long load(ResultSet resultSet) throws SQLException {
		String[] columns = targetColumns();
		int count = resultSet.getMetaData().getColumnCount();
		if (count != columns.length) {
			throw connection.connection.exceptions.createException(6226,
					new String[] { "1", String.valueOf(count), String.valueOf(columns.length) });
		}
		return run(columns, new ResultSetRows(resultSet, count));
	}

	/**
	 * Sends the rows in batches and counts the rows loaded and rejected. An error that is not about
	 * rows of the batch (the engine gives no row errors with it) ends the load.
	 */
	private long run(String[] columns, RowSource source) throws SQLException {
		if (tableName == null || tableName.isEmpty()) {
			throw connection.connection.exceptions.createException(6217, new String[] { tableName, "tableName" });
		}
		if (batchSize < 1 || batchSize > Integer.MAX_VALUE) {
			throw connection.connection.exceptions.createException(6217,
					new String[] { String.valueOf(batchSize), "batchSize" });
		}
		errorCount = 0;
		long loaded = 0;
		long first = 1;
		PreparedStatement full = null;
		openFiles();
		try {
			List<Object[]> batch = new ArrayList<Object[]>();
			boolean more = true;
			while (more) {
				batch.clear();
				Object[] row;
				while (batch.size() < batchSize && (row = source.next()) != null) {
					batch.add(row);
				}
				more = batch.size() == batchSize;
				if (batch.isEmpty()) {
					break;
				}
				PreparedStatement statement;
				if (batch.size() == batchSize) {
					if (full == null) {
						full = connection.prepareStatement(insertSql(columns, batch.size()));
					}
					statement = full;
				} else {
					statement = connection.prepareStatement(insertSql(columns, batch.size()));
				}
				try {
					loaded += send(statement, batch, first);
				} finally {
					if (statement != full) {
						statement.close();
					}
				}
				first += batch.size();
			}
			log("Loaded " + loaded + " rows into " + tableName + "; " + errorCount + " rejected.");
			return loaded;
		} finally {
			if (full != null) {
				full.close();
			}
			closeFiles();
		}
	}

	/**
	 * Runs one batch and gives the number of its rows loaded. Rejected rows come back as an
	 * SQLException whose next exceptions are the errors of the rows.
	 */
	private long send(PreparedStatement statement, List<Object[]> batch, long first) throws SQLException {
		int index = 1;
		for (Object[] row : batch) {
			for (Object value : row) {
				statement.setObject(index++, value);
			}
		}
		String range = "Rows " + first + "-" + (first + batch.size() - 1);
		try {
			statement.executeUpdate();
			log(range + ": " + batch.size() + " loaded.");
			return batch.size();
		} catch (SQLException e) {
			if (e.getNextException() == null) {
				log(range + ": " + describe(e));
				throw e;
			}
			int rejected = 0;
			for (SQLException row = e.getNextException(); row != null; row = row.getNextException()) {
				rejected++;
			}
			errorCount += rejected;
			log(range + ": " + (batch.size() - rejected) + " loaded, " + rejected + " rejected.");
			if (errors != null) {
				errors.println(range + ": " + rejected + " rejected.");
				for (SQLException row = e.getNextException(); row != null; row = row.getNextException()) {
					errors.println("  " + describe(row));
				}
				errors.flush();
			}
			return batch.size() - rejected;
		}
	}

	private static String describe(SQLException e) {
		return "[" + e.getSQLState() + "][" + e.getErrorCode() + "] " + e.getMessage();
	}

	/**
	 * INSERT INTO table (columns) VALUES with one parameter group per row.
	 */
	private String insertSql(String[] columns, int rows) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
		StringBuilder group = new StringBuilder("(");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(", ");
				group.append(", ");
			}
			sql.append(columns[i]);
			group.append('?');
		}
		group.append(')');
		sql.append(") VALUES ");
		for (int r = 0; r < rows; r++) {
			if (r > 0) {
				sql.append(", ");
			}
			sql.append(group);
		}
		return sql.toString();
	}

	/**
	 * The column names the values go to: those set, else all columns of the table in their order
	 * (from the connection's DatabaseMetaData), quoted.
	 */
	private String[] targetColumns() throws SQLException {
		if (columnNames != null) {
			return columnNames.clone();
		}
		if (tableName == null || tableName.isEmpty()) {
			throw connection.connection.exceptions.createException(6217, new String[] { tableName, "tableName" });
		}
		String schema = null;
		String table = tableName;
		int dot = table.endsWith("\"") ? table.lastIndexOf('"', table.length() - 2) - 1 : table.lastIndexOf('.');
		if (dot > 0 && table.charAt(dot) == '.') {
			schema = table.substring(0, dot);
			table = table.substring(dot + 1);
		}
		DatabaseMetaData metaData = connection.getMetaData();
		String escape = metaData.getSearchStringEscape();
		ArrayList<String> names = new ArrayList<String>();
		ResultSet columns = metaData.getColumns(null, schema == null ? null : pattern(identifier(schema), escape),
				pattern(identifier(table), escape), null);
		try {
			while (columns.next()) {
				names.add("\"" + columns.getString("COLUMN_NAME").replace("\"", "\"\"") + "\"");
			}
		} finally {
			columns.close();
		}
		if (names.isEmpty()) {
			throw connection.connection.exceptions.createException(6227, new String[] { tableName });
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The name an SQL identifier stands for: a quoted one as written, an unquoted one in upper
	 * case.
	 */
	private static String identifier(String text) {
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1).replace("\"\"", "\"");
		}
		return text.toUpperCase();
	}

	/**
	 * A LIKE pattern that matches only the name.
	 */
	private static String pattern(String name, String escape) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '%' || c == '_' || escape.indexOf(c) >= 0) {
				sb.append(escape);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private void openFiles() throws SQLException {
		errors = open(errorFile);
		try {
			log = open(logFile);
		} catch (SQLException e) {
			closeFiles();
			throw e;
		}
	}

	/**
	 * The file is appended to, so that it keeps the entries of earlier loads.
	 */
	private PrintWriter open(String file) throws SQLException {
		if (file == null) {
			return null;
		}
		try {
			return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw fileError(file, e);
		}
	}

	private void closeFiles() {
		if (errors != null) {
			errors.close();
			errors = null;
		}
		if (log != null) {
			log.close();
			log = null;
		}
	}

	private void log(String line) {
		if (log != null) {
			log.println(line);
			log.flush();
		}
	}

	private SQLException fileError(String file, IOException e) {
		return connection.connection.exceptions.createException(6225, new String[] { file, e.getMessage() }, null,
				6225, e);
	}

	/**
	 * The rows of a load, one Object[] of values each, then null.
	 */
	private interface RowSource {

		Object[] next() throws SQLException;
	}

	private static final class ResultSetRows implements RowSource {

		private final ResultSet resultSet;

		private final int count;

		ResultSetRows(ResultSet resultSet, int count) {
			this.resultSet = resultSet;
			this.count = count;
		}

		@Override
		public Object[] next() throws SQLException {
			if (!resultSet.next()) {
				return null;
			}
			Object[] row = new Object[count];
			for (int i = 0; i < count; i++) {
				row[i] = resultSet.getObject(i + 1);
			}
			return row;
		}
	}

	/**
	 * The rows of a CSV file; each must have as many values as there are columns.
	 */
	private final class CsvRows implements RowSource {

		private final Reader in;

		private final String file;

		private final int count;

		private long row;

		private int next;

		CsvRows(Reader in, String file, int count) throws SQLException {
			this.in = in;
			this.file = file;
			this.count = count;
			next = read();
		}

		private int read() throws SQLException {
			try {
				return in.read();
			} catch (IOException e) {
				throw fileError(file, e);
			}
		}

		@Override
		public Object[] next() throws SQLException {
			// blank lines hold no row
			while (next == '\r' || next == '\n') {
				next = read();
			}
			if (next == -1) {
				return null;
			}
			row++;
			ArrayList<String> values = new ArrayList<String>();
			StringBuilder value = new StringBuilder();
			boolean quoted = false;
			while (true) {
				// a quote opens a quoted value only at its start
				if (next == '"' && value.length() == 0 && !quoted) {
					quoted = true;
					while (true) {
						next = read();
						if (next == -1) {
							break;
						}
						if (next == '"') {
							next = read();
							if (next != '"') {
								break;
							}
						}
						value.append((char) next);
					}
				}
				if (next == ',' || next == '\r' || next == '\n' || next == -1) {
					values.add(value.length() == 0 && !quoted ? null : value.toString());
					value.setLength(0);
					quoted = false;
					if (next != ',') {
						break;
					}
				} else {
					value.append((char) next);
				}
				next = read();
			}
			if (values.size() != count) {
				throw connection.connection.exceptions.createException(6226,
						new String[] { String.valueOf(row), String.valueOf(values.size()), String.valueOf(count) });
			}
			return values.toArray();
		}
	}
}
