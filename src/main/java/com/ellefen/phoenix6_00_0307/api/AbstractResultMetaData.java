package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.RouteRule;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.zephyr.EntityMetadata;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Shared metadata base for the API drivers. Besides the catalog it carries the base URL, a request
 * delay, string connection properties and actions keyed by operation and code, and it writes all
 * of them to and reads them from the XML form.
 */
public abstract class AbstractResultMetaData extends NativeMetaData {
	protected final AbstractApiDriver connection;
    protected final ConnectionProperties properties;
    protected String baseUrl;
    protected int delay;
    protected Map<String,String> connectionProperties = null;
    protected HashMap<Integer, List<RouteRule>> actions = null;
    
    public static final String ATTR_DELETE_FLAG = "deleteFlag";
    public static final String ATTR_TIMESTAMP = "timestamp";
    public static final String ATTR_FORMATTING = "formatting";
    public static final String ATTR_TRUNCATE = "truncate";
    public static final String ATTR_BASE = "base";
	public static final String ATTR_CONN = "conn";
	public static final String ATTR_DELAY = "delay";
    
    public static final String NAMESPACE_URI = "http://vendor.example/cloud/native/zephyr";
	public static final String NAMESPACE_PREFIX = "z";
    

	public AbstractResultMetaData(final MetaDatabase parent, final AbstractApiDriver cnxn, final ConnectionProperties props) {
    	super(parent);
    	
        this.connection = cnxn;
        this.properties = props;
		
		this.baseUrl = null;
		this.delay = -1;
    }
    
    public final AbstractApiDriver getPrecision() {
    	return connection;
    }
    
    public final ConnectionProperties getScale() {
    	return properties;
    }
    
    public final String getName() {
    	return baseUrl;
    }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    public void setDelay(final int delay) {
    	// Any value below -1 is stored as -1, which means "not set": setDelay(-5) stores -1.
    	this.delay = Math.max(-1, delay);
    }
    
    public int getTypeName() {
    	// An unset delay (-1) reports 1000; an explicit 0 reports 0.
    	return (delay >= 0) ? delay : 1000;
    }
    
    @Override
    protected void writeHeader(final XMLStreamWriter xml) throws XMLStreamException {
    	xml.writeNamespace(NAMESPACE_PREFIX, NAMESPACE_URI);
    	
    	if (!DataUtils.isEmpty(baseUrl)) {
    		xml.writeAttribute(ATTR_BASE, baseUrl);
    	}
    	if (delay >= 0) {
    		xml.writeAttribute(ATTR_DELAY, Integer.toString(delay));
    	}
    	// Each property is written as conn1, conn2, ... with the value "key:value". The numbering
    	// has no gaps, so readHeader can stop at the first missing index.
    	if (connectionProperties != null) {
    		int index = 0;
    		for (Map.Entry<String,String> entry : connectionProperties.entrySet()) {
    			xml.writeAttribute(ATTR_CONN + (++index), entry.getKey() + ':' + entry.getValue());
    		}
    	}
    }
    
    @Override
    protected void writeExtra(final XMLStreamWriter xml) throws XMLStreamException {
    	if (actions != null) {
    		for (Map.Entry<Integer, List<RouteRule>> entry : actions.entrySet()) {
    			for (RouteRule value : entry.getValue()) {
    				value.writeTo(xml, entry.getKey());    				
    			}
    		}
    	}
    }
    
    @Override
    public void readHeader(final XMLStreamReader xml) throws XMLStreamException {
    	super.readHeader(xml);

    	String value = xml.getAttributeValue(null, ATTR_BASE);
    	baseUrl = (DataUtils.isEmpty(value)) ? null : value;
    	
    	delay = readIntAttribute(xml, null, ATTR_DELAY, -1);
    	
    	// Reads conn1, conn2, ... until the first index with no attribute.
    	for (int index = 1; ; ++index) {
    		value = xml.getAttributeValue(null, ATTR_CONN + index);
    		if (value == null) {
    			break;
    		}
    		// The split is at the first colon, so a value may contain colons but a key may not.
    		int pos = value.indexOf(':');
    		setConnectionProperty(value.substring(0, pos), value.substring(pos + 1));
    	}
    }

