/*
 * Base for API drivers that supplies default hooks, caches connection properties by name and reads
 * driver-level settings from the properties MetaDatabase holds for the driver id. Routing rules
 * are parsed from keys starting with "*http." into a table keyed by operation ordinal times 1000
 * plus HTTP status. That table is shared across instances through a static map, and findRoute
 * picks the first matching rule for a response or falls back to a FAIL route. The read-only flag,
 * response formats and route table are read lazily and then kept, so an instance does not see
 * later changes to the driver properties.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;
import com.ellefen.phoenix6_00_0307.api.core.ResultStatus;
import com.ellefen.phoenix6_00_0307.api.core.RouteRule;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.io.ResourceContext;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.QueryVisitor;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistenceSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * AbstractApiDriver provides helper methods common for all kinds of API driver
 * 
 */
public abstract class AbstractApiDriver extends ResourceContext {
	@SuppressWarnings("unused")
	private static String revisionTag = "$Revision: #1 $";

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Final so subclasses change behaviour through buildCreateTable, which by default throws a
	 * not-supported error.
	 */
	@Override
	public final NamedFieldList createTableDefinition(MetaTable table) throws PhoenixException {
		return buildCreateTable(table);
	}

	@Override
	public final NamedItem createColumnDefinition() throws PhoenixException {
		return buildCreateColumn();
	}
	
	//
	// Driver implementation (methods that must be overridden in most cases)
	//
	@Override
	public abstract RestConnection openConnection(ExecutionContext driver,
			ConnectionProperties props, ConnectionProperties globalProps, MetaDatabase db)
	throws PhoenixException;

	@Override
	public abstract NativeMetaData createNativeMetaData(MetaDatabase mdb, ConnectionProperties props)
	throws PhoenixException;

	@Override
	public MetaMapBuilder createMetaMapBuilder() {
		return new MetaMapBuilder();
	}

    /**
     * Default for drivers without table creation; override it to give createTableDefinition a
     * result.
     */
    public NamedFieldList buildCreateTable(MetaTable table) throws PhoenixException {
    	throw ErrorFactory.notSupported("CREATE TABLE");
    }

    public NamedItem buildCreateColumn() throws PhoenixException {
    	throw ErrorFactory.notSupported("CREATE COLUMN");
    }
	
    /**
     * Default gives callers null for every connection; drivers with a query processor override it.
     */
    public QueryVisitor createQueryProcessor(RestConnection conn)
	throws PhoenixException {
    	return null;
    }

    public RequestPool getSchemaHelper() {
    	return null;
    }
    
	//
	// Construct and initialize simple fields.
	//
	private final String driverId;
	private final String normalizedId;
	private Boolean readOnlyCache = null;

	/**
	 * The normalized id is derived once here and returned unchanged by getNormalizedId.
	 */
	public AbstractApiDriver(String driverId) {
		this.driverId = driverId;
		this.normalizedId = AbstractDriver.getSchemaName(driverId);
	}
	
	/**
	 * A null name is mapped to "", so null and "" share one cache entry; the first call per name
	 * builds the properties from MetaDatabase.lookupOptions, and later calls return that same
	 * instance.
	 */
	@Override
	public final synchronized ConnectionProperties getConnectionProps(String name) throws PhoenixException {
		if (name == null) name = "";
		ConnectionProperties result = globalPropCache.get(name);
		if (result == null) {
			result = loadSessionProps(name);
			globalPropCache.put(name, result);
		}
		return result;
	}
	
	@Override
	public final synchronized ConnectionProperties getProperties(String name) throws PhoenixException {
		if (name == null) name = "";
		ConnectionProperties result = sessionPropCache.get(name);
		if (result == null) {
			result = loadGlobalProps(name);
			sessionPropCache.put(name, result);
		} else {
			// Reused instance: clear its state flags
			result.setModified(false);
			result.setReset(false);
		}
		return result;
	}
	
	private final ConnectionProperties loadSessionProps(String name) {
		return MetaDatabase.lookupOptions(getDriverId()).createProperties(this, name);
	}
	
	private final ConnectionProperties loadGlobalProps(String name) {
		return MetaDatabase.lookupSettings(getDriverId()).createProperties(this, name);
	}
	
	public final String getDriverId() {
		return driverId;
	}

	public PagingInfo getDefaultCatalog() {
		return null;
	}

	public final String getNormalizedId() {
		return normalizedId;
	}
	
