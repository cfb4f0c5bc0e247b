/*
 * Adapts the driver's generic REST connection to a Salesforce session. It turns nested query
 * descriptions into SOQL and reads rows by retrieve, by IN-clause cursors, through paged SOAP
 * queries or through bulk jobs. It splits insert, update, delete and upsert batches into SOAP
 * calls or bulk loads, and it runs metadata DDL, reports and optional test procedures. Most remote
 * calls lock the session returned by isValid and run inside a loop that sends failures to
 * handleRetry or attemptFailover, which may log in again or retry a timeout. The offset, limit and
 * pkChunking fields are shared between calls: setOffsetAndLimit must run before executeQuery, and
 * buildQuery may clear pkChunking while the bulk path is being chosen.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.http.client.methods.HttpGet;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.BatchStatement;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.io.OperationInfo;
import com.ellefen.phoenix6_00_0307.api.io.ResultCursor;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldBinding;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldBindingMap;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaCatalog;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.parser.OrderByClause;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.ColumnGroup;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.query.FieldSpec;
import com.ellefen.phoenix6_00_0307.api.query.SumNode;
import com.ellefen.phoenix6_00_0307.api.query.WrapperNode;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;
import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap._2006._04.metadata.FileProperties;
import com.sforce.soap._2006._04.metadata.Metadata;
import com.sforce.soap._2006._04.metadata.Profile;
import com.sforce.soap._2006._04.metadata.ProfileFieldLevelSecurity;
import com.sforce.soap._2006._04.metadata.ProfileUserPermission;
import com.sforce.soap._2006._04.metadata.ReadResult;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.DeletedRecord;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.LeadConvert;
import com.sforce.soap.partner.LeadConvertResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.StatusCode;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.sobject.SObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Per-connection adapter state. Remote work is delegated to the web service session that isValid
 * returns, and most calls synchronize on that object so that requests on one connection never
 * overlap.
 */
public class SforceSession extends RestConnection {

	private static String revision = "$Revision: #22 $";

	/**
	 * Built by reset2 when the connection is set up, so the cast holds.
	 */
	final SforceErrorMapper errorFactory = (SforceErrorMapper) getErrors ();

	/**
	 * True until getColumns reads the session locale.
	 */
	private Boolean englishLocale = true;

	/**
	 * Built on first use by getDateFormat in the short style of the session locale, then reused
	 * for the life of the session.
	 */
	private DateFormat dateFormat;

	/**
	 * Created lazily by getDocumentBuilder. buildRecords takes a fresh Document from it for each
	 * SOAP batch, so the XML elements of one call all belong to the same document.
	 */
	private DocumentBuilder documentBuilder;

	/**
	 * Reset to true at the start of every executeQuery. buildQuery clears it when it emits ORDER
	 * BY or LIMIT, and the bulk path recomputes it from enablePkChunking and the row count. Other
	 * code reads it through isPkChunking.
	 */
	private boolean pkChunking;

	/**
	 * Read from the maxsoqllength property when the session is built. executeQuery throws when the
	 * generated SOQL is longer than this, and supportsQuery reports such a query as unsupported.
	 */
	final int maxSoqlLength;

	/**
	 * The metadata option controlling how deleted rows should be returned.
	 */
	private int deletedRowsBehavior = 0;

	/**
	 * Rows sent per SOAP call by executeBatch. setRequestCount divides by it, so 450 rows go out
	 * as 200, 200 and 50 in three requests.
	 */
	final static int BATCH_SIZE = 200;
	
	/**
	 * Set through setOffsetAndLimit for the next query. Their sum decides whether a query is too
	 * small for bulk, and buildQuery writes it as the LIMIT value. A limit of zero means no LIMIT
	 * clause.
	 */
	public int offset, limit;

	/**
	 * Passes every argument to the base connection and then reads the per-DSN settings that this
	 * adapter needs.
	 */
	SforceSession (AbstractApiDriver adapter,
			ExecutionContext context,
			ConnectionProperties dsnProperties,
			ConnectionProperties metaProperties,
			MetaDatabase database) {
		super (adapter, context, dsnProperties, metaProperties, database);
		maxSoqlLength = dsnProperties.getInteger ("maxsoqllength");
		// Starts enabled. executeQuery sets it again before each query, so this value only matters
		// to callers of isPkChunking that run before the first query.
		pkChunking = true;
	}

	@Override
	public SforceWebServiceSession isValid () {
		// Returns the delegate as the web service session. Callers compare the result with null
		// before querying and synchronize on it around remote calls, so every lock in this class
		// is the same object.
		return (SforceWebServiceSession) delegate;
	}

	@Override
	public ErrorFactory reset2 () {
		// Supplies the error mapper that the errorFactory field casts back to SforceErrorMapper,
		// so the type created here must match that cast.
		return new SforceErrorMapper (getLogger ());
	}

	@Override
	public void getFieldCount () throws PhoenixException {
		// Loads the deleted-row option from the configuration. A value of 1 makes row counts and
		// queries go through queryAll, so deleted rows are included.
		deletedRowsBehavior = getConfigProps ().getInteger ("deletedrowsbehavior");
	}

	@Override
	public void stop () {
	}

	/**
	 * These match the operation codes carried by BatchRequest.
	 */
	private final static int OPERATION_NONE = 0;
	private final static int OPERATION_INSERT = 1;
	private final static int OPERATION_DELETE = 2;
	private final static int OPERATION_UPDATE = 3;
	private final static int OPERATION_UPSERT = 4;