	@Override
	protected boolean readExtra(XMLStreamReader xml) throws XMLStreamException {
		if (!xml.getLocalName().equals("Action")) {
			return false;
		}
		
		// Actions are keyed by operation ordinal * 1000 + code.
		int index = readIntAttribute(xml, null, "code", 0);
		// Example: operation ordinal 2 with code 15 gives key 2015. Codes from 0 to 999 keep keys
		// of different operations apart. A missing code counts as 0.
		index += OperationType.valueOf(xml.getAttributeValue(null, "operation")).ordinal() * 1000;
		
		if (actions == null) {
			actions = new HashMap<Integer, List<RouteRule>>();
		}
		
		List<RouteRule> list = actions.get(index);
		if (list == null) {
			list = new LinkedList<RouteRule>();
			actions.put(index, list);			
		}
		// Entries that share a key are kept in the order they were read.
		list.add(RouteRule.fromXml(xml));
		return true;
	}
    
    public void setConnectionProperty(final String key, final String value) {
    	// Removes the plain key and every key[n] entry first, so the single form and the indexed
    	// form never coexist. A null value therefore just deletes the property.
    	removeConnectionProperty(key);
    	if (value == null) {
    		return;
    	}
    	
    	if (connectionProperties == null) {
    		connectionProperties = new HashMap<String,String>();
    	}
		connectionProperties.put(key, value);
    }
    
    public void setConnectionProperties(final String key, final String[] value) {
    	removeConnectionProperty(key);
    	if ((value == null) || (value.length == 0)) {
    		return;
    	}
    	
    	int index = 0;
    	for (String element : value) {
    		// Null elements are skipped without using up an index, so the indices stay contiguous:
    		// {"a", null, "b"} stores key[0]=a and key[1]=b.
    		if (element == null) {
    			continue;
    		}
    		setConnectionProperty(key + '[' + (index++) + ']', element);
    	}
    }
    
    public Object getConnectionProperty(final String key) {
    	if (connectionProperties == null) {
    		return null;
    	}
    	
    	// A plain entry takes precedence over indexed ones. The result is a String, a String[] or
    	// null.
    	String single = connectionProperties.get(key);
    	if (single != null) {
    		return single;
    	}
    	
    	single = connectionProperties.get(key + "[0]");
    	if (single == null) {
    		return null;
    	}
    	
    	List<String> list = new ArrayList<String>();
    	int index = 1;
    	// Collects key[0], key[1], ... and stops at the first gap.
    	while (single != null) {
    		list.add(single);
    		single = connectionProperties.get(key + '[' + index + ']');
    		++index;
    	}
    	
    	return list.toArray(new String[list.size()]);
    }
    
    private final void removeConnectionProperty(final String key) {
    	if (connectionProperties == null) {
    		return;
    	}
    	
    	connectionProperties.remove(key);
    	// Iterates over a copy of the key set so entries can be removed while looping.
    	for (String str : new HashSet<String>(connectionProperties.keySet())) {
    		if (str.startsWith(key + '[')) {
    			connectionProperties.remove(str);
    		}
    	}
    	
    	// Drops the empty map so that writeHeader writes no conn attributes.
    	if (connectionProperties.size() == 0) {
    		connectionProperties = null;
    	}
    }
    
    protected MetaDataCollection createRequest() {
    	MetaDataCollection result = (MetaDataCollection) newPackage();
    	result.setName(connection.getDriverId().toUpperCase());
    	List<EntityMetadata> tables = new ArrayList<EntityMetadata>();
    	// Views are rebuilt from the driver properties on every call. addView recreates both view
    	// sets because the mappings are null here.
    	viewMappings = null;
    	
    	for (Map.Entry<String, String> entry : connection.getDriverProperties().entrySet()) {
    		String nextProperty = entry.getKey();
    		
    		boolean noValue = nextProperty.endsWith("*virtual"),
    			hasValue = nextProperty.endsWith("*view");
    		
    		// Only path, virtual, view and bulk entries define tables.
    		if (!hasValue && !noValue && !nextProperty.endsWith("*path1") && !nextProperty.endsWith("*bulk")) {
    			continue;
    		}
    		
    		// The table name is the text before the first '*', e.g. "orders*view" gives "orders".
    		String name = nextProperty.substring(0, nextProperty.indexOf('*'));
    		if (hasValue) {
    			addView(name, entry.getValue());
    		}    		
        	tables.add(new EntityMetadata(result, connection.getDriverProperties(), name));
    	}
    	
    	// Objects are added only when at least one table was found.
    	if (tables.size() > 0) {
    		result.addObjects(tables);    		
    	}
    	
    	return result;
    }
    
	// Views (virtual tables) require special processing in several places. Build set for quick access to view names.
	private Map<String,String> viewMappings = null;
	private Set<String> viewNamesUpper = null;
	
