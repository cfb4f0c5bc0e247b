package com.ellefen.jdbc.extensions;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Loads many rows into one table of the connection it was created for (DDBulkLoadFactory). The
 * rows come from a CSV file or from a ResultSet; they are sent in batches. Rows the table rejects
 * are written with their errors to the error file, and the load's progress to the log file.
 */
public interface DDBulkLoad {

	/**
	 * The table the rows are loaded into.
	 */
	void setTableName(String tableName);

	String getTableName();

	/**
	 * The table's columns the values go to, in the order of the values in each row; null for all
	 * columns of the table in their order.
	 */
	void setColumnNames(String[] columnNames);

	String[] getColumnNames();

	/**
	 * The number of rows sent to the database at a time.
	 */
	void setBatchSize(long batchSize);

	long getBatchSize();

	/**
	 * The file the rejected rows are written to, each with its error; null for none.
	 */
	void setErrorFile(String errorFile);

	String getErrorFile();

	/**
	 * The file the load's progress and errors are logged to; null for none.
	 */
	void setLogFile(String logFile);

	String getLogFile();

	/**
	 * Loads the rows of a CSV file.
	 *
	 * @return the number of rows loaded
	 */
	long load(String csvFile) throws SQLException;

	/**
	 * Loads the rows of a result set, from its current position to its end.
	 *
	 * @return the number of rows loaded
	 */
	long load(ResultSet resultSet) throws SQLException;

	/**
	 * The number of rows the last load read but the table rejected.
	 */
	long getErrorCount();
}