	/**
	 * <p>Choose how the rows of a query are read when its only restriction tests a column.
	 * Returns 1 to read the rows by retrieve, 2 to read them through an IN clause,
	 * 3 when the restriction is a set of expressions, 4 when it wraps a column test
	 * and 0 to run the query as it is.</p>
	 *
	 * @param select The select statement describing the field bindings
	 * @param startDate The oldest modification time to return or zero
	 * @param asDisposition If the restriction is left out of the query
	 * @return The read mode to use
	 */
	private final int chooseFetchMode (NestedResultSet select, long startDate, boolean asDisposition) {
		// With a start date, or when the restriction is left out of the SOQL, the query is always
		// run as built, because key-based readers would ignore those settings.
		if (startDate == 0L && !asDisposition) {
			// Child subqueries or related-column groups rule out key-based reading, since those
			// readers return only the table's own columns.
			if (select.getChildCount () == 0 && select.getGroupCount () == 0) {
				ColumnDescriptor where = select.getColumnDescriptor ();
				if (where == null) {
					return 0;
				}
				// A node of the type that executeQuery casts to SumNode is a set of expressions;
				// executeQuery then looks for a single array test among its children.
				if (where.getType () == 28) {
					return 3;
				}
				if (where.getType () != 30) {
					// A wrapper whose child is an array test gives mode 4; executeQuery unwraps it
					// and reads the keys from the child.
					if (where.getType () == 20 && ((WrapperNode) where).getChild ().getType () == 30) {
						return 4;
					}
					return 0;
				}
				MetaField field = ((ArrayValueNode) where).getChild ().getMetaField ();
				// When deleted rows may be wanted, either through includeDeleted or
				// deletedRowsBehavior 1, retrieve is not used. Retrieve is also chosen only for a
				// field with a non-negative relation ordinal on an object that supports it; every
				// other case uses the IN clause.
				if (!select.includeDeleted && deletedRowsBehavior != 1) {
					if (field.getRelationOrdinal () >= 0 && ((SforceObject) select.getTable ().getKind ()).supportsRetrieve ()) {
						return 1;
					}
					return 2;
				}
				return 2;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Return the record count for the specified table.
	 * @param table The table to get the record count for.
	 * @return The record count.
	 */
	@Override
	public long getRowSize (MetaTable table) {
		// Counts rows by sending SELECT COUNT() FROM the object's API name and returning the size
		// of the result. Deleted rows are counted when deletedRowsBehavior is 1.
		SforceObject metadata = (SforceObject) table.getKind();

		StringBuilder soql = new StringBuilder ();
		soql.append ("SELECT COUNT() FROM ");
		soql.append (metadata.getText ());
		return queryRecords (soql.toString (), deletedRowsBehavior == 1).getSize ();
	}

	public boolean isPkChunking() {
		return pkChunking;
	}

	public void setPkChunking(boolean pkc) {
		this.pkChunking = pkc;
	}

	@Override
	public LobStream executeQuery (NestedResultSet noCompiledId, long startDate, boolean asDisposition) throws PhoenixException {
		// Re-enable chunking for this query, because the previous query's buildQuery may have
		// switched it off.
		pkChunking = true;

		// Without a web service session no SOQL can be sent, so fail before building anything.
		if (isValid () == null) {
			throw ErrorFactory.fromCode (9506);
		}

		// Built before the bulk decision is made, because building the SOQL clears pkChunking when
		// an ORDER BY or LIMIT is emitted. This SOQL has no start-date filter; the SOAP path below
		// builds its own.
		String queryString = buildSql (noCompiledId);
		int mode = chooseFetchMode (noCompiledId, startDate, asDisposition);
		if (mode != 0) {
			ColumnDescriptor where = noCompiledId.getColumnDescriptor ();
			boolean singleMatch = true;
			ArrayValueNode bound = null;
			// Mode 3 scans the sum for array tests. The first one is used, and a second one clears
			// singleMatch, so a query with two IN tests falls through to the ordinary SOAP or bulk
			// path.
			if (mode == 3) {
				SumNode expressions = (SumNode) where;
				for (int i = 0; i < expressions.childCount (); i++) {
					if (expressions.getChild (i).getType () == 30) {
						if (bound == null) {
							bound = (ArrayValueNode) expressions.getChild (i);
						} else {
							singleMatch = false;
						}
					}
				}
			} else if (mode == 4) {
				bound = (ArrayValueNode) ((WrapperNode) where).getChild ();
			} else {
				bound = (ArrayValueNode) where;
			}

			// The key list is evaluated in the column's own type so that it matches the values the
			// readers compare against.
			if (bound != null && singleMatch) {
				Object[] keys = bound.evaluate (this, (DataType) bound.getChild ().getMetaField ().getDefinition ().getHsqlType ());
				// Mode 1 reads the rows directly by key through a batch result set, with no SOQL
				// query.
				if (mode == 1) {
					if (traceLog.isLoggable (Level.FINE)) {
						traceLog.log (Level.FINE, "Querying results using Retrive Reader");
					}
					//Build the retrieve by ID query.
					SfBatchResultSet state = new SfBatchResultSet (this, noCompiledId);
					state.loadRows (keys);
					return state;
				}
				if (traceLog.isLoggable (Level.FINE)) {
					traceLog.log (Level.FINE, "Querying results using InClause Reader");
				}
				// Modes 2, 3 and 4 hand the keys to a cursor that reads them through an IN clause
				// built around the same query.
				SfQueryCursor state = new SfQueryCursor (this, noCompiledId);
				state.open (keys);
				return state;
			}
		}

		// Bulk fetch must be enabled in the properties, and it is still subject to canDoBulk, the
		// row-limit test and the row count below.
		boolean enableBulkFetch = getPropertyMap ().getBoolean ("enableBulkFetch");
		if (traceLog.isLoggable (Level.FINE)) {
			traceLog.log (Level.FINE, "Enable bulk fetch = " + enableBulkFetch);
		}
		
		//If a row limit below the bulk threshold is given, use SOAP instead of bulk
		boolean canDoBulk = canDoBulk (noCompiledId);
		// Offset plus limit is the most rows the caller can consume. For example, offset 0 with
		// limit 50 and bulkfetchthreshold 1000 gives 50, so SOAP is used. With no limit the sum is
		// 0 and bulk stays possible.
		int fetchSize = offset + limit;
		if (canDoBulk && fetchSize > 0 && fetchSize < getPropertyMap ().getInteger ("bulkfetchthreshold").intValue ()) {
			canDoBulk = false;
		}

		if (enableBulkFetch && canDoBulk) {
			// The count query reuses everything from " FROM " and drops everything from " ORDER BY
			// " on, a LIMIT that follows it included. For example, SELECT Id,Name FROM Account
			// WHERE x ORDER BY Name ASC becomes SELECT COUNT() FROM Account WHERE x.
			StringBuilder countSoql = new StringBuilder (" SELECT COUNT() ");
			int idx = queryString.indexOf (" ORDER BY ");
			if (idx == -1) {
				countSoql.append (queryString.substring (queryString.indexOf (" FROM ")));
			} else {
				countSoql.append (queryString.substring (queryString.indexOf (" FROM "), idx));
			}
			QueryResult count = queryRecords (countSoql.toString (), deletedRowsBehavior == 1);
			if (traceLog.isLoggable (Level.FINE)) {
				traceLog.addField ("SOQL generated", (Object) countSoql.toString ());
				traceLog.addField ("rows returned", count.getSize());
				traceLog.log (Level.FINE, "Determining Bulk or SOAP path:");
			}

			// Bulk is used only when more rows match than the threshold. Chunking stays on only if
			// it was not already cleared, enablePkChunking is set and the count is above
			// pkChunkSize. For example, with a size of 100000, 250000 rows keep it on and 50000
			// rows turn it off.
			if (count.getSize () > getPropertyMap ().getInteger ("bulkfetchthreshold").intValue ()) {
				if (pkChunking) {
					pkChunking = getPropertyMap().isEnabled("enablePkChunking");

					if (pkChunking) {
						pkChunking = count.getSize () > getPropertyMap ().getInteger ("pkChunkSize").intValue ();
					}
				}

				if (traceLog.isLoggable (Level.FINE)) {
					traceLog.log (Level.FINE, "Choosing bulk with PkChunking = " + pkChunking);
				}
				// The bulk job runs the SOQL built without a start date, since the bulk path is
				// reached only when startDate is zero or key reading did not apply.
				return createJob (noCompiledId, queryString);
			}
		}

		// SOAP path: the SOQL is rebuilt here with the start date and disposition flag, so it can
		// differ from queryString.
		traceLog.log (Level.FINE, "Querying result using SOAP");
		
		ResultPosition query = buildQuery (noCompiledId, startDate, asDisposition, false);
		// Only this path enforces the length limit; over-long SOQL fails with the configured
		// maximum in the error.
		if (query.label.length () > maxSoqlLength) {
			if (traceLog.isLoggable (Level.FINER)) {
				traceLog.log (Level.FINER, "SOQL TOO LONG. LENGTH: " + query.label.length () + " SOQL: " + query.label);
			}
			throw errorFactory.lengthExceeded (maxSoqlLength);
		}

		// Deleted rows need queryAll, which is used when the query asks for them or
		// deletedRowsBehavior is 1.
		boolean useBulkQueries = noCompiledId.includeDeleted || deletedRowsBehavior == 1;
		QueryResult queryResult = queryRecords (query.label, useBulkQueries);
		// The node holds the first page; later pages are read through the locator that the result
		// carries.
		QueryResultNode queryHandle = new QueryResultNode (this, noCompiledId, query);
		queryHandle.setQueryResult (queryResult);
		return queryHandle;
	}

	/**
	 * Bulk jobs return flat rows, so GROUP BY, HAVING, child subqueries and related-column groups
	 * each force the SOAP path.
	 */
	private final boolean canDoBulk (NestedResultSet queryState) {
		boolean canDoBulk = true;
		if (queryState.groupBy != null || queryState.having != null) {
			canDoBulk = false;
		} else if (queryState.getChildCount () != 0) {
			canDoBulk = false;
		} else if (queryState.getGroupCount () != 0) {
			canDoBulk = false;
		}
		if (traceLog.isLoggable (Level.FINE)) {
			traceLog.log (Level.FINE, "canDoBulk = " + canDoBulk);
		}
		return canDoBulk;
	}

	@Override
	public boolean supportsQuery (NestedResultSet query) throws PhoenixException {
		// Builds the SOQL with no start date. As in buildQuery, this can clear pkChunking as a
		// side effect. The query is supported when the SOQL is no longer than maxSoqlLength.
		ResultPosition soql = buildQuery (query, 0, false, false);
		if (soql.label.length () > maxSoqlLength) {
			return false;
		}
		return true;
	}

	@Override
	public String buildSql (NestedResultSet query) throws PhoenixException {
		// Returns the plain SOQL text and drops the IsDeleted and LastModifiedDate positions that
		// buildQuery also records.
		return buildQuery (query, 0, false, false).label;
	}

	@Override
	public String getIndexCount () {
		// Returns the instance name reported by the web service session. A missing session here
		// raises a NullPointerException instead of an error code.
		return isValid ().getInstanceName ();
	}

	/**
	 * The API version of the service, the last segment of the WSDL endpoint address.
	 */
	final String getApiVersion () {
		return ((SForceAdapter) connection).getDialectName ();
	}

	public String getMetadataEndpoint () throws PhoenixException {
		// Returns null when there is no connection state or no REST metadata session; otherwise
		// returns that session's endpoint.
		String endpoint = null;

		boolean valid = getConnectionState () != null;
		MetadataClient rc = null;

		if (valid) {
			rc = isValid ().getRestSession (this);
			valid = rc != null;
		}

		if (valid) {
			endpoint = rc.getEndpoint ();
		}

		return endpoint;
	}

	/**
	 * Process a batch using one of the insert, update, delete or upsert operations.
	 */
	@Override
	public int executeBatch (BatchRequest batch) throws PhoenixException {
		int batchThreshold = getPropertyMap ().getInteger ("bulkloadthreshold");
		boolean enableBulk = getPropertyMap ().getBoolean ("enableBulkLoad");
		int size = batch.rows.length;
		// Bulk loading needs the enableBulkLoad option and more rows than bulkloadthreshold;
		// smaller batches always use SOAP.
		if (enableBulk && size > batchThreshold) {
			boolean canDoBatch = true;

			//We only enable bulk load when there is a relatively small number of columns.
			MetaField[] fields = batch.columns;
			// A batch with 5000 or more columns, or with any LONGVARBINARY column, falls back to
			// SOAP calls.
			if (fields.length < 5000) {
				for (MetaField field : fields) {
					if (((SforceColumnMetaData)field.getDefinition()).getSqlType () == Types.LONGVARBINARY) {
						canDoBatch = false;
						break;
					}
				}
				if (canDoBatch) {
					return executeBatchRows (batch);
				}
			}
		}

		// Records the number of SOAP requests this batch will make, rounded up to whole calls of
		// BATCH_SIZE rows.
		setRequestCount (size);
		int offset = 0;
		int inserted = 0;
		// The do-while loop runs once even when the batch is empty, passing a count of zero to the
		// operation.
		do {
			// Each pass takes at most BATCH_SIZE rows from offset on. For example, 450 rows are
			// sent as 200, 200 and 50 starting at rows 0, 200 and 400.
			int look = Math.min (size, BATCH_SIZE);
			logBatchRows (Level.FINEST, batch, offset, look);
			switch (batch.operation) {
			case OPERATION_INSERT:
			case OPERATION_UPDATE:
				inserted += saveBatch (batch, offset, look);
				break;

			case OPERATION_DELETE:
				inserted += deleteBatch (batch, offset, look);
				break;

			case OPERATION_UPSERT:
				inserted += upsertBatch (batch, offset, look);
				break;

			default:
				// An operation code outside the four known ones makes the precondition fail.
				Preconditions.require (false, "no expecting operation type");
				break;
			}
			offset += look;
			size -= look;
		} while (size > 0);
		// Returns the number of rows the service accepted. Rejected rows are recorded on the batch
		// as row errors and not counted.
		return inserted;
	}

	/**
	 * Read the rows that were deleted or that match the restriction and were modified after the start date.
	 * @param table The table to analyze.
	 * @param restrict The restriction on the rows or null.
	 * @param startDate The oldest time stamp to return.
	 * @return A reader over the Id and LastModifiedDate of those rows.
	 * @throws PhoenixException If a fatal error occurs. 
	 */
	@Override
	public LobStream openCursor (MetaTable metaTable, ColumnDescriptor restrict, long startDate) throws PhoenixException {
		StringBuilder select = new StringBuilder ();
		SforceObject table = (SforceObject) metaTable.getKind();

		select.append ("SELECT ID, LastModifiedDate FROM ");
		select.append (table.getText ());
		select.append (" WHERE ");
		if (restrict != null) {
			SoqlWhereBuilder builder = new SoqlWhereBuilder (this);
			ColumnDescriptor where;
			// A restriction that is already a wrapper is unwrapped, and any other restriction is
			// wrapped, before the builder turns it into SOQL.
			if (restrict.getType () == 20) {
				where = ((WrapperNode) restrict).getChild ();
			} else {
				where = new WrapperNode (restrict);
			}
			// Gives (IsDeleted = true OR (cond)) AND LastModifiedDate > ts, so the result holds
			// both deleted rows and rows that match the restriction. Without a restriction only
			// deleted rows are read.
			select.append ("(IsDeleted = true OR (");
			select.append (builder.buildSql (where));
			select.append (")) AND LastModifiedDate > ");
		} else {
			select.append ("IsDeleted = true AND LastModifiedDate > ");
		}
		// The start time is written as a UTC literal; rows modified exactly at that instant are
		// excluded because the test is strict.
		select.append (SfAccessorDateTime.formatUtc (startDate));
		String soql = select.toString ();

		// The two types must follow the selected column order: field 0 of the object for the ID
		// column and LastModifiedDate second.
		SforceColumnMetaData types[] = new SforceColumnMetaData[2];
		types[0] = (SforceColumnMetaData) table.getFieldAt (0);
		types[1] = (SforceColumnMetaData) table.findChild("LastModifiedDate");

		// queryAll is always used here, because deleted rows are the point of this reader.
		QueryResult result = queryRecords (soql, true);			
		QueryResultNode handle = new QueryResultNode (this, table, types);
		handle.setQueryResult (result);		
		return handle;
	}

	@Override
	public long getCurrentSequence () throws PhoenixException {
		// Returns the server's clock in epoch milliseconds, so callers compare modification times
		// against server time and not local time.
		return getServerTimestamp ().getTimestamp ().toGregorianCalendar ().getTimeInMillis ();
	}

	private final void appendRelationColumns (ColumnGroup far, StringBuilder select, String root) {
		// Resolves the relationship name from the child constraint and prefixes each column with
		// the dotted path. For example, with root "" and relation Account, column Name becomes ",
		// Account.Name", and a nested Owner group adds ", Account.Owner.Email".
		ChildRelationship2 child = far.getRelation ().getConstraint ();
		SforceParent relation = (SforceParent) child.getOwnerObject ().findParentForChild (child);
		String closeRoot;
		if (root.length () > 0) {
			closeRoot = root + "." + relation.getSforceName ();
		} else {
			closeRoot = relation.getSforceName ();
		}
		for (int offset = 0; offset < far.getColumnCount (); offset++) {
			MetaColumn field = far.getColumn (offset).getDefinition ();
			select.append (", ");
			select.append (closeRoot);
			select.append (".");
			select.append (field.getText ());
		}
		for (int offset = 0; offset < far.getGroupCount (); offset++) {
			// Nested groups recurse with the extended path, so each level adds one more
			// relationship name.
			appendRelationColumns (far.getGroup (offset), select, closeRoot);
		}
	}

	private final Object[] getRetrieveKeys (NestedResultSet noCompiledId) throws PhoenixException {
		// Returns null unless every test for a key read passes: no children, no groups, an object
		// that supports retrieve, a single array test and a field with a non-negative relation
		// ordinal. Otherwise returns the evaluated keys.
		if (noCompiledId.getChildCount () != 0) {
			return null;
		}
		if (noCompiledId.getGroupCount () != 0) {
			return null;
		}
		SforceObject table = (SforceObject) noCompiledId.getTable ().getKind ();
		if (!table.supportsRetrieve ()) {
			return null;
		}
		ColumnDescriptor where = noCompiledId.getColumnDescriptor ();
		if (where == null) {
			return null;
		}
		if (where.getType () != 30) {
			return null;
		}
		ArrayValueNode bound = (ArrayValueNode) where;
		MetaField field = bound.getChild ().getMetaField ();
		if (field.getRelationOrdinal () < 0) {
			return null;
		}
		return bound.evaluate (this, (DataType) field.getDefinition ().getHsqlType ());
	}

	/**
	 * Build the SOQL for a query. IsDeleted and LastModifiedDate are added to the select
	 * list when the query asks for them, and their positions are recorded.
	 */
	private final ResultPosition buildQuery (NestedResultSet noCompiledId, long startDate, boolean asDisposition, boolean fromBatch) throws PhoenixException {
		// Returns the SOQL in label, together with the positions of IsDeleted and LastModifiedDate
		// in the select list. Those positions stay -1 unless the column is selected or added.
		boolean useBulkQueries = noCompiledId.includeDeleted || deletedRowsBehavior == 1;
		ResultPosition soql = new ResultPosition ();
		SforceObject table = (SforceObject) noCompiledId.getTable ().getKind ();
		StringBuilder select = new StringBuilder ();
		// The WHERE text comes from the connection's query processor, which must be a
		// SoqlWhereBuilder for this adapter.
		SoqlWhereBuilder pm = (SoqlWhereBuilder) connection.createQueryProcessor (this);
		select.append ("SELECT ");
		int offset;
		// The flag holds back the comma before the first column only.
		boolean skip = true;
		for (offset = 0; offset < noCompiledId.getColumnCount (); offset++) {
			if (!skip) {
				select.append (',');
			}
			MetaColumn meta = noCompiledId.getColumn (offset).getDefinition ();
			// Batch callers qualify every column with the object name, for example Account.Name,
			// and related columns get the same prefix below.
			if (fromBatch) {
				select.append (table.getText ());
				select.append ('.');
			}
			String columnName = meta.getText ();
			select.append (columnName);
			skip = false;
			// Record where the flag columns already sit so that they are not selected twice.
			if (columnName.equals ("IsDeleted")) {
				soql.startIndex = offset;
			}
			else if (columnName.equals ("LastModifiedDate")) {
				soql.endIndex = offset;
			}
		}
		// Flag columns the query asks for but does not select are appended. For example, with
		// three selected columns and both flags, IsDeleted gets index 3 and LastModifiedDate gets
		// index 4. With only includeModified, LastModifiedDate gets index 3.
		if (noCompiledId.includeDeleted && soql.startIndex == -1) {
			select.append (",IsDeleted");
			soql.startIndex = offset++;
		}
		if (noCompiledId.includeModified && soql.endIndex == -1) {
			select.append (",LastModifiedDate");
			soql.endIndex = offset;
		}

		for (int index = 0; index < noCompiledId.getGroupCount (); index++) {
			appendRelationColumns (noCompiledId.getGroup (index), select, fromBatch ? table.getText () : "");
		}

		// Each child query is built recursively, with no start date, and placed in parentheses as
		// a SOQL subquery.
		for (int index = 0; index < noCompiledId.getChildCount (); index++) {
			select.append (',');
			ResultPosition nestedQuery = buildQuery (noCompiledId.getChild (index), 0L, false, fromBatch);
			select.append ('(');
			select.append (nestedQuery.label);
			select.append (')');
		}
		select.append (" FROM ");
		// A child query selects FROM the relationship name of its parent constraint instead of the
		// object name.
		if (noCompiledId.hasParent ())
		{ 
			select.append (noCompiledId.getParentRef ().getConstraint ().getText ()); 
		}
		else
		{
			select.append (table.getText ());
		}
		
		ColumnDescriptor where = noCompiledId.getColumnDescriptor ();

		boolean hasWhere = false;
		// The start-date filter comes first and uses >=. A restriction that follows is put in
		// parentheses, giving WHERE LastModifiedDate >= ts AND (cond).
		if (startDate != 0L) {
			select.append (" WHERE LastModifiedDate >= ");
			select.append (SfAccessorDateTime.formatUtc (startDate));
			hasWhere = true;
		}

		// In disposition mode the restriction is left out entirely; chooseFetchMode also returns 0
		// then.
		if (!asDisposition && where != null) {
			if (hasWhere) {
				select.append (" AND (");
			} else {
				select.append (" WHERE ");
			}
			String soqlWhere = pm.buildSql (where);
			select.append (soqlWhere);
			if (hasWhere) {
				select.append (")");
			}
			hasWhere = true;
		}

		// Only the single ORDER BY column set by applyOrderBy is emitted. Sorted results switch
		// off chunking, because bulk chunks would break the order.
		if (noCompiledId.getOrderBy () != null) {
			pkChunking = false;
			select.append (" ORDER BY ").append (noCompiledId.getOrderBy ().getField ().getDefinition ().getText ());
			select.append (noCompiledId.getOrderBy ().isDescending () ? " DESC" : " ASC");
		}
		int recLimit = getPropertyMap ().getInteger ("pkChunkSize");

		// LIMIT is emitted on the outer query only, when a limit is set and offset plus limit stays
		// below pkChunkSize.
		// Its value includes the offset rows. Offset 20 with limit 10 gives "LIMIT 30" when
		// pkChunkSize is above 30.
		if (!noCompiledId.hasParent () && (limit > 0) && ((limit + this.offset) < recLimit)) {
			// A limited query is not split into chunks.
			pkChunking = false;
			select.append (" LIMIT "). append (limit + this.offset);
		}
		
		soql.label = select.toString ();
		return soql;
	}

	/**
	 * Describe every queryable object that is not in the supplied set.
	 * @param alwaysEliminate A set of table names that should always be eliminated.
	 * Names of objects that are not queryable are added to it.
	 * @return A List of DescribeSObjectResult objects that are queryable.
	 * @throws PhoenixException
	 */
	final List<DescribeSObjectResult> describeQueryableObjects (HashSet<String> alwaysEliminate) throws PhoenixException {
		if (isValid () == null) {
			throw ErrorFactory.fromCode (9506);
		}

		// Determine all SObject mappings
		List<DescribeGlobalSObjectResult> sobjects = describeGlobal ().getSobjects ();
		List<String> allNames = new ArrayList<String> ();
		for (int index = 0; index < sobjects.size (); index++) {
			DescribeGlobalSObjectResult sobjectResult = sobjects.get (index);
			String name = sobjectResult.getName ();
			// Names already in the set are skipped. Unqueryable names are added to it, so the
			// caller's set keeps growing across calls.
			if (alwaysEliminate.contains (name)) {
				traceLog.log (Level.FINER, "Object in always eliminate list: " + name);
				continue;
			}
			if (!sobjectResult.isQueryable ()) {
				alwaysEliminate.add (name);
				traceLog.log (Level.FINER, "Eliminated unqueryable object: " + name);			
				continue;
			}
			allNames.add (name);
		}

		//The objects are described in batches of at most maxdescribeobjects.
		int nameCount = allNames.size ();
		int offset = 0;
		ArrayList<DescribeSObjectResult> stage2 = new ArrayList<DescribeSObjectResult> (allNames.size ());
		// Names are described in slices of maxdescribeobjects. For example, 250 names with a
		// maximum of 100 give slices of 100, 100 and 50. With no names the loop runs once, and
		// describeSObjects returns an empty list without a call.
		do {
			int look = Math.min (nameCount, getPropertyMap ().getInteger ("maxdescribeobjects").intValue ());
			describeBatch (allNames, offset, look, stage2, alwaysEliminate);
			offset += look;
			nameCount -= look;
		} while (nameCount > 0);
		return stage2;
	}

	private final void describeBatch (List<String> batchNames, int offset, int look, ArrayList<DescribeSObjectResult> keepers, HashSet<String> depNames) throws PhoenixException {
		List<String> sub = null;
		// A list that fits in one request is passed whole, and any other request gets a sub-list
		// view of the current slice.
		if (offset == 0 && batchNames.size () <= getPropertyMap ().getInteger ("maxdescribeobjects").intValue ()) {
			sub = batchNames;
		} else {
			sub = batchNames.subList (offset, offset+look);
		}
		List<DescribeSObjectResult> currentResults = describeSObjects (sub);
		for (int index = 0; index < currentResults.size (); index++) {
			keepers.add (currentResults.get (index));
		}
	}

	/**
	 * The position of the key column among the batch's columns; -1 when the batch does not write
	 * it, as an INSERT that leaves the Id to the service.
	 */
	private static int keyColumn (BatchRequest batch) {
		return (batch.keyIndexes.length == 0) ? -1 : batch.keyIndexes[0];
	}

	private final List<SObject> buildRecords (BatchRequest batch, int offset, int size) throws PhoenixException {
		List<SObject> ssrecords = new ArrayList<SObject> (size);
		
		// One DOM document serves the whole call; every element that toElement builds belongs to
		// it.
		Document doc = getDocumentBuilder ().newDocument ();
		AccessorContext context = new AccessorContext (this, doc); 

		int fieldCount = batch.columns.length;
		for (int index = 0; index < size; index++) {
			Object[] data = batch.rows[index+offset];
			SObject record = new SObject ();				
			record.setType (batch.table.getKind ().getText ());
			List<Object> values = record.getAny ();
			List<String> nullFields = record.getFieldsToNull ();
			
			for (int scan = 0; scan < fieldCount; scan++) {
				// The key column is never sent as a field value. For an update it becomes the
				// record Id below, and for an insert the service assigns the Id.
				if (scan == keyColumn (batch)) {
					continue;
				}

				MetaField field = batch.columns[scan];
				SforceColumnMetaData type = (SforceColumnMetaData) field.getDefinition ();
				Object value = data[scan];

				// Null values are listed in fieldsToNull by API name, so the service clears the
				// field instead of leaving it unchanged.
				if (value == null) {
					nullFields.add (type.getText ());
				} else {
					FieldBinding fk = null;
					// When the batch options bind this field, the value is sent as a nested
					// element named after the parent relationship, holding a type element and the
					// bound field's value, so the service resolves the reference through that
					// field.
					if (batch.options != null) {
						fk = batch.options.getBinding (field);
					}
					if (fk == null) {
						values.add (type.toElement (value, context));
					} else {
						// The binding replaces a reference field, so its parent relationship names the element.
						SforceParent relation = (SforceParent) type.getTable ().findParentByField (type);
						Element fkElement = doc.createElement (relation.getSforceName ());
						// The type element lives in the partner sobject namespace and carries the
						// parent object's API name.
						Element typeElement = doc.createElementNS ("urn:sobject.partner.soap.sforce.com", "type");
						typeElement.appendChild (doc.createTextNode (relation.getParentObject ().getText ()));
						fkElement.appendChild (typeElement);	
						fkElement.appendChild (((SforceColumnMetaData)fk.getField ().getDefinition ()).toElement (value, context));
						values.add (fkElement);
					}
				}
			}
			
			// Updates need the record Id, which is taken from the first key index; other
			// operations leave it unset.
			if (batch.operation == OPERATION_UPDATE) {
				record.setId ((String) data[batch.keyIndexes[0]]);
			}
			ssrecords.add (record);
		}
		return ssrecords;
	}

	private final int upsertBatch (BatchRequest batch, int fromIndex, int batchSize) throws PhoenixException {
		List<SObject> batchRecords = buildRecords (batch, fromIndex, batchSize);
		// The upsert is matched on the field named by the batch target.
		List<UpsertResult> results = upsertRecords(batch.target.getDefinition ().getText (), batchRecords);

		// Process the results.
		int inserted = 0;
		// Results come back in record order, so result i belongs to row fromIndex plus i. On
		// success the returned Id is written into that row's key column, if the batch has one.
		int keyIndex = keyColumn (batch);
		for (int loop = 0; loop < results.size (); loop++) {
			UpsertResult result = results.get (loop);
			if (result.isSuccess ()) {
				inserted++;
				if (keyIndex != -1) {
					batch.rows[loop+fromIndex][keyIndex] = result.getId ();
				}
			} else {
				// Only the first error of a failed row becomes the row error; all of its errors
				// are logged when CONFIG logging is on.
				com.sforce.soap.partner.Error theErr = (com.sforce.soap.partner.Error) result.getErrors ().get (0);
				if (theErr != null) {
					RowError error = errorFactory.rowFault (batch.getChunkIndex (), loop+fromIndex, theErr);
					batch.addError (error);
					if (traceLog.isLoggable (Level.CONFIG)) {
						logBatchFailure (Level.FINER, batch, loop, error);
						logErrors (result.getErrors ());
					}
				}
			}
		}
		return inserted;
	}

	private final int saveBatch (BatchRequest batch, int fromIndex, int batchSize) throws PhoenixException {
		List<SObject> batchRecords = buildRecords (batch, fromIndex, batchSize);
		// Now, let's update/create the objects.
		boolean update = batch.operation == OPERATION_UPDATE;
		int inserted = 0;
		// The update flag picks the service call: update for OPERATION_UPDATE, create otherwise.
		List<SaveResult> results = createOrUpdateRecords (batchRecords, update);

		// Process the results.
		int keyIndex = keyColumn (batch);
		// Update rows already carry their Id, so nothing is written back; inserts store the new Id
		// in the key column.
		if (update) {
			keyIndex = -1;
		}
		for (int loop = 0; loop < results.size (); loop++) {
			SaveResult result = results.get (loop);
			if (result.isSuccess ()) {
				inserted++;
				if (keyIndex != -1) {
					batch.rows[loop+fromIndex][keyIndex] = result.getId ();
				}
			} else {
				com.sforce.soap.partner.Error theErr = (com.sforce.soap.partner.Error) result.getErrors ().get (0);
				if (theErr != null) {
					RowError error = errorFactory.rowFault (batch.getChunkIndex (), loop+fromIndex, theErr);
					batch.addError (error);
					if (traceLog.isLoggable (Level.CONFIG)) {
						logBatchFailure (Level.FINER, batch, loop, error);
						logErrors (result.getErrors ());
					}
				}
			}
		}
		return inserted;
	}

	/**
	 * Process a delete only batch and then record the updated row count.
	 */
	private final int deleteBatch (BatchRequest batch, int fromIndex, int size) throws PhoenixException {
		ArrayList<String> batchRecords = new ArrayList<String> (size);
		for (int index = 0; index < size; index++) {
			// Delete batches carry the record Id in column 0 of each row.
			String key = (String) batch.rows[index + fromIndex][0];
			batchRecords.add (key);
		}

		List<DeleteResult> deleteResults = deleteRecords (batchRecords);

		// Process the results.
		int deleted = 0;
		// Results map by position to rows fromIndex onward. A record the service reports as
		// already deleted counts toward the total instead of failing the row.
		for (int loop = 0; loop < deleteResults.size (); loop++) {
			DeleteResult result = deleteResults.get (loop);
			if (result.isSuccess ()) {
				deleted++;
			} else {
				com.sforce.soap.partner.Error theErr = (com.sforce.soap.partner.Error) result.getErrors ().get (0);
				if (theErr != null) {
					if (theErr.getStatusCode () == StatusCode.ENTITY_IS_DELETED) {
						//Interpret this as a successful delete
						deleted++;
					} else {
						RowError error = errorFactory.rowFault (batch.getChunkIndex (), loop+fromIndex, theErr);
						batch.addError (error);
						if (traceLog.isLoggable (Level.CONFIG)) {
							if (traceLog.isLoggable (Level.FINER)) {
								logBatchFailure (Level.FINER, batch, loop, error);
							}
							logErrors (result.getErrors ());
						}
					}
				}
			}
		}
		return deleted;
	}

	private final void setRequestCount (int size) throws PhoenixException {
		// Rounds up to whole requests. For example, 401 rows give 2 full requests plus 1 for the
		// remaining row, so 3 in total.
		int count = size / BATCH_SIZE;
		if (size % BATCH_SIZE > 0) {
			count++;
		}

		getConnectionState ().setBatchCount (count);
	}

	final void estimateRequestCount (int estimatedCount) throws PhoenixException {
		// The estimate starts at 1 and adds the rounded-up number of metadata batches. On top of
		// that it allows for about 40 extra requests plus a quarter more, each divided by the REST
		// batch size. For example, 25 items with a batch size of 10 give 1 + 3 = 4 requests and 1
		// + 4 + 1 = 6 retries, so 10 in total. An estimate of zero or less gives 1.
		int requestCount = 1;
		double retryCount = 0.0;
		OperationInfo state = getConnectionState ();
		synchronized (isValid ()) {
			if (estimatedCount > 0) {
				int size = getMetadataBatchSize ();
				requestCount += estimatedCount / size;
				if (estimatedCount % size > 0) {
					requestCount++;
				}
				MetadataClient rc = isValid ().getRestSession (this);
				int batchSize = 1;
				if (rc != null) {
					batchSize = rc.getMaxBatchSize ();
				}

				//Allow for an estimated 40 extra requests
				retryCount = 1.0 + Math.ceil (40.0 / batchSize) + Math.ceil (40.0 * .25 / batchSize);
			}
		}
		state.setBatchCount (requestCount + (int) retryCount);
	}

	final int getMetadataBatchSize () throws PhoenixException {
		// Returns 1 unless serializecreatecolumns is enabled and a REST metadata session exists;
		// in that case it returns the session's maximum batch size.
		int size = 1;
		boolean valid = true;
		MetadataClient rc = null;
		if (getPropertyMap ().isEnabled ("serializecreatecolumns")) {
			valid = getConnectionState () != null; 
			synchronized (isValid ()) {
				if (valid) {
					rc = isValid ().getRestSession (this);
					valid = rc != null;
				}
				if (valid) {
					size = rc.getMaxBatchSize ();
				}
			}
		}
		return size;
	}

	private final void logErrors (List<com.sforce.soap.partner.Error> results) {
		if (results != null) {
			for (int index = 0; index < results.size (); index++) {
				logError (results.get (index));
			}
		}
	}

	private final void logError (com.sforce.soap.partner.Error result) {
		// Writes one line in the form status:CODE|message|field|field..., with one entry for each
		// affected field name.
		StringBuilder error = new StringBuilder ();
		error.append ("status:");
		error.append (result.getStatusCode ());
		error.append ("|");
		error.append (result.getMessage ());

		@SuppressWarnings ("unchecked")
		List<String> message = (List<String>) result.getFields ();
		if (message != null) {
			for (int index = 0; index < message.size (); index++) {
				error.append ("|");
				error.append (message.get (index));
			}
		}

		traceLog.log (Level.CONFIG, error.toString ());
	}

	private final void logMetadataError (com.sforce.soap._2006._04.metadata.Error result) {
		// Writes status: CODE | message: TEXT | fields: a, b. The fields part is added only when
		// the list is not empty.
		StringBuilder error = new StringBuilder ();
		error.append ("status: ");
		error.append (result.getStatusCode ());
		error.append (" | message: ");
		error.append (result.getMessage ());

		List<String> message = result.getFields ();
		if (message != null && message.size () > 0) {
			error.append (" | fields: ");
			for (int index = 0; index < message.size (); index++) {
				if (index > 0) {
					error.append (", ");
				}
				error.append (message.get (index));
			}
		}
		traceLog.log (Level.CONFIG, error.toString ());
	}

	public int getApiCallCount () {
		// Returns the session's API call counter, read under the session lock.
		synchronized (isValid ()) {
			return isValid ().getCallCount ();
		}
	}

	final List<SObject> retrieveRecords (String fieldList, String resourceName, List<String> keys) throws PhoenixException {
		List<SObject> records = null;
		
		OperationInfo target = getConnectionState ();
		int attempt = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// The loop ends only on success or when handleRetry throws. A success after
					// retries adds a warning with the number of failed attempts.
					records = isValid ().retrieve (getPropertyMap (), target, fieldList, resourceName, keys);
					if (attempt > 0) {
						addWarning (errorFactory.retryExceeded (attempt));
					}
					addRowsRead (records.size ());
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.retrieve", attempt++);
					continue;
				}
				break;
			}
		}
		return records;
	}