	public abstract String getDialectName();
	
	/**
	 * The answer is computed on the first call and cached in readOnlyCache, so later edits to
	 * "*readonly" have no effect on this instance.
	 */
	public boolean isReadOnly() {
		if (readOnlyCache == null) {
			// A missing or true "*readonly" setting makes the driver read-only
			String ro = getDriverProperties().get("*readonly");
			readOnlyCache = (DataUtils.isEmpty(ro) || DataUtils.isTruthy(ro));
		}
		return readOnlyCache;
	}

	public PhoenixException buildError(Throwable cause, int errorNum, int warning, Object[] params) {
		return ErrorFactory.build(cause,
				errorNum, warning, params) ;
	}

	/**
	 * The superclass is configured first, then the applyProperties hook runs, and only then is
	 * ignoreCase read from sql.ignore_case.
	 */
	@Override
	public final void configure(PersistenceSettings p) {
		super.configure(p);

		Properties props = p.getProperties();
		applyProperties(props);
		ignoreCase = DataUtils.isTruthy(props
				.getProperty(IGNORE_CASE_KEY));
	}
	
	public void applyProperties(Properties props) {
	}

	/**
	 * Adds the adapter's defaults to the engine properties a database is opened with, before it is
	 * configured; the first session of the database calls it. A driver without defaults adds none.
	 */
	public void setDefaultProperties(Properties props) {
	}

	public final boolean isCaseSensitive() {
		return !ignoreCase;
	}
	
	public abstract TypeRegistry<?> getTypeMapper();
	
	public boolean supportsMultipleResults() {
		return true;
	}
	
	public OrderedProperties getDriverProperties() {
		return MetaDatabase.lookupProperties(getDriverId());
	}
	
	//
	// Scalar property overrides
	//
	
	public static final String IGNORE_CASE_KEY = "sql.ignore_case";
	/**
	 * Stays false, so the driver is case-sensitive until configure reads a truthy sql.ignore_case.
	 */
	private boolean ignoreCase = false;
	
	//
	// Routing table logic
	//

	private static final HashMap<String,HashMap<Integer,List<RouteRule>>> routeTablesByDriver =
		new HashMap<String,HashMap<Integer,List<RouteRule>>>();
	
	/**
	 * Per-instance view of the table cached per driver id in routeTablesByDriver, so instances
	 * with the same id share one parsed table.
	 */
	private HashMap<Integer,List<RouteRule>> routeTable = null;
	/**
	 * Has no condition; findRoute returns it whenever no rule for the key matches.
	 */
	private final RouteRule failRoute =
			new RouteRule(null, ResultStatus.FAIL.name());
	
	final RouteRule findRoute(HashMap<Integer,List<RouteRule>> table,
			OperationType op, ApiResponse response) {
		// A null response is looked up as status 900, the one code above 599 that parseRoutes
		// accepts.
		int statusCode = (response == null) ? 900 : response.getStatusCode();
		// Example: operation ordinal 2 with status 404 looks up key 2404.
		List<RouteRule> ifthens = table.get(op.ordinal()*1000 + statusCode);
		if (ifthens == null) {
			return failRoute;
		}
		// Rules are tried in the order parseRoutes added them, and the first whose matches accepts
		// the response wins.
		for (RouteRule ifthen : ifthens) {
			if (ifthen.matches(response)) {
				return ifthen;
			}
		}
		return failRoute;
	}
	
	/**
	 * The lock on the static map makes the first instance per driver id parse the routes and later
	 * ones reuse the result.
	 */
	final HashMap<Integer,List<RouteRule>> getRouteTable() {
		if (routeTable == null) {
			synchronized (routeTablesByDriver) {
				routeTable = routeTablesByDriver.get(getDriverId());
				if (routeTable == null) {
					routeTable = parseRoutes(getDriverProperties());
					routeTablesByDriver.put(getDriverId(), routeTable);
				}
			}
		}
		return routeTable;
	}
	
