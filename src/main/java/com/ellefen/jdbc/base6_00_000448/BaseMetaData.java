package com.ellefen.jdbc.base6_00_000448;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DatabaseMetaData answers the base driver gives for every connection: the driver, its
 * statements and result sets, and the catalog. The catalog comes from the engine's read-only
 * schema INFORMATION_SCHEMA, whose SYSTEM_* tables have the columns of the DatabaseMetaData
 * results: each catalog call is a SELECT on its table with the arguments as parameters. A null
 * argument sets no condition; a catalog of "" too, as no table has a catalog; a schema of ""
 * selects rows without a schema. Patterns use LIKE with '\' as escape character. What depends on
 * the database is answered by subclasses.
 */
public abstract class BaseMetaData extends BaseMetaDataHelper {

	/**
	 * The version of the base driver, as BaseDriver gives it, and its build.
	 */
	private static final int DRIVER_MAJOR_VERSION = 6;

	private static final int DRIVER_MINOR_VERSION = 0;

	private static final String DRIVER_BUILD = "B000448";

	protected BaseMetaData(BaseConnection connection) {
		super(connection);
	}

	/**
	 * A SELECT * on an INFORMATION_SCHEMA table, built condition by condition.
	 */
	private final class CatalogQuery {

		private final StringBuilder sql = new StringBuilder("SELECT * FROM INFORMATION_SCHEMA.");

		private final List<Object> parameters = new ArrayList<Object>();

		private boolean where;

		CatalogQuery(String table) {
			sql.append(table);
		}

		private StringBuilder and() {
			sql.append(where ? " AND " : " WHERE ");
			where = true;
			return sql;
		}

		CatalogQuery catalog(String column, String catalog) {
			if (catalog != null && catalog.length() > 0) {
				and().append(column).append(" = ?");
				parameters.add(catalog);
			}
			return this;
		}

		CatalogQuery schema(String column, String schema) {
			if (schema != null) {
				if (schema.length() == 0) {
					and().append(column).append(" IS NULL");
				} else {
					and().append(column).append(" = ?");
					parameters.add(schema);
				}
			}
			return this;
		}

		/**
		 * "%" matches every row, null values too, so it sets no condition.
		 */
		CatalogQuery like(String column, String pattern) {
			if (pattern != null && !pattern.equals("%")) {
				if (pattern.length() == 0) {
					and().append(column).append(" IS NULL");
				} else {
					and().append(column).append(" LIKE ? ESCAPE '\\'");
					parameters.add(pattern);
				}
			}
			return this;
		}

		CatalogQuery equal(String column, Object value) {
			and().append(column).append(" = ?");
			parameters.add(value);
			return this;
		}

		CatalogQuery in(String column, String[] values) {
			if (values != null && values.length > 0) {
				and().append(column).append(" IN (");
				for (int i = 0; i < values.length; i++) {
					sql.append(i == 0 ? "?" : ", ?");
					parameters.add(values[i]);
				}
				sql.append(')');
			}
			return this;
		}

		ResultSet orderBy(String columns) throws SQLException {
			sql.append(" ORDER BY ").append(columns);
			return query(sql.toString(), parameters);
		}
	}

	// the driver

	/**
	 * The driver's URL for the connection's host, without its properties.
	 */
	@Override
	public String getURL() {
		String host = connection.connectionProperties.lookup("serverName");
		return "jdbc:ellefen:" + connection.getShortName().toLowerCase() + "://" + (host == null ? "" : host);
	}

	@Override
	public String getUserName() {
		return connection.connectionProperties.lookup("user");
	}

	@Override
	public String getDriverName() {
		return connection.getLongName() + " JDBC Driver";
	}

	/**
	 * major.minor followed by the connection's build text (BaseConnection.formatVersion).
	 */
	@Override
	public String getDriverVersion() {
		String version = DRIVER_MAJOR_VERSION + "." + DRIVER_MINOR_VERSION;
		return version + connection.formatVersion(version + " (" + DRIVER_BUILD + ")");
	}

	@Override
	public int getDriverMajorVersion() {
		return DRIVER_MAJOR_VERSION;
	}

	@Override
	public int getDriverMinorVersion() {
		return DRIVER_MINOR_VERSION;
	}

