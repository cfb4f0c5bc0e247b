package com.ellefen.jdbc.sforce.adapter;

import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.field;
import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.object;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.OperationInfo;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.metadata.PackageResolver;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.sforce.soap.partner.DescribeSObjectResult;

/**
 * Test fixture: the Salesforce adapter with its remote side replaced. It describes one object,
 * Account (Id, Name, Industry, NumberOfEmployees), without a service call; it records each query
 * (the push-down tree) and each DML batch it is handed, answers a query with the rows a test put
 * in {@link #answer} (values by the map's column names) and a batch with its row count. The
 * adapter's own rules (which queries it can run, which filters it takes) stay as they are.
 */
public class RecordingAdapter extends SForceAdapter {

	/** The queries and batches handed to the remote side, in order. */
	public static final List<NestedResultSet> queries = new ArrayList<>();
	public static final List<BatchRequest> batches = new ArrayList<>();

	/**
	 * With each query: the offset and limit set on the connection, and the call accounting it
	 * runs under (mode, calls made, call limit).
	 */
	public static final List<int[]> limits = new ArrayList<>();
	public static final List<int[]> callStates = new ArrayList<>();

	/** The rows the remote side answers the next queries with. */
	public static List<Map<String, Object>> answer = List.of();

	static {
		try {
			// the settings and property tables of the Salesforce driver, which this adapter uses
			Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** No shared web service session: the remote side is this class. */
	@Override
	public RequestPool getSchemaHelper() {
		return null;
	}

	@Override
	public RestConnection openConnection(ExecutionContext io, ConnectionProperties connProps,
			ConnectionProperties sessionProps, MetaDatabase cat) {
		return new Recorder(this, io, connProps, sessionProps, cat);
	}

	@Override
	public NativeMetaData createNativeMetaData(MetaDatabase db, ConnectionProperties props) {
		return new Described(db, this, props);
	}

	private static final class Recorder extends SforceSession {
		Recorder(RecordingAdapter adapter, ExecutionContext context, ConnectionProperties dsnProperties,
				ConnectionProperties metaProperties, MetaDatabase database) {
			super(adapter, context, dsnProperties, metaProperties, database);
		}

		@Override
		public LobStream executeQuery(NestedResultSet query, long timeout, boolean update) {
			OperationInfo state = getConnectionState();
			synchronized (queries) {
				queries.add(query);
				limits.add(new int[] { offset, limit });
				callStates.add(new int[] { state.mode, state.count, state.limit });
			}
			return new Rows(query, this, answer);
		}

		@Override
		public int executeBatch(BatchRequest batch) {
			synchronized (batches) {
				batches.add(batch);
			}
			return batch.rows.length;
		}
	}

	private static final class Described extends SforceTableMetadata {
		Described(MetaDatabase database, RecordingAdapter parent, ConnectionProperties props) {
			super(database, parent, props);
		}

		@Override
		protected void initFrom(RestConnection conn) {
			String xml = object("Account", field("Id", "id"), field("Name", "string"), field("Industry", "string"),
					field("NumberOfEmployees", "int"));
			SforceCatalog pkg = new SforceCatalog(this);
			try {
				pkg.loadTables(List.of(JAXBContext.newInstance(DescribeSObjectResult.class).createUnmarshaller()
						.unmarshal(new StreamSource(new StringReader(xml)), DescribeSObjectResult.class).getValue()));
			} catch (JAXBException e) {
				throw new IllegalStateException(e);
			}
			setPackages(new ArrayList<MetaPackage>(List.of(pkg)));
		}

		/** Resolves the packages; there is no web service session to register the metadata with. */
		@Override
		public void prepareAll(RestConnection conn, ArrayList<SchemaItem> packageList) {
			validate(packageList);
			for (int i = 0; i < getPackageCount(); i++)
				PackageResolver.resolve(getPackageAt(i), conn);
		}
	}

	/** The answer rows, one value per column of the query. */
	private static final class Rows extends PrefetchingCursor {
		private final List<Map<String, Object>> rows;
		private int current = -1;

		Rows(NestedResultSet query, RestConnection connection, List<Map<String, Object>> rows) {
			super(query, connection);
			this.rows = rows;
		}

		@Override
		public boolean isValid() {
			return ++current < rows.size();
		}

		@Override
		public Object getValue(int column) {
			return rows.get(current).get(query.getColumn(column).getText());
		}

		@Override
		public void reset2() {
			current = -1;
		}

		@Override
		public boolean isEmpty2() {
			return rows.isEmpty();
		}
	}
}