	/**
	 * Each "*http." key becomes one rule per selected operation type, with the key's text after
	 * '@' as the condition and the property value as the target.
	 */
	private final synchronized HashMap<Integer,List<RouteRule>> parseRoutes(
			OrderedProperties props) {

		HashMap<Integer,List<RouteRule>> table = new HashMap<Integer,List<RouteRule>>();
		
		// First extract the routes table from driver properties
		for (Map.Entry<String,String> prop : props.entrySet()) {
			String lhs = prop.getKey();
			if (!lhs.startsWith("*http.")) {
				continue;
			}
			int dot = lhs.indexOf('.');
			// For "*http.404^cr@x" the first dot is at index 5, so characters 6 to 8 give status
			// 404; a key with fewer than three characters there makes substring throw, and
			// non-digits make parseInt throw.
			int statusCode = Integer.parseInt(lhs.substring(dot+1, dot+4));
			// Only 100 to 599 and the special 900 are accepted.
			if (statusCode < 100 || (statusCode > 599 && statusCode < 900) || statusCode > 900) {
				throw new RuntimeException("Syntax error in properties line " + lhs + "=" + prop.getValue());
			}
			// Lowercase letters after '^' select operation types; 'c' and 'r' stand for 'i' and 's'
			int col = lhs.indexOf('^');
			String ops = OperationType.getInitials();
			// The post-increment moves col past '^'; with no '^' indexOf gives -1 and every
			// operation initial stays selected.
			if (col++ > 0) {
				ops = "";
				while(col < lhs.length() && lhs.charAt(col) >= 'a' && lhs.charAt(col) <= 'z') {
					char c = lhs.charAt(col++);
					if (c == 'c') c = 'i';
					if (c == 'r') c = 's';
					ops = ops + c;
				}
			}
			// Without '@' the rule gets a null condition.
			int at = lhs.indexOf('@');
			for (int i = 0 ; i < ops.length() ; ++i) {
				char ch = ops.charAt(i);
				int opOrd = OperationType.getInitials().indexOf(ch);
				if (opOrd < 0) {
					throw new RuntimeException("Syntax error in properties line " + lhs + "=" + prop.getValue());
				}
				// Same key layout findRoute builds: operation ordinal times 1000 plus status.
				int key = opOrd * 1000 + statusCode;
				List<RouteRule> routes = table.get(key);
				if (routes == null) {
					routes = new ArrayList<RouteRule>();
					table.put(key, routes);
				}
				routes.add(new RouteRule(at == -1 ? null : lhs.substring(at+1), prop.getValue()));
			}
		}
		
		// If no routes defined, then use generic status routes
		//
		if (table.size() == 0) {
			// Used only when no "*http." keys exist: one shared list holding an OK rule is placed
			// at status 200 for SELECT, LOGIN and API.
			List<RouteRule> routes = new ArrayList<RouteRule>();
			routes.add(new RouteRule(null, ResultStatus.OK.name()));
			for (OperationType op : new OperationType[]{OperationType.SELECT, OperationType.LOGIN, OperationType.API}) {
				table.put(op.ordinal()*1000+200, routes);
			}
		}
		
		return table;
	}

	//
	// Response handling settings, read from the driver properties.
	//
	
	private ResultFormat plaintextResponse = null;
	private ResultFormat htmlErrorResponse = null;
	
	/**
	 * Defaults to STREAM_CSV when "*plaintextresponse" is absent; the result is cached after the
	 * first call.
	 */
	public ResultFormat getPlaintextResponse() {
		if (plaintextResponse == null) {
			String setting = getDriverProperties().get("*plaintextresponse");
			if (setting == null) {
				plaintextResponse = ResultFormat.STREAM_CSV;
			} else {
				// The setting is trimmed and upper-cased, so " stream_csv " gives STREAM_CSV; a
				// name that is not a constant makes valueOf throw IllegalArgumentException.
				plaintextResponse = ResultFormat.valueOf(setting.trim().toUpperCase());
			}
		}
		return plaintextResponse;
	}
	
	public ResultFormat getHtmlErrorResponse() {
		// Same lookup as getPlaintextResponse, reading "*htmlerrorresponse" and defaulting to
		// ERROR.
		if (htmlErrorResponse == null) {
			String setting = getDriverProperties().get("*htmlerrorresponse");
			if (setting == null) {
				htmlErrorResponse = ResultFormat.ERROR;
			} else {
				htmlErrorResponse = ResultFormat.valueOf(setting.trim().toUpperCase());
			}
		}
		return htmlErrorResponse;
	}
	
	/**
	 * Hashtable entries are never removed, so each name keeps its properties instance for the life
	 * of this driver.
	 */
	private final Hashtable<String, ConnectionProperties> sessionPropCache = new Hashtable<String, ConnectionProperties>();
	private final Hashtable<String, ConnectionProperties> globalPropCache = new Hashtable<String, ConnectionProperties>();
}