	/**
	 * Convert a set of existing leads
	 * @param leadConverts LeadConvert instances
	 * @return a List of LeadConvertResult instances
	 * @throws PhoenixException on failure.
	 */
	final List<LeadConvertResult> convertLeads (List<LeadConvert> leadConverts) throws PhoenixException {
		List<LeadConvertResult> results = null;
		OperationInfo target = getConnectionState ();
		int count = 0;
		synchronized (isValid ()) {
			// Retries until the call succeeds or handleRetry throws. The first failure may log in
			// again, and timeouts are retried up to wsretrycount times.
			while (true) {
				setFlag (true);
				try {
					results = isValid ().convertLead (getPropertyMap (), target, leadConverts);
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.convertLead", count++);
					continue;
				}
				break;
			}
		}
		return results;
	}

	final int countRecords (SforceObject table) throws PhoenixException {
		StringBuilder countSelect = new StringBuilder ();
		// Counts through SELECT COUNT() using the object's name and not its text, and counts
		// deleted rows when deletedRowsBehavior is 1.
		countSelect.append ("select count() from ");
		countSelect.append (table.getName ());
		QueryResult count = queryRecords (countSelect.toString (), deletedRowsBehavior == 1);
		return count.getSize ();
	}

	final QueryResult queryRecords (String query, boolean includeDeleted) throws PhoenixException {
		ApiResultHolder result = null;
		SObjectBatch batch = new SObjectBatch ();
		batch.queryLocator = query;
		int count = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// queryAll also returns deleted and archived rows. Only the first page is
					// returned, and callers follow the locator with queryMore until isDone is
					// true.
					if (includeDeleted) {
						result = (ApiResultHolder) isValid ().queryAll (this, batch);
					} else {
						result = (ApiResultHolder) isValid ().bindResult (this, batch);
					}
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					addRowsRead (result.queryResult.getSize ());
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.query", count++);
					continue;
				}
				break;
			}
		}
		return result == null ? null : result.queryResult;
	}

	/**
	 * Create or Update multiple sobjects
	 * @param records A List of Sobject instances to be created or updated.
	 * @param update True to update the records, false to create them.
	 * @return SaveResult A list of SaveResult instances
	 * @throws PhoenixException on failure.
	 */
	final List<SaveResult> createOrUpdateRecords (List<SObject> records, boolean update) throws PhoenixException {
		// An empty list returns an empty result without any remote call.
		if (records.size () == 0) {
			return new ArrayList<SaveResult> ();
		}
		ApiResultHolder results = null;
		SObjectBatch batch = new SObjectBatch ();
		batch.records = records;
		int count = 0;
		synchronized (isValid ()) {
			// Same retry pattern as convertLeads. The loop ends only on success or when
			// handleRetry throws.
			while (true) {
				setFlag (true);
				try {
					if (update) {
						results = (ApiResultHolder) delegate.fetchResult (this, batch);
					} else {
						results = (ApiResultHolder) delegate.describeResult (this, batch);
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.createOrUpdate", count++);
					continue;
				}
				break;
			}
		}
		return results == null ? null : results.saveResults;
	}

	final List<UpsertResult> upsertRecords (String externalIdField, List<SObject> records) throws PhoenixException {
		ApiResultHolder results = null;
		SObjectBatch batch = new SObjectBatch ();
		batch.records = records;
		// The external-id field name travels in the batch's type slot. Unlike create and delete,
		// an empty record list still makes the call.
		batch.type = externalIdField;
		int count = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					results = (ApiResultHolder) isValid ().upsert (this, batch);
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.upsert", count++);
					continue;
				}
				break;
			}
		}
		return results == null ? null : results.upsertResults;
	}

	/**
	 * Delete records with an id specified in the list of id's
	 * @param ids A List of ID's for the records that are deleted.
	 * @return A list of delete results
	 * @throws PhoenixException Throws on failure.
	 */
	final List<DeleteResult> deleteRecords (List<String> ids) throws PhoenixException {
		// An empty id list returns an empty result without any remote call.
		if (ids.size () == 0) {
			return new ArrayList<DeleteResult> ();
		}
		ApiResultHolder deleted = null;
		SObjectBatch batch = new SObjectBatch ();
		batch.ids = ids;
		int count = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					deleted = (ApiResultHolder) delegate.executeResult (this, batch);
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.delete", count++);
					continue;
				}
				break;
			}
		}
		return deleted == null ? null : deleted.deleteResults;
	}

	private final List<DescribeSObjectResult> describeSObjects (List<String> objects) throws PhoenixException {
		// An empty name list returns an empty result without any remote call. Otherwise the loop
		// returns directly on success and retries through handleRetry on failure.
		if (objects.size () == 0) {
			return new ArrayList<DescribeSObjectResult> ();
		}
		List<DescribeSObjectResult> describeSObjectResult = null;
		OperationInfo target = getConnectionState ();
		int count = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					describeSObjectResult = isValid ().describeSObjects (getPropertyMap (), target, objects);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.describeSObjects", count++);
					continue;
				}
				return describeSObjectResult;
			}
		}
	}

	/**
	 * Return the lists of every SObject type that this organization supports.
	 * @return DescribeGlobalResult
	 * @throws PhoenixException on failure.
	 */
	private final DescribeGlobalResult describeGlobal () throws PhoenixException {
		DescribeGlobalResult result = null;
		int count = 0;
		OperationInfo target = getConnectionState ();
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// Lists every object type in the organization. describeQueryableObjects
					// filters this list before describing each object.
					result = isValid ().describeGlobal (getPropertyMap (), target);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.describeGlobal", count++);
					continue;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Return the current server time
	 * @return GetServerTimestampResult
	 * @throws PhoenixException on failure.
	 */
	private final GetServerTimestampResult getServerTimestamp () throws PhoenixException {
		GetServerTimestampResult result = null;
		int count = 0;
		OperationInfo target = getConnectionState ();
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// Same retry pattern. A success after failures adds a warning with the number
					// of failed attempts.
					result = isValid ().getServerTimestamp (getPropertyMap (), target);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.getServerTimestamp", count++);
					continue;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Retrieves the list of individual objects that have been updated (added or changed) within the specified time span for the specified object.
	 * @return GetUpdatedResult
	 * @throws PhoenixException on failure.
	 */
	private final GetUpdatedResult getUpdated (String objectType, XMLGregorianCalendar startDate, XMLGregorianCalendar endDate) throws PhoenixException {
		GetUpdatedResult result = null;
		int count = 0;
		OperationInfo target = getConnectionState ();
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// Returns the Ids of records changed in the interval. getUpdatedRows then
					// reads the full rows through retrieve.
					result = isValid ().getUpdated (objectType, startDate, endDate, getPropertyMap (), target);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.getUpdated", count++);
					continue;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Retrieves the list of individual objects that have been deleted within the given timespan for the specified object.
	 * @return GetDeletedResult
	 * @throws PhoenixException on failure.
	 */
	private final GetDeletedResult getDeleted (String objectType, XMLGregorianCalendar startDate, XMLGregorianCalendar endDate) throws PhoenixException {
		GetDeletedResult result = null;
		int count = 0;
		OperationInfo target = getConnectionState ();
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					// Returns the records deleted in the interval, each with its Id and deletion
					// time.
					result = isValid ().getDeleted (objectType, startDate, endDate, getPropertyMap (), target);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.getDeleted", count++);
					continue;
				}
				break;
			}
		}
		return result;
	}

	final QueryResult queryMore (String queryLocator) throws PhoenixException {
		ApiResultHolder result = null;
		SObjectBatch batch = new SObjectBatch ();
		// The locator from the previous page selects the next one; the rows read are added to the
		// session's row count.
		batch.queryLocatorValue = queryLocator;
		int count = 0;
		synchronized (isValid ()) {
			while (true) {
				setFlag (true);
				try {
					result = (ApiResultHolder) isValid ().queryMore (this, batch);
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					addRowsRead (result.queryResult.getSize ());
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.queryMore", count++);
					continue;
				}
				break;
			}
		}
		return result.queryResult;
	}

	/**
	 * This method enables field level read and edit permissions for all profiles on the
	 * org for those profiles that have admin permission.
	 * @param fields A set of CustomField instances defining the fields to enable.
	 * @return True iff field level access was successfully enabled.
	 * @throws PhoenixException if access could not be enabled.
	 */
	final boolean enableFieldAccess (List<CustomField> fields) throws PhoenixException {
		boolean success = true;
		int index = 0;
		MetadataClient rc = null;
		int profileCount = 0;
		List<CustomField> result = new ArrayList<CustomField> ();
		List<FileProperties> profileFiles = null;
		List<Metadata> profiles = null;
		int size = 0;
		int requestSize = 0;

		// Each step runs only when all earlier steps succeeded. Any failure reaches the single
		// throw at the end, so the method returns true or throws.
		success = success & (fields != null);
		if (success) {
			success = getConnectionState () != null;
		}
		// The whole sequence holds the session lock. The metadata calls below lock the same object
		// again, which Java monitors allow for the same thread.
		synchronized (isValid ()) {
			if (success) {
				size = fields.size ();
				success = size > 0;
			}

			if (success) {
				//Keep only the fields that are neither required nor master-detail
				for (index = 0; index < size; index++) {
					CustomField field = fields.get (index);
					boolean status = true;
					// Required and master-detail fields are left out. If nothing remains, the
					// method returns true without contacting the metadata service.
					if (field.isRequired () == Boolean.TRUE || field.getType () == FieldType.MASTER_DETAIL) {
						status = false;
					}
					if (status) {
						result.add (field);
					}
				}
				if (result.size () == 0) {
					return true;
				}
			}

			if (success) {
				rc = isValid ().getRestSession (this);
				success = rc != null;
			}
			if (success) {
				//Get the list of profiles in the organization.
				profileFiles = listMetadata ("Profile");
				success = profileFiles != null;
			}

			if (success) {
				requestSize = rc.getMaxBatchSize ();
				List<String> fullNames = new ArrayList<String> ();
				profiles = new ArrayList<Metadata> ();  
				int fileCount = profileFiles.size ();
				for (index = 0; index < fileCount; index++) {
					fullNames.add (profileFiles.get (index).getFullName ());
				}
				int total = fullNames.size ();
				// Profiles are read in chunks of the REST maximum batch size. For example, 25
				// profiles with a size of 10 are read as 10, 10 and 5. A chunk that returns fewer
				// records than requested stops the process as a failure.
				for (index = 0; success && index < total; index += requestSize) {
					int pending = total - index;
					if (pending > requestSize) {
						pending = requestSize;
					}
					List<Metadata> profileBatch = readMetadata ("Profile", fullNames.subList (index, index + pending));
					success = profileBatch != null;
					if (success) {
						size = profileBatch.size ();
						success = size == pending;
					}
					if (success) {
						for (int theSlot = 0; success && theSlot < size; theSlot++) {
							Profile profile = (Profile) profileBatch.get (theSlot);
							// Only profiles with View All Data or Modify All Data enabled are
							// changed.
							if (hasAdminPermission (profile)) {
								profiles.add (profile);
							}
						}
					}
				}
			}
			if (success) {
				//Now process the entire list of profiles and add access permissions.
				profileCount = profiles.size ();
				for (index = 0; success && index < profileCount; index++) {
					//Start from an empty profile so that only the requested fields are sent
					Profile current = (Profile) profiles.get (index);
					Profile outbound = new Profile ();
					outbound.setFullName (current.getFullName ());
					// Each admin profile is replaced in the list by a minimal profile that holds
					// only its name and the new field permissions.
					success = grantFieldAccess (outbound, result);
					if (success) {
						profiles.set (index, outbound);
					}
				}
			}
			if (success) {
				//Now update the profile list
				for (int offset = 0; success && offset < profiles.size (); offset += requestSize) {
					int leftover = profileCount - offset;
					if (leftover > requestSize) {
						leftover = requestSize;
					}
					List<Metadata> batch = profiles.subList (offset, offset + leftover);
					if (success) {
						success = updateMetadata (batch);
					}
				}
			}
			if (!success) {
				// Any failed step ends here with a generic error.
				throw errorFactory.fromException ((Exception) null, "Failed to enable access for requested fields.", "HY000", 10013);
			}
			return success;
		}
	}

	/**
	 * Grant read and edit permission on the specified fields to the supplied profile. 
	 * @param profile The current profile
	 * @param fields The fields to grant permission to.
	 * @return True iff the fields were successfully granted permission.
	 */
	final boolean grantFieldAccess (Profile profile, List<CustomField> fields) {
		boolean success = true;
		success = success & (profile != null);
		success = success & (fields != null && fields.size () > 0);

		// Returns false for a null profile or an empty field list. Otherwise each field is made
		// readable and editable, reusing its existing entry or adding one to the profile's
		// permission list, so the profile passed in is changed.
		if (success) {
			List<ProfileFieldLevelSecurity> security = profile.getFieldPermissions ();
			int total = fields.size ();
			for (int i = 0; i < total; i++) {
				String fullName = fields.get (i).getFullName ();
				ProfileFieldLevelSecurity find = findFieldSecurity (security, fullName);
				if (find == null) {
					//Need to add a new node
					find = new ProfileFieldLevelSecurity ();
					find.setField (fullName);
					security.add (find);
				}
				find.setReadable (true);
				find.setEditable (true);
			}
		}
		return success;
	}

	/**
	 * Test the supplied Profile instance to look for either View All Data or
	 * Modify all Data permission.
	 * @param profile The profile to test for permission.
	 * @return True iff View All Data or Modify all Data permission exists.
	 */
	final boolean hasAdminPermission (Profile profile) {
		boolean success = true;
		success = success & (profile != null);
		boolean admin = false;
		if (success) {
			List<ProfileUserPermission> permissions = profile.getUserPermissions ();
			int size = permissions.size ();
			// Name matching ignores case. The loop stops at the first enabled entry, so the result
			// is true when either permission is enabled anywhere in the list.
			for (int i = 0; !admin && i < size; i++) {
				ProfileUserPermission permit = permissions.get (i);
				String name = permit.getName ();
				if (name.equalsIgnoreCase ("ViewAllData") || 
						name.equalsIgnoreCase ("ModifyAllData")) {
					admin = permit.isEnabled ();
				}
			}
		}
		return admin;
	}

	/**
	 * Find a field node inside a fields level security list.
	 * @param security The list of field level permissions.
	 * @param qualifiedField The field to find.
	 * @return The permission node for that field if it exists otherwise NULL.
	 */
	final ProfileFieldLevelSecurity findFieldSecurity (List<ProfileFieldLevelSecurity> security, String qualifiedField) {
		ProfileFieldLevelSecurity find = null;
		boolean success = true;
		// Returns null for an empty list or an empty name; otherwise returns the first entry whose
		// field matches exactly.
		success = success & (security != null && security.size () > 0);
		success = success & (qualifiedField != null && qualifiedField.length () > 0);

		if (success) {
			int total = security.size ();
			for (int i = 0; find == null && i < total; i++) {
				ProfileFieldLevelSecurity entry = security.get (i);
				if (entry.getField ().equals (qualifiedField)) {
					find = entry;
				}
			}
		}
		return find;
	}

	/**
	 * Return the reports of the organization as routines, followed by the
	 * test procedures when they are enabled.
	 */
	@Override
	public MetaRoutine[] getColumns () throws PhoenixException {
		if (isValid () == null) {
			throw ErrorFactory.fromCode (9506);
		}

		SforceTableMetadata metadata = (SforceTableMetadata) currentDescriptor.getNativeMetaData ();
		// Reports are listed only when both Report and Folder exist in the first package;
		// otherwise the routine list is empty, test procedures included.
		if (metadata.getPackageAt (0).findObject ("Report") != null && metadata.getPackageAt (0).findObject ("Folder") != null) {
			ArrayList<SfMetaReport> reports;
			synchronized (isValid ()) {
				// The locale check is stored for later use, because runReportAsGet,
				// runReportAsPost and parseColumns apply typed column info only for English
				// sessions.
				englishLocale = isValid ().getLocale ().toString ().equals (ENGLISH_LOCALE);
				reports = new ArrayList<SfMetaReport> ();
				try {
					//
					// create map of folder name based on folder Id. This part is done via SOAP client
					//
					QueryResult folders = queryRecords ("SELECT ID, NAME FROM FOLDER", false);
					List<SObject> recordSet = folders.getRecords ();        			
					HashMap <String, String> folderNames = new HashMap <String, String> (); 
					while (true) {
						for (int i = 0; i < recordSet.size (); i ++) {
							SObject s1 = recordSet.get (i);
							Object name = s1.getAny ().get (1);
							folderNames.put (s1.getId (), name != null ? name.toString () : null);
						}
						if (folders.isDone ()) {
							break;
						}
						folders = queryMore (folders.getQueryLocator ());
						recordSet = folders.getRecords ();
					}
					
					//
					// create map of organization name based on organizationId. This part is done via SOAP client
					//
					QueryResult organizations = queryRecords ("SELECT ID, NAME FROM ORGANIZATION", false);
					recordSet = organizations.getRecords ();        			
					HashMap <String, String> organizationNames = new HashMap <String, String> (); 
					// Organizations are read from the first page only, using its reported size.
					for (int i = 0; i < organizations.getSize (); i ++) {
						SObject s1 = recordSet.get (i);
						Object name = s1.getAny ().get (1);
						organizationNames.put (s1.getId (), name != null ? name.toString () : null);
					}

					//
					// create list of all the reports in the org (with names unqualified of folder names). This part is done via SOAP client
					//
					QueryResult result1 = queryRecords ("SELECT ID, DESCRIPTION, NAME, OWNERID, FORMAT FROM REPORT", false);
					HashSet<String> sanitizedNames = new HashSet<String> ();
					while (true) {
						List<SObject> sobjects = result1.getRecords ();
						for (int j = 0; j < sobjects.size (); j++) {
							// Position 4 holds FORMAT; multiblock reports are skipped and logged.
							if (sobjects.get (j).getAny ().get (4).toString ().equalsIgnoreCase ("multiblock")) {
								if (traceLog.isLoggable (Level.FINER)) {
									traceLog.log (Level.FINER, "The report: " + sobjects.get (j).getAny ().get (2).toString () + ", is of format: "
											+ sobjects.get (j).getAny ().get (4).toString () + ", which is an unsupported format.  This report is being excluded from the list of reports.");
								}
							} else {
								SfMetaReport definition = new SfMetaReport ();
								String idValue = sobjects.get (j).getId ();
								SObject entry = sobjects.get (j);
								// OWNERID at position 3 is looked up as a folder. When the owner
								// is the organization instead, the report is filed under the
								// unfiled folder name.
								String folderName = folderNames.get (entry.getAny ().get (3));								
								if (folderName == null && organizationNames.get (entry.getAny ().get (3)) != null) {
									// the owner is the organization, so the report is unfiled
									folderName = UNFILED_REPORTS_FOLDER;
								}
								
								String name = entry.getAny ().get (2).toString ();
								// The report endpoint is built from the session base URL, the API
								// version and the report Id. The stored URL asks for the export
								// form.
								String baseUrl = isValid ().getBaseUrl() + "/services/data/v" + getApiVersion () + "/analytics/reports/" + idValue;
								if (folderName != null) {
									//Include the folder name where the report exists.
									name = folderName + "_" + name;
								}
								
								name = toSqlIdentifier (name);
								
								// Duplicate identifiers get the first free numeric suffix. For
								// example, SALES_Q1 seen a third time becomes SALES_Q1_2.
								if (sanitizedNames.isEmpty ()) {
									sanitizedNames.add (name);
								} else if (sanitizedNames.contains (name)) {
									int count = 0;
									String sequenceName;
									do {
										count++;
										sequenceName = name + "_" + Integer.toString (count);
									} while (sanitizedNames.contains (sequenceName));
									name = sequenceName;
									sanitizedNames.add (name);
								} else {
									sanitizedNames.add (name);
								}
								
								definition.setName (name);
								definition.setUrl (baseUrl + "?isExcel=1");
								definition.setId (idValue);
								Object description = entry.getAny ().get (1);
								definition.setDescription (description == null ? "" : description.toString ());
								reports.add (definition);
							}
						}
						if (result1.isDone ()) {
							break;
						}
						result1 = queryMore (result1.getQueryLocator ());
					}					
				} catch (Throwable e) {
					throw new RuntimeException (e.getMessage ());
				}
			}
			
			//Include test procedures if the option is set.
			int count = (getPropertyMap ().isEnabled ("enabletestprocs")) ? TEST_PROC_COUNT : 0;

			int size = reports.size ();
			MetaRoutine[] prefix = new MetaRoutine[size + count];
			// List.toArray fills the front of the larger array and sets the slot after the reports
			// to null; that slot is then overwritten by the first test procedure.
			reports.toArray (prefix);
			
			if (count > 0) {
				//TESTMETADATAAPI (testNum int)
				SimpleColumn testNum = new SimpleColumn ("TESTNUM", Types.INTEGER);
				prefix[size++] = new SimpleColumnGroup ("TESTMETADATAAPI", new SimpleColumn[] {testNum});
				//DROPTABLE (tableName varchar)
				SimpleColumn dropName = new SimpleColumn ("TABLENAME", Types.VARCHAR);					
				prefix[size++] = new SimpleColumnGroup ("DROPTABLE", new SimpleColumn[] {dropName});
				//GETROWCOUNT (tableName varchar)
				SimpleColumn countName = new SimpleColumn ("TABLENAME", Types.VARCHAR);					
				prefix[size++] = new SimpleColumnGroup ("GETROWCOUNT", new SimpleColumn[] {countName});
				//GETTABLENATIVEDDL (tableName varchar)
				SimpleColumn nativeName = new SimpleColumn ("TABLENAME", Types.VARCHAR);					
				prefix[size++] = new SimpleColumnGroup ("GETTABLENATIVEDDL", new SimpleColumn[] {nativeName});
				//GETTABLEANSIDDL (tableName varchar)
				SimpleColumn ansiName = new SimpleColumn ("TABLENAME", Types.VARCHAR);					
				prefix[size++] = new SimpleColumnGroup ("GETTABLEANSIDDL", new SimpleColumn[] {ansiName});
				//GETALLTABLEANSIDDL ()
				prefix[size++] = new SimpleColumnGroup ("GETALLTABLEANSIDDL", new SimpleColumn[0]);      
				//DESCRIBEOBJECT (objectName varchar)
				SimpleColumn objectName = new SimpleColumn ("OBJECTNAME", Types.VARCHAR);					
				prefix[size++] = new SimpleColumnGroup ("DESCRIBEOBJECT", new SimpleColumn[] {objectName});
				//CONVERTLEAD (accountId varchar, ...)
				SimpleColumn[] leadParameters = new SimpleColumn[9];
				leadParameters[0] = new SimpleColumn ("ACCOUNTID", Types.VARCHAR);
				leadParameters[1] = new SimpleColumn ("CONTACTID", Types.VARCHAR);
				leadParameters[2] = new SimpleColumn ("CONVERTEDSTATUS", Types.VARCHAR);
				leadParameters[3] = new SimpleColumn ("DONOTCREATEOPPORTUNITY", Types.BOOLEAN);
				leadParameters[4] = new SimpleColumn ("LEADID", Types.VARCHAR);
				leadParameters[5] = new SimpleColumn ("OPPORTUNITYNAME", Types.VARCHAR);
				leadParameters[6] = new SimpleColumn ("OVERWRITELEADSOURCE", Types.BOOLEAN);
				leadParameters[7] = new SimpleColumn ("OWNERID", Types.VARCHAR);
				leadParameters[8] = new SimpleColumn ("SENDNOTIFICATIONEMAIL", Types.BOOLEAN);
				prefix[size++] = new SimpleColumnGroup ("CONVERTLEAD", leadParameters);
				//GETUPDATEDROWS and GETDELETED (tableName varchar, startDate timestamp, endDate timestamp)
				SimpleColumn[] intervalParameters = new SimpleColumn[3];
				intervalParameters[0] = new SimpleColumn ("TABLENAME", Types.VARCHAR);
				intervalParameters[1] = new SimpleColumn ("STARTDATE", Types.TIMESTAMP);
				intervalParameters[2] = new SimpleColumn ("ENDDATE", Types.TIMESTAMP);
				prefix[size++] = new SimpleColumnGroup ("GETUPDATEDROWS", intervalParameters);
				// GETUPDATEDROWS and GETDELETED share one parameter array, so a change to it
				// affects both procedures.
				prefix[size++] = new SimpleColumnGroup ("GETDELETED", intervalParameters);
				//SLEEP(seconds Int)
				SimpleColumn cs = new SimpleColumn ("SECONDS", Types.INTEGER);
				prefix[size++] = new SimpleColumnGroup ("SLEEP", new SimpleColumn[] {cs});
				//EMPTYRECYLEBIN(ids array)
				SimpleColumn ids = new SimpleColumn ("IDS", Types.ARRAY);
				prefix[size++] = new SimpleColumnGroup ("EMPTYRECYLEBIN", new SimpleColumn[] {ids});
			}
			return prefix;
		}
		return new MetaRoutine[0];
	}

	@Override
	public ResultCursor bindAndRun (MetaRoutine routine, MetaColumn[] parameters, Object[] values)
			throws PhoenixException {

		ResultCursor result = null;

		// Test procedure must be enabled through the dsn property.
		if (getPropertyMap ().isEnabled ("enabletestprocs") && routine instanceof SimpleColumnGroup) {
			result = executeTestProcedure ((SimpleColumnGroup) routine, parameters, values);
		} else {
			SfMetaReport report = (SfMetaReport) routine;
			boolean args = parameters != null && parameters.length > 0;
			// Reports with arguments or declared parameters are run by POST after their metadata
			// is loaded once; the rest use a plain GET.
			if (args || report.hasParameters ()) {
				if (!report.isMetadataLoaded ()) {
					loadReportMetadata ((MetaRoutine) report);
				}
				result = runReportAsPost (report, parameters, values);
			} else {
				result = runReportAsGet (report);
			}
		}
		return result;
	}

	private final XMLGregorianCalendar toXmlCalendar (Long msds) {
		DatatypeFactory factory;
		try {
			// Builds a UTC calendar from epoch milliseconds in the XML form the replication calls
			// expect.
			factory = DatatypeFactory.newInstance ();
		} catch (DatatypeConfigurationException error) {
			throw new RuntimeException (error.getMessage());
		}
		GregorianCalendar gc = new GregorianCalendar ();
		gc.setTimeZone (TimeZone.getTimeZone ("UTC"));
		gc.setTimeInMillis (msds);
		XMLGregorianCalendar xgc = factory.newXMLGregorianCalendar (gc);
		return xgc;
	}

	private final ResultCursor getUpdatedRows (MetaTable table, Long startDate, Long finishDate) throws PhoenixException {
		XMLGregorianCalendar xgcStart = toXmlCalendar (startDate);
		XMLGregorianCalendar xgcFinish = toXmlCalendar (finishDate);

		GetUpdatedResult result = getUpdated (table.getText (), xgcStart, xgcFinish);

		// Every column of the table is read, so GETUPDATEDROWS returns full rows for the changed
		// Ids.
		int columnCount = table.getColumnCount ();
		SforceColumnMetaData[] types = new SforceColumnMetaData[columnCount];
		MetaField[] fields = new MetaField[columnCount];
		for (int index = 0; index < columnCount; index++) {
			MetaField metaField = table.getColumn (index);
			fields[index] = metaField;
			types[index] = (SforceColumnMetaData) metaField.getDefinition ();
		}
		SfBatchResultSet retrieved = new SfBatchResultSet 
				(this, (SforceObject) table.getKind (), types, fields);
		List<String> ids = result.getIds ();
		String[] keys = new String[ids.size ()];
		ids.toArray (keys);
		retrieved.loadRows (keys);
		return retrieved;
	}

	private final ResultCursor getDeletedRows (MetaTable table, Long startDate, Long finishDate) throws PhoenixException {
		XMLGregorianCalendar xgcStart = toXmlCalendar (startDate);
		XMLGregorianCalendar xgcFinish = toXmlCalendar (finishDate);

		GetDeletedResult result = getDeleted (table.getText (), xgcStart, xgcFinish);

		// Returns two string columns: the record Id and the deletion time in XML date-time form.
		ArrayResultSet updated = new ArrayResultSet (new String[] {"ROWID", "DELETEDATE"}, errorFactory);

		List<DeletedRecord> records = result.getDeletedRecords ();
		for (int index = 0; index < records.size (); index++) {
			DeletedRecord deleted = records.get (index);
			String[] row = new String[] {deleted.getId (), deleted.getDeletedDate ().toXMLFormat ()};
			updated.addRow (row);
		}

		return updated;
	}

	private final String emptyRecycleBin (ArrayList<String> ids) throws PhoenixException {
		// The status is always "ok"; failures surface as exceptions from the session.
		String status = "ok";
		isValid ().emptyRecycleBin (ids, getPropertyMap (), getConnectionState ());
		return status;
	}

	/**
	 * Run one of the test procedures and return its result.
	 */
	private final ResultCursor executeTestProcedure (SimpleColumnGroup proc, MetaColumn[] parameters, Object[] values) throws PhoenixException {
		String status = "ok";
		String procName = proc.getText ();
		// These two procedures do nothing here and just return the "ok" status row.
		if (procName.equals ("TESTMETADATAAPI") || procName.equals ("DROPTABLE")) {
			// nothing to do; the status stays "ok"
		} else if (procName.equals ("GETROWCOUNT")) {
			// Procedures that take a table look it up in the first schema and fail with a fixed
			// error code when it is missing.
			String tableName = (String) values[0];
			MetaTable table = getCurrentDescriptor ().getSchema (0).getTableByName (tableName);
			if (table == null) {
				throw ErrorFactory.fromCode (6620);	                
			}
			status = Integer.toString (countRecords ((SforceObject)table.getKind ()));
		} else if (procName.equals ("GETTABLENATIVEDDL")) {
			String tableName = (String) values[0];
			MetaTable table = getCurrentDescriptor ().getSchema (0).getTableByName (tableName);
			if (table == null) {
				throw ErrorFactory.fromCode (6620);	                
			}
			status = CustomObjectDefinition.toCreateNativeTableSql (table);		
		} else if (procName.equals ("GETTABLEANSIDDL")) {
			String tableName = (String) values[0];
			MetaTable table = getCurrentDescriptor ().getSchema (0).getTableByName (tableName);
			if (table == null) {
				throw ErrorFactory.fromCode (6620);	                
			}
			status = CustomObjectDefinition.toCreateTableSql (table);		
		} else if (procName.equals ("GETALLTABLEANSIDDL")) {
			// This procedure returns its own result set of DDL for custom objects only, not a
			// status row.
			ArrayResultSet ddl = new ArrayResultSet (new String[] {"TABLE_DEFINITION"}, errorFactory);

			MetaCatalog schema = getCurrentDescriptor ().getSchema (0);
			int count = schema.getTableCount();
			for (int index = 0; index < count; index++) {
				MetaTable ansiTable = schema.getTable(index);
				if (((SforceObject)ansiTable.getKind ()).isCustom ()) {
					String newddlName = CustomObjectDefinition.toCreateTableSql (ansiTable);
					ddl.addRow (new String[] {newddlName});
				}
			}
			ddl.applyMinimumWidths ();
			return ddl;
		} else if (procName.equals ("DESCRIBEOBJECT")) {
			String name = (String) values[0];
			ArrayList<String> names = new ArrayList<String> ();
			names.add (name);
			// The status is the number of descriptions returned for the one requested name.
			status = Integer.toString (describeSObjects (names).size ());
		} else if (procName.equals ("CONVERTLEAD")) {
			LeadConvert convert = new LeadConvert ();
			// Values are matched by parameter name, so their order does not matter and unknown
			// names are ignored. Null boolean values become false.
			for (int index = 0; index < parameters.length; index++) {
				Object value = values[index];
				String name = parameters[index].getText ();
				if (name.equals ("ACCOUNTID")) {
					convert.setAccountId ((String)value);
				} else if (name.equals ("CONTACTID")) {
					convert.setContactId ((String)value);                   
				} else if (name.equals ("CONVERTEDSTATUS")) {
					convert.setConvertedStatus ((String)value);                  
				} else if (name.equals ("DONOTCREATEOPPORTUNITY")) {
					convert.setDoNotCreateOpportunity (toBoolean (value, false));                  
				} else if (name.equals ("LEADID")) {
					convert.setLeadId ((String)value);
				} else if (name.equals ("OPPORTUNITYNAME")) {
					convert.setOpportunityName ((String)value);
				} else if (name.equals ("OVERWRITELEADSOURCE")) {
					convert.setOverwriteLeadSource (toBoolean (value, false));
				} else if (name.equals ("OWNERID")) {
					convert.setOwnerId ((String)value);
				} else if (name.equals ("SENDNOTIFICATIONEMAIL")) {
					convert.setSendNotificationEmail (toBoolean (value, false));                  
				}
			}
			ArrayList<LeadConvert> leadConvert = new ArrayList<LeadConvert> (1);
			leadConvert.add (convert);

			List<LeadConvertResult> result = convertLeads (leadConvert);
			ArrayResultSet tempRecordSet = new ArrayResultSet (new String[] {"ACCOUNTID", "CONTACTID", "LEADID", "OPPORTUNITYID", "SUCCESS"}, errorFactory);

			LeadConvertResult convertResult = result.get (0);
			List<com.sforce.soap.partner.Error> error = convertResult.getErrors ();
			// The first error of the single result is thrown with its mapped message, SQL state
			// and code.
			if (error != null && error.size () > 0) {
				RowError errors = errorFactory.rowFault (0, 0, error.get (0));
				throw errorFactory.fromException ((Exception) null, errors.getMessage (), errors.getSqlState (), errors.getErrorCode ());
			}
			String[] row = new String[]{convertResult.getAccountId (), convertResult.getContactId (), convertResult.getLeadId (), 
					convertResult.getOpportunityId (), convertResult.isSuccess () ? "TRUE" : "FALSE"}; 
			tempRecordSet.addRow (row);
			return tempRecordSet;
		} else if (procName.equals ("GETUPDATEDROWS") || procName.equals ("GETDELETED")) {
			String tableName = null;
			Long startDate, finishDate;
			startDate = finishDate = null;
			for (int index = 0; index < parameters.length; index++) {
				Object value = values[index];
				String name = parameters[index].getText ();

				if (name.equals ("TABLENAME")) {
					tableName = (String) value;
				} else if (value != null) {
					// Parameters other than TABLENAME are read as timestamps; a null one stays
					// unset. Seconds become milliseconds, so 1500000000 s gives 1500000000000 ms.
					Long reference = ((TimestampValue) value).getEpochSeconds () * 1000L;
					if (name.equals ("STARTDATE")) {
						startDate = reference;
					} else if (name.equals ("ENDDATE")) {
						finishDate = reference;
					}
				}
			}
			// A table name and a start date are required. A missing end date defaults to the local
			// clock.
			MetaTable table = getCurrentDescriptor ().getSchema (0).getTableByName (tableName);
			if (table == null) {
				throw ErrorFactory.fromCode (6620);
			}
			if (startDate == null) {
				throw ErrorFactory.fromCode (423);
			}
			if (finishDate == null) {
				finishDate = System.currentTimeMillis ();
			}

			if (procName.equals ("GETUPDATEDROWS")) {
				return getUpdatedRows (table, startDate, finishDate);
			} 
			//GETDELETED
			return getDeletedRows (table, startDate, finishDate);                
		} else if (procName.equals ("SLEEP")) {
			Integer seconds = (Integer) values[0];

			//Keep sleeping after an interrupt until the time has passed.
			long remaining = seconds.intValue () * 1000;
			// The remaining time is recomputed against the fixed deadline after each interrupt.
			// For example, for 5 seconds interrupted after 2000 ms, the sleep goes on for 3000 ms
			// more.
			final long timeoutInMillis = remaining; 
			long startTime = System.currentTimeMillis ();

			while (true) {
				try {
					Thread.sleep (remaining);                       
				} catch (InterruptedException error) {
					remaining = timeoutInMillis + startTime - System.currentTimeMillis ();
					if (remaining >= 0L) {
						continue;
					}
				}
				break;
			}
			status = seconds.toString ();
		} else if (procName.equals ("EMPTYRECYLEBIN")) {
			String ids = (String) values[0];
			//Convert from a comma delimited string of id's to a List.
			ArrayList<String> chunks = new ArrayList<String> (200); 
			int index = 0;
			// Splits on commas with no trimming. "a,b,c" gives three Ids, a trailing comma adds
			// nothing, and an empty string gives an empty list.
			while (index < ids.length ()) {
				int comma = ids.indexOf (',', index);
				if (comma >= 0) {
					chunks.add (ids.substring (index, comma));
					index = comma + 1;
				}
				else
				{
					chunks.add (ids.substring (index));
					index = ids.length ();
				}
			}
			// More than 200 Ids are rejected before any call is made.
			if (chunks.size () > 200) {
				throw getErrors ().fromException ((Exception) null, "Too many ids: " + chunks.size () + " > 200", "HY000", 0);
			}
			status = emptyRecycleBin (chunks);
		} else {
			status = "procedure not found";
		}
		//      Create a recordset whose sole column is the status
		ArrayResultSet temprecord = new ArrayResultSet (new String[]{"STATUS"}, errorFactory);
		String[] row = new String[]{status};
		temprecord.addRow (row);
		temprecord.applyMinimumWidths ();
		temprecord.setColumnPrecision (0, 0);
		temprecord.setColumnScale (0, 0);
		temprecord.setColumnSqlType (0, 12);
		temprecord.setColumnTypeId (0, 22);
		return temprecord ;
	}

	private final static boolean toBoolean (Object value, boolean defVal) {
		// A non-null value must be a Boolean, or the cast fails.
		return value == null ? defVal : (Boolean) value;
	}

	private final ArrayResultSet runReportAsPost (SfMetaReport report, MetaColumn[] columns, Object[] values) throws PhoenixException {
		PostReportRequest handler = new PostReportRequest (this, report, columns, values);
		ArrayResultSet resultSet = null;
		boolean success = false;
		int count = 0;    	
		synchronized (isValid ()) {
			// The loop repeats until success or until handleRetry throws. Column info is fixed
			// only for English sessions, whose report parameters carry real types.
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					resultSet = handler.reportData;
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.runReportAsPost", count++);
				}
			}

			//Fix the column info
			if (englishLocale) {
				fixColumnInfo (resultSet, report);
			}
		}
		return resultSet;
	}

	private final ArrayResultSet runReportAsGet (SfMetaReport report)
			throws PhoenixException {

		// Same retry pattern as the POST form, without parameters.
		ReportGetProcessor handler = new ReportGetProcessor (this, report);

		boolean success = false;
		ArrayResultSet result = null;
		int count = 0;
		synchronized (isValid ()) {
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					result = handler.report;
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.runReportAsGet", count++);
				}
			}
			//Fix the column info
			if (englishLocale) {
				fixColumnInfo (result, report);
			}
		}
		return result;
	}

	@Override
	public int getStream (int operation) {
		// Delete batches hold at most 200 rows and other batches at most 10000. bulkloadbatchsize
		// replaces the default only when it is non-zero and smaller. For example, 5000 gives 5000
		// for inserts and 200 for deletes.
		int batchSize = (operation == OPERATION_DELETE) ? 200 : 10000;
		int alternateSize = getPropertyMap ().getInteger ("bulkloadbatchsize");
		if (alternateSize != 0 && alternateSize < batchSize) {
			return alternateSize;
		}
		return batchSize;
	}

	@Override
	public BatchStatement openStatement (BatchStatement.Options options)
			throws PhoenixException {
		// A fetch size above 1 selects the counting request; anything else opens a bulk job.
		if (options.fetchSize > 1) {
			return new CountingBulkRequest (this, options);
		}
		return new BulkJob (this, options);
	}

	final BatchInfo createBulkJob (BulkJob job, BulkCsvBuffer dataFormat) throws PhoenixException {
		BatchInfo result;
		// A single attempt with no retry loop; a failure propagates to the caller.
		synchronized (isValid ()) {
			BulkBatchRequest handler = new BulkBatchRequest (this, job, dataFormat);
			isValid ().execute (handler, getPropertyMap ());
			result = handler.result;
		}
		return result;
	}

	//
	// This method adds a batch to the existing bulk job.
	//
	final void submitBulkBatch (BulkJob job, String soql) throws PhoenixException {
		boolean success = false;
		int count = 0;
		synchronized (isValid ()) {
			// The loop repeats until the job accepts the batch or handleRetry throws.
			BulkJobRequest handler = new BulkJobRequest (this, job, soql);
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.restBulkJob", count++);
				}
			}
		}
	}

	//
	// Retrieve the batch Info
	//
	final void refreshBatchStatus (BatchInfo batch) throws PhoenixException {
		boolean success = false;
		int count = 0;	
		// Refreshes the state held in the given batch object, retrying through handleRetry.
		BulkBatchStatusProcessor handler = new BulkBatchStatusProcessor (this, batch);
		synchronized (isValid ()) {
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.refreshBatchStatus", count++);
				}
			}
		}
	}

	final ArrayResultSet processBatchResults (BatchInfo batch) throws PhoenixException {
		ArrayResultSet resultSet = null;
		boolean success = false;
		int count = 0;
		// Reads the batch's result rows into a result set, retrying through handleRetry.
		BulkBatchResultProcessor handler = new BulkBatchResultProcessor (this, batch);
		synchronized (isValid ()) {
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					resultSet = handler.results;
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.processBatchResults", count++);
				}
			}
		}
		return resultSet;
	}

	final RowBatch processBulkQueryResults (BatchInfo batch) throws PhoenixException {
		boolean success = false;
		int count = 0;
		RowBatch rowBatch = null;
		InputStream[] isa = null;
		BulkBatchResultProcessor handler = new BulkBatchResultProcessor (this, batch);
		synchronized (isValid ()) {
			while (!success) {
				try {
					// The first GET lists the result Ids of the batch, and each Id is then fetched
					// as CSV from the same base URL.
					String baseUrl = handler.buildUrl (isValid ().getBaseUrl ());
					HttpGet httpget = new HttpGet (baseUrl);
					httpget.setHeader ("X-SFDC-Session", isValid ().sessionId2);
		            isValid ().incrementRequestCount ();
		            
					ApiResponse response = executeRequest (httpget, OperationType.SELECT, null, ResultFormat.XML, 
							"SfSession.processBulkQueryBatchResults_resultList");
					
					JsonNode resultList = DataUtils.getNode (response.getJson (), "/result-list");

					JsonNode[] idNodes;

					// A result list may be an array or a single object; both are turned into an
					// array of Id nodes.
					if (resultList.isArray ()) {
						int resultListSize = resultList.size ();
						idNodes = new JsonNode[resultListSize];
						for (int i = 0; i < resultListSize; i++) {
							idNodes[i] = DataUtils.getNode (resultList.get (i), "result/#text");
						}
					} else {
						idNodes = new JsonNode[1];
						idNodes[0] = DataUtils.getNode (resultList, "result/#text");
					}
					
					isa = new InputStream[resultList.size ()];
					int ndx = 0;
					for (JsonNode idNode : idNodes) {
						// A missing Id makes the handler build an error from the response. That
						// error ends up in the catch block, so the request is retried like a
						// transport failure.
						if (idNode == null) {
							throw handler.createError (response.getStatusCode (), response.getStream ());
						}
						String s = idNode.toString ();
						// The JSON text form keeps its quotes, so they are removed before the Id
						// is appended to the URL. For example, "abc" becomes abc.
						if (s.charAt (0) == '"' && s.charAt (s.length () - 1) == '"') {
							s = s.substring (1, s.length () - 1);
						}
						if (traceLog.isLoggable (Level.FINE)) {
							traceLog.log (Level.FINE, "URL invoked for the batch = " + baseUrl + "/" + s);
						}
						
						HttpGet httpgetRes = new HttpGet (baseUrl+"/"+s);
						httpgetRes.setHeader ("X-SFDC-Session", isValid ().sessionId2);
			            isValid ().incrementRequestCount ();
						
						ApiResponse responseRes = executeRequest (httpgetRes, OperationType.SELECT, null, ResultFormat.STREAM_CSV, 
								"SfSession.processBulkQueryBatchResults_result");

						if (traceLog.isLoggable (Level.FINE)) {
							traceLog.log (Level.FINE, "HTTP status code = " + responseRes.getStatusCode ());
						}
						isa[ndx++] = responseRes.getStream ();
					}

					// All result streams feed one CSV parser, and the resulting rows are also
					// stored on the batch.
					CsvReportParser csvParser = new CsvReportParser (errorFactory);
					csvParser.setStreams (isa);
					csvParser.openStream (0);
					rowBatch = csvParser.getResultSet ();
					batch.setBatch (rowBatch);

					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					// Streams opened before the failure are closed so that a retry does not leave
					// connections open.
					closeStreams (isa);
					isa = null;
					handleRetry (error, "SfSession.processBatchResults", count++);
				}
			}
		}
		return rowBatch;
	}

	private static void closeStreams (InputStream[] streams) {
		if (streams == null) {
			return;
		}
		// Null slots are skipped and close failures are ignored, so every stream gets a close
		// attempt.
		for (InputStream stream : streams) {
			if (stream != null) {
				try {
					stream.close ();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Return the number of requests made through the session.
	 */
	public int getRequestCount () {
		synchronized (isValid ())
		{
			// Returns the session's HTTP request counter, read under the session lock.
			return isValid ().getRequestCount ();
		}
	}

	private final void loadReportMetadata (MetaRoutine routine) {
		try {
			// Column descriptions come first; an I/O failure is converted to the driver's error
			// type.
			describeReport ((SfMetaReport) routine);
		} catch (IOException ex) {
			throw ErrorFactory.fromIoException (ex);
		}

		boolean success = false;
		int count = 0;
		SfMetaReport report = (SfMetaReport) routine;
		ReportParameterProcessor handler = new ReportParameterProcessor (this, report);
		synchronized (isValid ()) {
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.loadReportParameterInfo", count++);
				}
			}
		}

		// Detailed parameter info is requested only for reports that declare parameters.
		if (report.hasParameters ()) {
			loadReportParameterInfo (routine);
		}
	}

	@Override
	public void addColumn (MetaRoutine routine) throws PhoenixException {

		// With enablereportparameters on, the routine gets no columns and report metadata is not
		// loaded.
		if (getPropertyMap ().isEnabled ("enablereportparameters")) {
			enabled = false;
			routine.setColumns (new MetaColumn[0]);
		} else {
			loadReportMetadata (routine);
		}
	}

	private final void loadReportParameterInfo (MetaRoutine routine) throws PhoenixException {
		boolean success = false;
		int count = 0;
		SfMetaReport report = (SfMetaReport) routine;
		ReportParameterInfoRequest handler = new ReportParameterInfoRequest (this, report);
		synchronized (isValid ()) {
			while (!success) {
				try {
					isValid ().execute (handler, getPropertyMap ());
					if (count > 0) {
						addWarning (errorFactory.retryExceeded (count));
					}
					success = true;
				} catch (PhoenixException error) {
					handleRetry (error, "SfSession.loadReportParameterInfo2", count++);
				}
			}
		}
	}

	final DateFormat getDateFormat () {
		// Built on first use from the session locale under the session lock, then cached.
		if (dateFormat == null) {
			synchronized (isValid ()) {
				dateFormat = DateFormat.getDateInstance (DateFormat.SHORT, isValid ().getLocale ());
			}
		}
		return dateFormat;
	}

	@Override
	public HashMap <String, Integer> getColumnIndexMap (NamedFieldList object) throws PhoenixException {
		MetadataDdlExecutor ddl = new MetadataDdlExecutor (this);
		// Creates the custom object through the metadata DDL executor and returns the status map
		// it builds.
		HashMap <String, Integer> status = ddl.createCustomObject ((CustomObjectDefinition)object);
		return status;	
	}

	@Override
	public HashMap <String, Integer> getChunkIndexMap (MetaTable table, NamedItem container, int properties) throws PhoenixException {
		MetadataDdlExecutor ddl = new MetadataDdlExecutor (this);
		// Adds the field to the table through the metadata DDL executor.
		HashMap <String, Integer> status = ddl.addFieldToTable (table, (SforceFieldDefinition) container, properties);
		return status;
	}

	@Override
	public HashMap <String, Integer> getFieldIndexMap (MetaField field) throws PhoenixException {
		MetadataDdlExecutor ddl = new MetadataDdlExecutor (this);
		// Drops the field through the metadata DDL executor.
		HashMap <String, Integer> status = ddl.dropField (field);
		return status;
	}

	@Override
	public HashMap <String, Integer> getKeyIndexMap (MetaTable table, boolean cascade) throws PhoenixException {
		SforceObject tableDesc = (SforceObject) table.getKind ();
		MetadataDdlExecutor ddl = new MetadataDdlExecutor (this);

		HashMap <String, Integer> warnings = new HashMap <String, Integer> ();
		SforceTableMetadata database = (SforceTableMetadata) currentDescriptor.getNativeMetaData ();
		// The warnings map is filled with the known objects first, then passed to the drop, which
		// can add to it.
		database.addKnownObjects (warnings);
		
		ddl.dropObject (tableDesc, cascade, warnings);
		return warnings;
	}

	@Override
	public HashMap<String, Integer> getIndexMapWithType (MetaTable table, MetaField field, MetaIndex withoutRowid) throws PhoenixException {
		MetadataDdlExecutor ddl = new MetadataDdlExecutor (this);

		// Adds a reference field to the table through the metadata DDL executor.
		HashMap <String, Integer> status = ddl.addReferenceField (table, field, withoutRowid);
		return status;
	}

	/**
	 * Return a document builder for this session.
	 * @return The document builder for the session.
	 */
	final DocumentBuilder getDocumentBuilder () throws PhoenixException {
		// Created on first use from the default factory; a configuration failure becomes a driver
		// error.
		if (documentBuilder == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
			try {
				documentBuilder = factory.newDocumentBuilder ();
			} catch (ParserConfigurationException error) {
				throw errorFactory.exceptionFault (error, 10010);
			}
		}
		return documentBuilder;
	}

	/**
	 * Register the metadata object with the session.
	 * @param metadata The metadata to store a reference for.
	 */
	final void openStatementFor (SforceTableMetadata metadata) {
		synchronized (isValid ()) {
			// Registers the metadata object with the web service session under its lock.
			isValid ().registerCallback (metadata);
		}
	}

	final boolean attemptFailover (PhoenixException error, int attempt, int maxAttempts) {
		boolean success = true;
		// The non-short-circuit & is safe here, because the SQL state is read only after the null
		// check has passed. Only a lost connection on an attempt from 1 to maxAttempts with a live
		// connection state leads to a new login.
		success = success & error != null & attempt > 0 & maxAttempts > 0;
		if (success) {
			success = attempt <= maxAttempts;
		}
		if (success) {
			success = error.getSqlState ().equals ("08S01");
		}
		if (success) {
			success = getConnectionState () != null;
		}

		if (success) {
			try {
				traceLog.log (Level.CONFIG, "Attempting failover login");
				setFlag (true);
				// OAuth sessions finish the connection again through the authenticator; other
				// methods reopen the delegate. A success adds a failover warning, and the caller
				// repeats its request.
				if (getPropertyMap ().getString ("authenticationmethod").equals ("OAuth2.0")) {
					getAuthenticator ().finishConnection (this);
				} else {
					delegate.open (this);
				}
				addWarning (ErrorFactory.fromCode (9508));
			} catch (PhoenixException exc) {
				success = false;
			}
		}
		return success;
	}

	public List<FileProperties> listMetadata (String describeType) throws PhoenixException {
		MetadataClient client = null;
		boolean success = true;
		List<FileProperties> result = null;
		int count = 0;
		boolean accepted = false;
		OperationInfo target = null;
		synchronized (isValid ()) {

			// Returns null for an empty type, a missing connection state or a missing REST
			// session. Otherwise it allows one failover login before rethrowing.
			success = success & (describeType != null && describeType.length () > 0);
			if (success) {
				target = getConnectionState ();
				success = target != null;
			}

			if (success) {
				client = isValid ().getRestSession (this);
				success = client != null;
			}

			if (success) {
				while (!accepted) {
					try {
						setFlag (true);
						result = client.listMetadata (describeType, getApiVersion (), getPropertyMap (), target);
						accepted = true;
					} catch (PhoenixException error) {
						if (!attemptFailover (error, ++count, 1)) {
							throw error;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Create multiple metadata objects.
	 * @param metadataObjects A List of Metadata objects to be created.
	 * @return True iff there were no failures during the create operation.
	 * @throws PhoenixException if a transport level fault occurred.
	 */
	public boolean createMetadata (List<Metadata> metadataObjects) throws PhoenixException {
		boolean success = true;
		List<com.sforce.soap._2006._04.metadata.SaveResult> result = null;
		int count = 0;
		boolean accepted = false;
		OperationInfo target = null;
		MetadataClient client = null;
		// Returns false without a call for an empty list, a missing session or more items than one
		// request allows. An item that fails with errors makes throwMetadataErrors throw its first
		// error.
		success = success & (metadataObjects != null && metadataObjects.size () > 0);

		if (success) {
			target = getConnectionState ();
			success = target != null;
		}

		//Calls to client must be serialized
		synchronized (isValid ()) {
			if (success) {
				client = isValid ().getRestSession (this);
				success = client != null;
			}

			if (success) {
				int max = client.getMaxBatchSize ();
				success = metadataObjects.size () <= max;
			}

			if (success) {
				while (!accepted) {
					try {
						setFlag (true);
						result = client.createMetadata (metadataObjects, getPropertyMap (), target);
						accepted = true;
					} catch (PhoenixException error) {
						if (!attemptFailover (error, ++count, 1)) {
							throw error;
						}
					}
				}
				success = result != null && result.size () > 0;
			}

			if (success) {
				for (int index = 0; index < result.size(); index++) {
					com.sforce.soap._2006._04.metadata.SaveResult status = result.get (index);
					if (!status.isSuccess ()) {
						traceLog.log (Level.CONFIG, "Errors detected during createMetadata() for object: " + status.getFullName ());
						throwMetadataErrors (status.getErrors ());
						success = false;
					}
				}
			}
		}
		return success;

	}

	/**
	 * Retrieves the specified metadata object(s) referenced by name from the server. 
	 * @param describeType The metadata type being retrieved.
	 * @param fullNames Names of all metadata objects to retrieve.
	 * @return The retrieved metadata objects or null.
	 * @throws PhoenixException if a transport level or application error occurs.
	 */
	public List<Metadata> readMetadata (String describeType, List<String> fullNames) throws PhoenixException {
		MetadataClient client = null;
		boolean success = true;
		List<Metadata> records = null;
		ReadResult result = null;
		int count = 0;
		boolean accepted = false;
		OperationInfo target = null;

		// Returns null for empty arguments, a missing session or more names than one request
		// allows; enableFieldAccess counts a null as a failure.
		success = success & (describeType != null && describeType.length () > 0);
		success = success & (fullNames != null && fullNames.size () > 0);

		if (success) {
			target = getConnectionState ();
			success = target != null;
		}
		//Calls to client must be serialized
		synchronized (isValid ()) {
			if (success) {
				client = isValid ().getRestSession (this);
				success = client != null;
			}
			if (success) {
				int max = client.getMaxBatchSize ();
				success = fullNames.size () <= max;
			}

			if (success) {
				while (!accepted) {
					try {
						setFlag (true);
						result = client.readMetadata (describeType, fullNames, getPropertyMap (), target);
						accepted = true;
					} catch (PhoenixException error) {
						if (!attemptFailover (error, ++count, 1)) {
							throw error;
						}
					}
				}
				success = result != null;
			}

			if (success) {
				records = result.getRecords ();
			}
		}
		return records;
	}

	/**
	 * Update multiple metadata objects.
	 * @param metadataObjects A List of Metadata objects to be updated.
	 * @return True iff there were no failures during the update operation.
	 * @throws PhoenixException if a transport level fault occurred.
	 */
	public boolean updateMetadata (List<Metadata> metadataObjects) throws PhoenixException {
		boolean success = true;
		List<com.sforce.soap._2006._04.metadata.SaveResult> result = null;
		int count = 0;
		boolean accepted = false;
		OperationInfo target = null;
		MetadataClient client = null;
		// Same checks as createMetadata. After one failover attempt a transport error is rethrown,
		// and an item error is thrown as its first error.
		success = success & (metadataObjects != null && metadataObjects.size () > 0);

		if (success) {
			target = getConnectionState ();
			success = target != null;
		}

		//Calls to client must be serialized
		synchronized (isValid ()) {
			if (success) {
				client = isValid ().getRestSession (this);
				success = client != null;
			}

			if (success) {
				int max = client.getMaxBatchSize ();
				success = metadataObjects.size () <= max;
			}

			if (success) {
				while (!accepted) {
					try {
						setFlag (true);
						result = client.updateMetadata (metadataObjects, getPropertyMap (), target);
						accepted = true;
					} catch (PhoenixException error) {
						if (!attemptFailover (error, ++count, 1)) {
							throw error;
						}
					}
				}
				success = result != null && result.size () > 0;
			}

			if (success) {
				for (int index = 0; index < result.size(); index++) {
					com.sforce.soap._2006._04.metadata.SaveResult status = result.get (index);
					if (!status.isSuccess ()) {
						traceLog.log (Level.CONFIG, "Errors detected during updateMetadata() for object: " + status.getFullName ());
						throwMetadataErrors (status.getErrors ());
						success = false;
					}
				}
			}
		}
		return success;
	}

	/**
	 * Delete multiple metadata objects.
	 * @param type The metadata type to be deleted.
	 * @param fullNames The list of full names to be deleted.
	 * @return True iff there were no failures during the delete operation.
	 * @throws PhoenixException If a transport level fault occurs or an object could not be deleted.
	 */
	public boolean deleteMetadata (String type, List<String> fullNames) throws PhoenixException {
		boolean success = true;
		List<com.sforce.soap._2006._04.metadata.DeleteResult> result = null;
		int count = 0;
		boolean accepted = false;
		OperationInfo target = null;
		MetadataClient client = null;
		// Same checks and failover as createMetadata, applied to a type and a list of full names.
		success = success & (type != null && type.length () > 0) &
				(fullNames != null && fullNames.size () > 0);

		if (success) {
			target = getConnectionState ();
			success = target != null;
		}

		//Calls to client must be serialized
		synchronized (isValid ()) {
			if (success) {
				client = isValid ().getRestSession (this);
				success = client != null;
			}

			if (success) {
				int max = client.getMaxBatchSize ();
				success = fullNames.size () <= max;
			}

			if (success) {
				while (!accepted) {
					try {
						setFlag (true);
						result = client.deleteMetadata (type, fullNames, getPropertyMap (), target);
						accepted = true;
					} catch (PhoenixException error) {
						if (!attemptFailover (error, ++count, 1)) {
							throw error;
						}
					}
				}
				success = result != null && result.size () > 0;
			}

			if (success) {
				for (int index = 0; index < result.size(); index++) {
					com.sforce.soap._2006._04.metadata.DeleteResult status = result.get (index);
					if (!status.isSuccess ()) {
						traceLog.log (Level.CONFIG, "Errors detected during deleteMetadata() for object: " + status.getFullName ());
						throwMetadataErrors (status.getErrors ());
						success = false;
					}
				}
			}
		}
		return success;
	}

	/**
	 * Log the passed in errors and throw the first one.
	 * @param sforceErrors A list of sforce errors returned from the API.
	 * @throws PhoenixException The first error of the list.
	 */
	private final void throwMetadataErrors (List<com.sforce.soap._2006._04.metadata.Error> sforceErrors) throws PhoenixException {
		if (sforceErrors != null) {
			// All errors are logged at CONFIG, then only the first is thrown, mapped from its
			// status code and message.
			if (traceLog.isLoggable (Level.CONFIG)) {
				int size = sforceErrors.size ();
				for (int i = 0; i < size; i++) {
					logMetadataError (sforceErrors.get (i));
				}
			}
			com.sforce.soap._2006._04.metadata.Error firstError = sforceErrors.get (0);
			if (firstError != null) {
				throw errorFactory.metadataFault (firstError.getStatusCode (), firstError.getMessage ());
			}
		}
	}

	private final void describeReport (SfMetaReport report) throws IOException {
		// to obtain report metadata      
		String urlReport = report.getUrl () + "/describe";
		HttpGet httpget = new HttpGet (urlReport);
		// The session Id is sent as a Bearer token. A 403 response returns early and leaves the
		// report's described columns unchanged.
		httpget.setHeader ("Authorization", "Bearer " + isValid ().sessionId2);
		isValid ().incrementRequestCount ();

		ApiResponse response = executeRequest (httpget, OperationType.API, null, "describeReportMetadata");
		
		if (response.getStatusCode () == 403) {
			return;
		}

		Iterator<JsonNode> it = response.getJson ().elements ();
		ArrayList<ReportParameter> parameters = new ArrayList<ReportParameter> ();

		while (it.hasNext ()) {
			JsonNode node = it.next ();

			// findValue searches the whole subtree of each top-level element, so aggregate, detail
			// and grouping columns are added in that order.
			JsonNode aggregateNode = node.findValue ("aggregateColumnInfo");
			if (aggregateNode != null) {
				parseColumns (aggregateNode, parameters);
			}

			JsonNode detailNode = node.findValue ("detailColumnInfo");
			if (detailNode != null) {
				parseColumns (detailNode, parameters);
			}

			JsonNode groupingNode = node.findValue ("groupingColumnInfo");
			if (groupingNode != null) {
				parseColumns (groupingNode, parameters);
			}
		}
		report.setDescribedColumns (parameters.toArray (new ReportParameter [parameters.size ()]));
	}

	private final void parseColumns (JsonNode columns, ArrayList<ReportParameter> parameters) {
		Iterator<JsonNode> it = columns.elements ();
		SforceTableMetadata tableMetadata = (SforceTableMetadata) currentDescriptor.getNativeMetaData ();
		while (it.hasNext ()) {
			JsonNode node = it.next ();
			// The label's JSON text is stripped of its first and last characters, the quotes, so
			// "Amount" becomes Amount.
			String columnLabel = node.findValue ("label").toString ().substring (1,node.findValue ("label").toString ().length ()-1);
			ReportParameter parameter;
			if (englishLocale) {
				// For English sessions the report's data type name is looked up in the type
				// mapper, and its column size is used as the type code. Codes 15 and 16 are
				// replaced by 22, the code every column gets in other locales.
				String dataType = node.findValue ("dataType").toString ().replace ("\"", "");
				Integer sqlType = connection.getTypeMapper ().findByName (dataType).getColumnSize ();
				if (sqlType.intValue () == 15 || sqlType.intValue () == 16) {
					sqlType = 22;
				}
				parameter = new ReportParameter (columnLabel, sqlType, (FieldTypeRegistry)connection.getTypeMapper ());
				// Precision, scale and nullability come from the table metadata for that code. A
				// null scale is left unset.
				parameter.setPrecision (tableMetadata.getTypePrecision (sqlType.intValue ()));
				Integer scale = tableMetadata.getTypeScale (sqlType.intValue ());
				if (scale != null) {
					parameter.setScale (scale);
				}
				if (tableMetadata.isNullable (sqlType.intValue ()).intValue () == 1) {
					parameter.setNullable (true);
				} else {
					parameter.setNullable (false);
				}
			} else {
				parameter = new ReportParameter (columnLabel, 22, (FieldTypeRegistry)connection.getTypeMapper ());
			}
			parameter.setLabel (columnLabel);
			parameter.setName (columnLabel);

			parameters.add (parameter);
		}
	}

	private final void fixColumnInfo (ArrayResultSet recordSet, SfMetaReport report) throws PhoenixException {
		for (int i = 0; i < recordSet.getRowCount (); i ++) {
			// Columns are matched to report parameters by name. Unmatched columns get zero
			// precision and scale and the string accessor.
			ReportParameter parameter = report.getParameter (recordSet.getColumnName (i));			
			if (parameter != null) {
				recordSet.setColumnPrecision (i, parameter.getPrecision ());
				recordSet.setColumnScale (i, parameter.getScale ());
				recordSet.setColumnSqlType (i, parameter.getSqlType ());
				recordSet.setColumnTypeId (i, parameter.getTypeCode ());
				recordSet.setColumnConverter (i, parameter.getConverter ());		
			} else {
				recordSet.setColumnPrecision (i, 0);
				recordSet.setColumnScale (i, 0);
				recordSet.setColumnSqlType (i, 12);
				recordSet.setColumnTypeId (i, 22);
				recordSet.setColumnConverter (i, ColumnTypes.stringAccessor);	
			}
		}
	}

	/**
	 * Take the input string and attempt to convert it to a valid SQL identifier.
	 * Periods and spaces are converted to underscores. Also pound
	 * signs are converted to "number". Other illegal characters are removed and multiple
	 * underscores are collapsed. The result is upper case.
	 * 
	 * @param label An input label to sanitize.
	 */
	private final static String toSqlIdentifier (String label) {
		// For example, "Q1 Sales #1 (EU).v2" becomes Q1_Sales_number1_(EU)_v2 after the
		// replacements, then Q1_Sales_number1_EU_v2 once invalid characters are removed, and
		// finally Q1_SALES_NUMBER1_EU_V2.
		String result = label.replace ("#", "number");
		result = result.replace (' ', '_');
		result = result.replace ('.', '_');
		
		// Remove all remaining invalid characters
		result = result.replaceAll ("[^a-zA-Z0-9_]", "");
		
		// The do-while loop runs at least once and repeats until no double underscore is left, so
		// a run such as A___B collapses to A_B.
		do {
			result = result.replace ("__", "_");
		} while (result.indexOf ("__")>-1);

		return result.toUpperCase () ;
	}

	public int getOffset () {
		return offset;
	}

	public void setOffset (int offset) {
		this.offset = offset;
	}

	public int getLimit () {
		return limit;
	}

	public void setLimit (int limit) {
		this.limit = limit;
	}

	@Override
	public void setOffsetAndLimit (NestedResultSet query, int offset, int limit) {
		// The query argument is ignored. The values are stored for the whole session and read by
		// the next executeQuery and buildQuery.
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * Accept an ORDER BY on a single column by setting it on the query.
	 */
	@Override
	public boolean applyOrderBy (NestedResultSet query, OrderByClause[] clauses) {
		// Only a single clause whose first term resolves to a column is accepted; otherwise false
		// is returned, so the caller sorts the rows itself.
		if (clauses.length != 1) {
			return false;
		}
		int index = clauses[0].getTerms ()[0].getColumnIndex ();
		if (index < 0) {
			return false;
		}
		query.setOrderBy (new FieldSpec (query.getTable ().getColumn (index), clauses[0].isDescending ()));
		return true;
	}

	/**
	 * Open a bulk job for the SOQL and return a reader over its results.
	 */
	final BatchResultCursor createJob (NestedResultSet query, String soql) throws PhoenixException {
		if (traceLog.isLoggable (Level.FINE)) {
			traceLog.log (Level.FINE, "SOQL generated for creating job  = " + soql);
		}
		// The job is opened over all table columns with default bindings. The result is cast to
		// BulkJob, so the options passed must lead openStatement to a bulk job.
		FieldBindingMap bindings = new FieldBindingMap (query.getTable ());
		BulkJob job = (BulkJob) openStatement (new BatchStatement.Options (query.getTable (), query.getTable ().getColumns (), bindings, null, 5, -1, false,
				0, 0));
		job.resolveColumns ();
		// The SOQL is submitted as the job's only batch, and the returned rows back the cursor.
		job.addBatchCsv (soql);
		RowBatch rows = job.selectResultBatch ();
		return new BatchResultCursor (query, this, rows, job);
	}

	/**
	 * Decide whether a failed operation is retried. A lost connection on the first
	 * attempt logs in again, a timeout is retried up to wsretrycount times, and
	 * anything else is thrown.
	 */
	private final void handleRetry (PhoenixException error, String operation, int attempt) {
		String sqlState = error.getSqlState ();
		// Only the first lost connection triggers a new login. If that login fails, the original
		// error is thrown instead of the login error.
		if (sqlState.equals ("08S01") && attempt == 0) {
			try {
				traceLog.logMessage (Level.CONFIG, operation, "Attempting failover login");
				if (getPropertyMap ().getString ("authenticationmethod").equals ("OAuth2.0")) {
					getAuthenticator ().finishConnection (this);
				} else {
					setFlag (true);
				}
				delegate.open (this);
				addWarning (ErrorFactory.fromCode (9508));
			} catch (PhoenixException failure) {
				throw error;
			}
		} else {
			// Timeouts are retried while attempt is below wsretrycount. For example, with a count
			// of 3, failures at attempts 0, 1 and 2 are retried and the fourth throws. A second
			// lost connection also throws.
			if (!sqlState.equals ("HYT00") || attempt >= getPropertyMap ().getInteger ("wsretrycount").intValue ()) {
				throw error;
			}
			traceLog.log (Level.CONFIG, "Detected timeout. Retrying operation.  Retry count: " + attempt);
		}
	}

	/**
	 * The name of the system test procedure for testing the web service API.
	 */
	private final static String TEST_METADATA_API_PROC = "TESTMETADATAAPI";
	/**
	 * The name of the system procedure for dropping a table.
	 */
	private final static String DROP_TABLE_PROC = "DROPTABLE";

	/**
	 * Same spelling as the procedure name registered in getColumns and matched in
	 * executeTestProcedure.
	 */
	private final static String EMPTY_RECYCLE_BIN_PROC = "EMPTYRECYLEBIN";
	/**
	 * The name of the system procedure for retrieving a table row count.
	 */
	private final static String GET_ROW_COUNT_PROC = "GETROWCOUNT";

	/**
	 * The name of the system procedure for retrieving a table as a native DDL definition.
	 */
	private final static String GET_TABLE_NATIVE_DDL_PROC = "GETTABLENATIVEDDL";

	/**
	 * The name of the system procedure for retrieving a table as an ANSI standard DDL definition.
	 */
	private final static String GET_TABLE_ANSI_DDL_PROC = "GETTABLEANSIDDL";

	/**
	 * The name of the system procedure for retrieving all custom tables as ANSI standard DDL definitions.
	 */
	private final static String GET_ALL_TABLE_ANSI_DDL_PROC = "GETALLTABLEANSIDDL";

	/**
	 * The name of the system procedure for describing a single object.
	 */
	private final static String DESCRIBE_OBJECT_PROC = "DESCRIBEOBJECT";

	/**
	 * Same spelling as the procedure registered in getColumns, which takes nine lead-conversion
	 * parameters.
	 */
	private final static String CONVERT_LEAD_PROC = "CONVERTLEAD";

	/**
	 * Same spelling as the procedure registered in getColumns and routed to getUpdatedRows.
	 */
	private final static String GET_UPDATED_ROWS_PROC = "GETUPDATEDROWS";

	/**
	 * Same spelling as the procedure registered in getColumns and routed to getDeletedRows.
	 */
	private final static String GET_DELETED_PROC = "GETDELETED";

	/**
	 * Same spelling as the procedure registered in getColumns, which takes a number of seconds.
	 */
	private final static String SLEEP_PROC = "SLEEP";
	/**
	 * The expected number of test procedures.
	 */
	private final static int TEST_PROC_COUNT = 12;

	/**
	 * Compared with the locale's string form, so only this exact value counts as English; en_GB,
	 * for example, does not.
	 */
	private static final String ENGLISH_LOCALE = "en_US";

	/**
	 * The folder name given to reports owned by the organization.
	 */
	private static final String UNFILED_REPORTS_FOLDER = "Unfiled Public Reports";

}