	public final Map<String,String> getViews() {
		if (viewMappings == null) {
			return null;
		}
		// Returns a copy in insertion order, so callers cannot change the stored mappings.
		Map<String,String> result = new LinkedHashMap<String,String>();
		result.putAll(viewMappings);
		return result;
	}
	public final void addView(final String view, final String query) {
		if (viewMappings == null) {
			viewMappings = new LinkedHashMap<String,String>();
			viewNamesUpper = new HashSet<String>();
		}
		viewMappings.put(view, query);
		viewNamesUpper.add(view.toUpperCase());
	}
	public final boolean isView(final String tableName) {
		// The match ignores case because both sides are upper-cased.
		return ((viewMappings != null) && viewNamesUpper.contains(tableName.toUpperCase()));
	}
    
    @Override
	protected MetaPackage newPackage() {
		return new MetaDataCollection(this);
	}

    @Override
	public int getDataType() {
		// Reports 0 types when there is no connection.
		return (connection == null) ? 0 : connection.getTypeMapper().typeCount();
	}

	@Override
	public String getObjectName(int kind) {
		return connection.getTypeMapper().findByCode(kind).getLabel();
	}
	@Override
	public int getIndex() {
		return getDataType();
	}

	@Override
	public int getTypeId(int kind) {
		return kind;
	}

	@Override
	public String getRemarks(int kind) {
		return connection.getTypeMapper().findByCode(kind).getName();
	}
	@Override
	public int getPrecision(int kind) {
		return connection.getTypeMapper().findByCode(kind).getTypeCode();
    }

	public int getColumnPrecision(int kind) {
		return connection.getTypeMapper().findByCode(kind).getSqlTypeId();
	}

    public DataType getColumnDescriptor(int kind) {
        return connection.getTypeMapper().findByCode(kind).getSqlType();
    }
    @Override
	public Integer getLength(int kind) {
		return connection.getTypeMapper().findByCode(kind).getPrecision();
	}

	@Override
    public Integer isNullable(int kind) {
    	return connection.getTypeMapper().findByCode(kind).isWritable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls;
    }
    @Override
	public String getDefaultValue(int kind) {
		return null;
	}
    
    @Override
    public Boolean isCaseSensitive(int kind) {
    	return connection.getTypeMapper().findByCode(kind).getCaseSensitivity();
    }
    
    @Override
    public Boolean isAutoIncrement(int kind) {
    	return connection.getTypeMapper().findByCode(kind).getSigned();
    }
    @Override
	public Boolean isReadOnly(int kind) {
		return false;
	}
    
    @Override
    public Boolean getLabel2(int kind) {
    	return connection.getTypeMapper().findByCode(kind).getFlag();
    }
    
    @Override
    public String getLabel(int kind) {
    	return getObjectName(kind);
    }
    @Override
    public Integer getDisplaySize(int kind) {
    	return connection.getTypeMapper().findByCode(kind).getMinScale();
    }

    @Override
    public Integer getRadix(int kind) {
        return connection.getTypeMapper().findByCode(kind).getNumericScale();
    }
    
    @Override
    public Integer getMaxSize(int kind) {
    	switch (getPrecision(kind)) {
    	case 60:
    		return TypeValues.cachedInteger(2);

    	case -6:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 8:
    	case 25:
    		return TypeValues.cachedInteger(10);
    	
    	default:
    		return null;
    	}
    }
    
    @Override
    public Integer getMinSize(int kind) {
    	return connection.getTypeMapper().findByCode(kind).getOrdinal();
    }
    
    @Override
    public Integer getOrdinal(MetaColumn info) {
    	switch (info.getHsqlTypeCode()) {
    	case -6:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 8:
    	case 25:
    	case 92:
    	case 93:
    	case 94:
    	case 95:
    		return TypeValues.cachedInteger(info.getScale());
    	}
    	return null;
    }
    @Override
    public Integer getColumnIndex(MetaColumn info) {
		// A precision of 0 falls back to the length.
		return (info.getPrecision() == 0) ? info.getLength() : info.getPrecision();
    }
    
    public void setActions(HashMap<Integer, List<RouteRule>> value) {
    	actions = value;
    }
    
    public HashMap<Integer, List<RouteRule>> getActions() {
    	return actions;
    }

    @Override
    public abstract int getNativeVersion();
    @Override
    public abstract String getCatalog();
    @Override
    public abstract String getNamespace();
    @Override
    public abstract String getPosition();
}
