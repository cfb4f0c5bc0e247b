package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseMetaData;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.Session;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The DatabaseMetaData of a cloud connection: the answers of its SQL engine. The engine runs one
 * statement on one table at a time (SELECT with WHERE, ORDER BY and LIMIT, INSERT, UPDATE,
 * DELETE, CREATE, ALTER and DROP TABLE, CALL), with no joins, grouping, unions, subqueries or
 * scalar functions; unquoted identifiers are upper-cased, quoted ones keep their case. Whether
 * the connection has transactions depends on its transaction mode: only BatchEmulated defers
 * changes (DML only) to the commit.
 * <p>
 * The product is described by databaseName, databaseVersion, majorVersion and minorVersion, and
 * readOnly tells whether the database can be changed. They are set from the connection here;
 * subclasses may set them otherwise.
 */
public class CloudMetaDataBase extends BaseMetaData {

	private final CloudConnectionBase cloudConnection;

	protected String databaseVersion;

	protected Integer majorVersion;

	protected Integer minorVersion;

	protected String databaseName;

	protected boolean readOnly;

	/**
	 * The version is the engine's, the name the connection's database name, and the database is
	 * read-only when the connection's readonly property is set.
	 */
	public CloudMetaDataBase(CloudConnectionBase connection) throws SQLException {
		super(connection);
		this.cloudConnection = connection;
		Session session = connection.getNativeConnection().getSession();
		databaseVersion = connection.getNativeConnection().getServerVersion();
		majorVersion = Integer.valueOf(session.getMajorVersion());
		minorVersion = Integer.valueOf(session.getMinorVersion());
		databaseName = connection.getDatabaseName();
		readOnly = DataUtils.isTruthy(connection.getStringProperty(CloudConnectionBase.READ_ONLY, "false"));
	}

	// the product

	@Override
	public String getDatabaseProductName() {
		return databaseName;
	}

	@Override
	public String getDatabaseProductVersion() {
		return databaseVersion;
	}

	@Override
	public int getDatabaseMajorVersion() {
		return majorVersion.intValue();
	}

	@Override
	public int getDatabaseMinorVersion() {
		return minorVersion.intValue();
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public boolean usesLocalFiles() {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() {
		return false;
	}

	@Override
	public boolean allProceduresAreCallable() {
		return true;
	}

	@Override
	public boolean allTablesAreSelectable() {
		return true;
	}

	// transactions

	/**
	 * Only BatchEmulated mode keeps changes for the commit: NoTransactions refuses to begin one
	 * and Ignore makes commit do nothing.
	 */
	@Override
	public boolean supportsTransactions() {
		return cloudConnection.getTransactionMode() == CloudConnectionBase.TRANSACTION_MODE_BATCH_EMULATED;
	}

	/**
	 * Deferred changes are seen by others once committed.
	 */
	@Override
	public int getDefaultTransactionIsolation() {
		return supportsTransactions() ? Connection.TRANSACTION_READ_COMMITTED : Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) {
		return level == getDefaultTransactionIsolation();
	}

	@Override
	public boolean supportsMultipleTransactions() {
		return true;
	}

	/**
	 * DDL runs at once, outside the transaction, and leaves it open.
	 */
	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() {
		return supportsTransactions();
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() {
		return false;
	}

	/**
	 * The engine keeps results and prepared statements until they are closed.
	 */
	@Override
	public boolean supportsOpenCursorsAcrossCommit() {
		return true;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() {
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() {
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() {
		return true;
	}

	// identifiers

	@Override
	public boolean supportsMixedCaseIdentifiers() {
		return false;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() {
		return true;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() {
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() {
		return true;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() {
		return false;
	}

	@Override
	public String getIdentifierQuoteString() {
		return "\"";
	}

	@Override
	public String getExtraNameCharacters() {
		return "";
	}

	@Override
	public String getSchemaTerm() {
		return "schema";
	}

	@Override
	public String getProcedureTerm() {
		return "procedure";
	}

	/**
	 * Tables are named with their schema in queries, as INFORMATION_SCHEMA.SYSTEM_TABLES is.
	 */
	@Override
	public boolean supportsSchemasInDataManipulation() {
		return true;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() {
		return false;
	}

	// the SQL of the engine

	/**
	 * LIMIT and OFFSET, which SQL:2003 does not have as keywords.
	 */
	@Override
	public String getSQLKeywords() {
		return "LIMIT,OFFSET";
	}

	@Override
	public String getNumericFunctions() {
		return "";
	}

	@Override
	public String getStringFunctions() {
		return "";
	}

	@Override
	public String getSystemFunctions() {
		return "";
	}

	@Override
	public String getTimeDateFunctions() {
		return "";
	}

	@Override
	public boolean supportsMinimumSQLGrammar() {
		return true;
	}

	@Override
	public boolean supportsCoreSQLGrammar() {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() {
		return true;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() {
		return true;
	}

	@Override
	public boolean supportsNonNullableColumns() {
		return true;
	}

	@Override
	public boolean supportsStoredProcedures() {
		return true;
	}

	@Override
	public boolean supportsLikeEscapeClause() {
		return true;
	}

	@Override
	public boolean supportsTableCorrelationNames() {
		return true;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() {
		return false;
	}

	@Override
	public boolean nullPlusNonNullIsNull() {
		return true;
	}

	@Override
	public boolean supportsConvert() {
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() {
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() {
		return false;
	}

	@Override
	public boolean supportsGroupBy() {
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() {
		return false;
	}

	@Override
	public boolean supportsFullOuterJoins() {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() {
		return false;
	}

	@Override
	public boolean supportsUnion() {
		return false;
	}

	@Override
	public boolean supportsUnionAll() {
		return false;
	}

	/**
	 * The engine sorts nulls as the lowest values.
	 */
	@Override
	public boolean nullsAreSortedHigh() {
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() {
		return true;
	}

	@Override
	public boolean nullsAreSortedAtStart() {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() {
		return false;
	}

	// limits: 0, none known

	@Override
	public int getMaxBinaryLiteralLength() {
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() {
		return 0;
	}

	@Override
	public int getMaxConnections() {
		return 0;
	}

	@Override
	public int getMaxIndexLength() {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() {
		return 0;
	}

	@Override
	public int getMaxRowSize() {
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() {
		return false;
	}

	@Override
	public int getMaxStatementLength() {
		return 0;
	}

	@Override
	public int getMaxStatements() {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() {
		return 0;
	}

	/**
	 * A statement reads one table.
	 */
	@Override
	public int getMaxTablesInSelect() {
		return 1;
	}

	@Override
	public int getMaxUserNameLength() {
		return 0;
	}
}