	@Override
	public int getJDBCMajorVersion() {
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() {
		return 2;
	}

	// statements and result sets

	/**
	 * Forward-only, and scroll-insensitive when the connection is scrollable.
	 */
	@Override
	public boolean supportsResultSetType(int type) {
		return type == ResultSet.TYPE_FORWARD_ONLY
				|| (type == ResultSet.TYPE_SCROLL_INSENSITIVE && connection.isScrollable());
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) {
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) {
		return false;
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) {
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public int getResultSetHoldability() {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public boolean supportsBatchUpdates() {
		return true;
	}

	@Override
	public boolean supportsSavepoints() {
		return false;
	}

	@Override
	public boolean supportsNamedParameters() {
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults() {
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() {
		return false;
	}

	/**
	 * The engine returns no keys with its update counts.
	 */
	@Override
	public boolean supportsGetGeneratedKeys() {
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() {
		return false;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() {
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() {
		return false;
	}

	@Override
	public int getMaxCursorNameLength() {
		return 0;
	}

	@Override
	public boolean supportsStatementPooling() {
		return false;
	}

	@Override
	public boolean locatorsUpdateCopy() {
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public int getSQLStateType() {
		return DatabaseMetaData.sqlStateSQL;
	}

	// the catalog

	@Override
	public String getSearchStringEscape() {
		return "\\";
	}

	@Override
	public String getCatalogTerm() {
		return "catalog";
	}

	@Override
	public String getCatalogSeparator() {
		return "";
	}

	@Override
	public boolean isCatalogAtStart() {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() {
		return false;
	}

	/**
	 * An empty types array selects every type, as null does.
	 */
	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		return new CatalogQuery("SYSTEM_TABLES").catalog("TABLE_CAT", catalog).like("TABLE_SCHEM", schemaPattern)
				.like("TABLE_NAME", tableNamePattern).in("TABLE_TYPE", types)
				.orderBy("TABLE_TYPE, TABLE_CAT, TABLE_SCHEM, TABLE_NAME");
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		return new CatalogQuery("SYSTEM_COLUMNS").catalog("TABLE_CAT", catalog).like("TABLE_SCHEM", schemaPattern)
				.like("TABLE_NAME", tableNamePattern).like("COLUMN_NAME", columnNamePattern)
				.orderBy("TABLE_CAT, TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION");
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return new CatalogQuery("SYSTEM_PRIMARYKEYS").catalog("TABLE_CAT", catalog).schema("TABLE_SCHEM", schema)
				.equal("TABLE_NAME", table).orderBy("COLUMN_NAME");
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return new CatalogQuery("SYSTEM_CROSSREFERENCE").catalog("FKTABLE_CAT", catalog)
				.schema("FKTABLE_SCHEM", schema).equal("FKTABLE_NAME", table)
				.orderBy("PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ");
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return new CatalogQuery("SYSTEM_CROSSREFERENCE").catalog("PKTABLE_CAT", catalog)
				.schema("PKTABLE_SCHEM", schema).equal("PKTABLE_NAME", table)
				.orderBy("FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ");
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		return new CatalogQuery("SYSTEM_CROSSREFERENCE").catalog("PKTABLE_CAT", parentCatalog)
				.schema("PKTABLE_SCHEM", parentSchema).equal("PKTABLE_NAME", parentTable)
				.catalog("FKTABLE_CAT", foreignCatalog).schema("FKTABLE_SCHEM", foreignSchema)
				.equal("FKTABLE_NAME", foreignTable).orderBy("FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ");
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws SQLException {
		return new CatalogQuery("SYSTEM_PROCEDURES").catalog("PROCEDURE_CAT", catalog)
				.like("PROCEDURE_SCHEM", schemaPattern).like("PROCEDURE_NAME", procedureNamePattern)
				.orderBy("PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, SPECIFIC_NAME");
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		return new CatalogQuery("SYSTEM_PROCEDURECOLUMNS").catalog("PROCEDURE_CAT", catalog)
				.like("PROCEDURE_SCHEM", schemaPattern).like("PROCEDURE_NAME", procedureNamePattern)
				.like("COLUMN_NAME", columnNamePattern)
				.orderBy("PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, SPECIFIC_NAME");
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		return new CatalogQuery("SYSTEM_TYPEINFO").orderBy("DATA_TYPE");
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return new CatalogQuery("SYSTEM_SCHEMAS").catalog("TABLE_CATALOG", catalog).like("TABLE_SCHEM", schemaPattern)
				.orderBy("TABLE_CATALOG, TABLE_SCHEM");
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		return new CatalogQuery("SYSTEM_CATALOGS").orderBy("TABLE_CAT");
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		return new CatalogQuery("SYSTEM_TABLETYPES").orderBy("TABLE_TYPE");
	}

	/**
	 * All indexes are exact, so approximate makes no difference.
	 */
	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		CatalogQuery query = new CatalogQuery("SYSTEM_INDEXINFO").catalog("TABLE_CAT", catalog)
				.schema("TABLE_SCHEM", schema).equal("TABLE_NAME", table);
		if (unique) {
			query.equal("NON_UNIQUE", Boolean.FALSE);
		}
		return query.orderBy("NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION");
	}

	/**
	 * The primary key columns, which identify a row for the whole session (bestRowSession), with
	 * their types from the table's columns.
	 */
	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException {
		List<String[]> keys = new ArrayList<String[]>();
		try (ResultSet primaryKeys = getPrimaryKeys(catalog, schema, table)) {
			while (primaryKeys.next()) {
				keys.add(new String[] { primaryKeys.getString("TABLE_SCHEM"), primaryKeys.getString("COLUMN_NAME") });
			}
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String[] key : keys) {
			CatalogQuery query = new CatalogQuery("SYSTEM_COLUMNS").catalog("TABLE_CAT", catalog)
					.schema("TABLE_SCHEM", key[0] == null ? "" : key[0]).equal("TABLE_NAME", table)
					.equal("COLUMN_NAME", key[1]);
			try (ResultSet column = query.orderBy("ORDINAL_POSITION")) {
				if (column.next()) {
					rows.add(new Object[] { Integer.valueOf(bestRowSession), key[1], column.getObject("DATA_TYPE"),
							column.getString("TYPE_NAME"), column.getObject("COLUMN_SIZE"), null,
							column.getObject("DECIMAL_DIGITS"), Integer.valueOf(bestRowNotPseudo) });
				}
			}
		}
		return localResult("SCOPE:s,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,"
				+ "DECIMAL_DIGITS:s,PSEUDO_COLUMN:s", rows);
	}

	/**
	 * The engine knows no columns that change with every update of a row.
	 */
	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return localResult("SCOPE:s,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,"
				+ "DECIMAL_DIGITS:s,PSEUDO_COLUMN:s", Collections.<Object[]> emptyList());
	}

	/**
	 * The engine keeps no privileges.
	 */
	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		return localResult("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE",
				Collections.<Object[]> emptyList());
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		return localResult("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE",
				Collections.<Object[]> emptyList());
	}

	/**
	 * The engine has no user-defined types, type hierarchies or table hierarchies.
	 */
	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException {
		return localResult("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:i,REMARKS,BASE_TYPE:s",
				Collections.<Object[]> emptyList());
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		return localResult("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME",
				Collections.<Object[]> emptyList());
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		return localResult("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME", Collections.<Object[]> emptyList());
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException {
		return localResult("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:i,ATTR_TYPE_NAME,ATTR_SIZE:i,"
				+ "DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,NULLABLE:i,REMARKS,ATTR_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,"
				+ "CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,"
				+ "SOURCE_DATA_TYPE:s", Collections.<Object[]> emptyList());
	}

	/**
	 * The connection keeps client info of any name and passes none on, so it has no properties
	 * of its own to list.
	 */
	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		return localResult("NAME,MAX_LEN:i,DEFAULT_VALUE,DESCRIPTION", Collections.<Object[]> emptyList());
	}

	/**
	 * The engine has no functions to call by name.
	 */
	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		return localResult("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:s,SPECIFIC_NAME",
				Collections.<Object[]> emptyList());
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		return localResult("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:s,DATA_TYPE:i,"
				+ "TYPE_NAME,PRECISION:i,LENGTH:i,SCALE:s,RADIX:s,NULLABLE:s,REMARKS,CHAR_OCTET_LENGTH:i,"
				+ "ORDINAL_POSITION:i,IS_NULLABLE,SPECIFIC_NAME", Collections.<Object[]> emptyList());
	}

	/**
	 * The engine's tables have no hidden columns.
	 */
	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		return localResult("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:i,COLUMN_SIZE:i,"
				+ "DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH:i,IS_NULLABLE",
				Collections.<Object[]> emptyList());
	}
}
