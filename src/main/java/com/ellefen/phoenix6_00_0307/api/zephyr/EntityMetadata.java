package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;
import com.ellefen.phoenix6_00_0307.api.core.PagingType;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class stores metadata information for JSON REST virtual tables/views.
 */
public class EntityMetadata extends MetaDataFactory
{
	static private String revision = "$Revision: #1 $"; //$NON-NLS-1$

	private String 			singular; // Singular view/row type, in source context
	private String 			plural; // Plural view/row type, in source context
	/**
	 * Order matters: ZephyrFilterVisitor tries these templates first to last and falls back to the
	 * last one as the base path.
	 */
	private UriTemplate[]	paths;

	private String			insertPath;					// Insert path, in each source context
	private String			deletePath;					// Delete path, in each source context
	private String			updatePath; 				// Update path, in each source context
	private String			fieldList;
	private String			filter;						//Filter for querying resource, in each source context
	private String			bulkable;
	private boolean			csvHeaders;
	private PagingInfo		paging;
	private	Map<String, String> extendedProps;

	/**
	 * Creates an empty entity; without a writable connection no modifications are allowed.
	 * @param owner structure this entity belongs to
	 */
	public EntityMetadata(MetaDataCollection owner)
	{
		super(owner);
		AbstractApiDriver connection = owner.getConnection();
		// Without a connection, or on a read-only one, the entity stays non-modifiable whatever
		// the flags default to.
		if (connection == null || connection.isReadOnly())
		{
			super.canInsert = false;
			super.canUpdate = false;
			super.canDelete = false;
		}
	}

	/**
	 * Creates a global entry for virtual tables linked to a REST resource.
	 * @param owner structure this entity belongs to
	 * @param name name of the entity in source or SQL (for SQL links) context, and default for target singular/plural
	 * @param paths URI paths identifying the REST resource
	 */
	public EntityMetadata(MetaDataCollection owner, String name, UriTemplate[] paths)
	{
		super(owner);
		AbstractApiDriver connection = super.connection;
		setName(name);
		this.singular = name;
		this.plural = name;
		this.paths = paths;

		// Without a connection there is no filter, because it is read only from the driver
		// property "<name>*filter".
		this.filter = connection == null ? null : connection.getDriverProperties().get(name+"*filter"); //$NON-NLS-1$

		fieldList = resolveFieldList(name);
		bulkable = getBulkProperty(name);
		csvHeaders = readCsvHeaders(name);
		paging = new PagingMetadata(super.connection, name);

		// Create paths for basic operations
		String path = getCommandProperty(name, "insert"); //$NON-NLS-1$
		// The operation is allowed whenever the property resolves, even to "". Then the path stays
		// null and a default path applies.
		super.canInsert = path != null;
		this.insertPath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		path = getCommandProperty(name, "delete"); //$NON-NLS-1$
		super.canDelete = path != null;
		this.deletePath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		path = getCommandProperty(name, "update"); //$NON-NLS-1$
		super.canUpdate = path != null;
		this.updatePath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		extendedProps = parseProperties(connection == null ? null : connection.getDriverProperties().get(name+"*extendedprops")); //$NON-NLS-1$
	}

	/**
	 * Creates an entity from its column and path definitions in a property set.
	 * @param owner structure this entity belongs to
	 * @param props properties holding the entity definition
	 * @param name name of the entity
	 */
	public EntityMetadata(MetaDataCollection owner, OrderedProperties props, String name)
	{
		super(owner);
		setName(name);
		String source = name;
		// A view takes its definition from the entity named before the ':'
		String view = props.getString(name + "*view", (String) null); //$NON-NLS-1$
		if (view != null)
			source = view.substring(0, view.indexOf(':'));
		String identityToken = null;
		ArrayList<ZephyrColumn> fields = new ArrayList<ZephyrColumn>();
		for (Map.Entry<String, String> entry : props.entrySet())
		{
			// Only keys of the form "<source>.<spec>" define columns. For example, "orders.id"
			// gives spec "id", while "ordersx.id" is skipped.
			if (!entry.getKey().startsWith(source + '.'))
				continue;
			String spec = entry.getKey().substring(source.length() + 1);
			ZephyrColumn column = new ZephyrColumn(this, spec, entry.getValue());
			fields.add(column);
			// If several columns are identity columns, the last one wins.
			if (column.isIdentity())
				identityToken = '{' + column.getText() + '}';
		}
		addFields(fields);

		ArrayList<UriTemplate> paths = new ArrayList<UriTemplate>();
		if (super.connection != null)
		{
			// Paths are numbered from 1 and must be consecutive; the first missing number ends the
			// list.
			for (int idx = 1; ; idx++)
			{
				String path = props.get(source + "*path" + idx); //$NON-NLS-1$
				if (path == null)
					break;
				// A path is the identity path if its URI part ends with the identity column
				boolean identity = false;
				if (identityToken != null)
				{
					// Only the URI part before the first space is checked. For example,
					// "items/{id} GET" with token "{id}" is an identity path.
					int end = path.indexOf(' ');
					if (end == -1)
						end = path.length();
					identity = path.substring(0, end).endsWith(identityToken);
				}
				paths.add(new UriTemplate(super.connection, path, identity));
			}
		}
		// Without a connection this is an empty array, never null.
		this.paths = paths.toArray(new UriTemplate[0]);
		this.filter = props.get(source + "*filter"); //$NON-NLS-1$
		// These three settings come from the connection's driver properties, not from props.
		fieldList = resolveFieldList(source);
		bulkable = getBulkProperty(source);
		csvHeaders = readCsvHeaders(source);
		extendedProps = parseProperties(props.getString(name + "*extendedprops", name)); //$NON-NLS-1$

		// Create paths for basic operations
		String path = getCommandProperty(source, "insert"); //$NON-NLS-1$
		super.canInsert = path != null;
		this.insertPath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		path = getCommandProperty(source, "delete"); //$NON-NLS-1$
		super.canDelete = path != null;
		this.deletePath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		path = getCommandProperty(source, "update"); //$NON-NLS-1$
		super.canUpdate = path != null;
		this.updatePath = path == null || path.equals("") ? null : path; //$NON-NLS-1$

		// May be null; getName and getPlural then fall back to getText.
		this.singular = props.get(source + "*singular"); //$NON-NLS-1$
		this.plural = props.get(source + "*plural"); //$NON-NLS-1$
		paging = new PagingMetadata(super.connection, source);
	}

	public UriTemplate[] getPaths()
	{
		return this.paths;
	}

	@Override
	public PagingInfo getCatalog()
	{
		return paging;
	}

	@Override
	public void addFields(
		ArrayList<? extends DatabaseElement> ufs)
	{
		// Elements with position -1 get no ordinal and are skipped in the numbering. For example,
		// positions 3, -1, 5 get ordinals 0, unset, 1.
		int position = 0;
		for (DatabaseElement uf : ufs)
			if (uf.getPosition() != -1)
				uf.setOrdinal(position++);

		super.addFields(ufs);
	}

	EntityMetadata(MetaDataCollection owner, EntityMetadata clone)
	{
		super(owner);
		setName(clone.name);
		this.singular = clone.singular;
		this.plural = clone.plural;
		this.fieldList = clone.fieldList;
		this.filter = clone.filter;
		this.bulkable = clone.bulkable;
		this.csvHeaders = clone.csvHeaders;
		super.canInsert = clone.canInsert;
		super.canUpdate = clone.canUpdate;
		super.canDelete = clone.canDelete;
		this.insertPath = clone.insertPath;
		this.updatePath = clone.updatePath;
		this.deletePath = clone.deletePath;
		// clone.paths must not be null. The array is copied but the templates are shared.
		this.paths = new UriTemplate[clone.paths.length];
		// The map is copied so that later setExtendedProperty calls do not affect the original.
		this.extendedProps = clone.extendedProps == null ? null : new LinkedHashMap<String, String>(clone.extendedProps);
		System.arraycopy(clone.paths, 0, paths, 0, paths.length);
		paging = clone.paging.clone();

		// Columns are copied with this entity as their owner.
		ArrayList<ZephyrColumn> fields = new ArrayList<ZephyrColumn>(clone.getFieldCount());
		for (DatabaseElement element : clone.getFields())
			fields.add(new ZephyrColumn(this, (ZephyrColumn) element));
		addFields(fields);
	}

	public ZephyrDriver getDataSource()
	{
		return super.connection instanceof ZephyrDriver ? (ZephyrDriver) super.connection : null;
	}

	/**
	 * Returns null when there is no connection, the connection is read-only or the value is falsy.
	 * Returns "" when the value is empty or truthy, meaning allowed with the default path.
	 * Otherwise returns the custom path.
	 */
	private final String getCommandProperty(String name, String command)
	{
		if (getConnection() == null || getConnection().isReadOnly()) return null;
		// Create paths for basic operations
		String path = getConnection().getDriverProperties().get(name + '*' + command); //$NON-NLS-1$
		if (DataUtils.isFalsy(path))
			return null;
		else if (DataUtils.isEmpty(path) || DataUtils.isTruthy(path))
			return ""; //$NON-NLS-1$
		else
			return path;
	}

	/**
	 * An absent value takes the default, but an empty value explicitly clears it to null.
	 */
	private static String valueOrDefault(String value, String defaultValue)
	{
		if (value == null)
			return defaultValue;
		else if (DataUtils.isEmpty(value))
			return null;
		else
			return value;
	}

	private final String getBulkProperty(String entity)
	{
		if (getConnection() == null) return null;

		String property = getConnection().getDriverProperties().get(entity+"*bulk"); //$NON-NLS-1$
		// A bulk setting is dropped when it is empty or the Zephyr data source is not bulkable.
		if (DataUtils.isEmpty(property) || getDataSource() != null && !getDataSource().isBulkable())
			return null;
		else
			return property;
	}

	private final boolean readCsvHeaders(String entity)
	{
		if (getConnection() == null) return false;
		
		String property = getConnection().getDriverProperties().get(entity+"*csvheaders"); //$NON-NLS-1$
		// When unset, the data source's setting applies; without a ZephyrDriver the result is
		// false.
		return DataUtils.isEmpty(property) ? getDataSource() == null ? false : getDataSource().isCsvHeaders() : DataUtils.isTruthy(property);
	}

	private final String resolveFieldList(String entity)
	{
		if (getConnection() == null) return null;
		
		return valueOrDefault(getConnection().getDriverProperties().get(entity+"*fields"), getDataSource() == null ? null : getDataSource().getFieldsSpec());
	}

	/**
	 * Adds a number of columns by copying definitions from an existing offline table.
	 * @param mdc METADATA cache with previously defined entities
	 * @param ds zephyr driver this metadata belongs to
	 * @param query expression of the form table:column1,column2,...; only the
	 * listed columns of the source table are added.
	 */
	public void addFieldsFrom(MetaDataCollection mdc, ZephyrDriver ds, String query)
	{
		// query must contain ':'. Columns are added in the source table's order, not the order
		// listed in query.
		int fp = query.indexOf(':');
		EntityMetadata src = (EntityMetadata)mdc.findObject(query.substring(0, fp));
		// Exit silently if source table was not found
		if (src == null) return;
		query = query.substring(fp + 1);
    ArrayList<ZephyrColumn> fields = new ArrayList<ZephyrColumn>(src.getFieldCount());
		for (DatabaseElement element : src.getFields())
		{
			ZephyrColumn zc = (ZephyrColumn)element;
			if (DataUtils.indexOfToken(query, zc.getText(), ',') > -1)
				fields.add(new ZephyrColumn(this, zc));
		}

		addChildren(fields);
	}

	@Override
	public ColumnMetaData newField(FieldContainer container, String spec)
	{
		return new ZephyrColumn(this, spec);
	}

	/**
	 * Produces "key=value" pairs joined by ','. For example, {a=1,b=2} gives "a=1,b=2". Returns
	 * null for a null or empty map. Keys or values containing ',' or '=' do not survive
	 * parseProperties.
	 */
	private final String formatProperties(Map<String, String> props)
	{
		if (props == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> ee : props.entrySet())
		{
			if (sb.length() > 0)
				sb.append(',');
			sb.append(ee.getKey()).append('=').append(ee.getValue());
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private final Map<String, String> parseProperties(String bp)
	{
		if (bp == null)
			return null;
		// Items without exactly one '=' are dropped. For example, "a=1, b, c=2=3" gives {a=1}.
		// Only whole items are trimmed, so "a = 1" gives key "a " and value " 1". An empty result
		// is null.
		String[] items = bp.trim().split(",");//$NON-NLS-1$
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : items) {
			String[] s1 = s.trim().split("=");//$NON-NLS-1$
			if (s1.length == 2) {
				map.put(s1[0], s1[1]);
			}
		}
		return map.size() == 0 ? null : map;
	}

	@Override
	protected void readObject(XMLStreamReader reader) throws XMLStreamException
	{
		AbstractApiDriver connection = getConnection();
		// First, read entity attributes
		singular = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "singular"); //$NON-NLS-1$ //$NON-NLS-2$
		plural = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "plural"); //$NON-NLS-1$ //$NON-NLS-2$
		String str = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "identityPath"); //$NON-NLS-1$ //$NON-NLS-2$
		// 1-based index into the paths attributes, matching writeExtra; -1 means no identity path.
		int identityPath = DataUtils.isEmpty(str) ? -1 : Integer.parseInt(str);
		List<UriTemplate> paths = new ArrayList<UriTemplate>();
		// Read path elements one by one
		for (int idx = 1; ; idx++)
		{
			str = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "paths" + idx); //$NON-NLS-1$ //$NON-NLS-2$
			// Read paths and filter
			if (str == null)
				break;
			paths.add(new UriTemplate(connection, str, idx == identityPath));
		}
		// Like the constructors, this yields an empty array, never null, when no paths were stored.
		this.paths = paths.toArray(new UriTemplate[paths.size()]);
		insertPath = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "pathsi"); //$NON-NLS-1$ //$NON-NLS-2$
		deletePath = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "pathsd"); //$NON-NLS-1$ //$NON-NLS-2$
		updatePath = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "pathsu"); //$NON-NLS-1$ //$NON-NLS-2$
		fieldList = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "fieldList"); //$NON-NLS-1$ //$NON-NLS-2$
		bulkable = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "bulkable"); //$NON-NLS-1$ //$NON-NLS-2$
		// writeExtra only writes this attribute as "false".
		csvHeaders = !DataUtils.isFalsy(reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "csvHeaders")); //$NON-NLS-1$ //$NON-NLS-2$
		extendedProps = parseProperties(reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "extendedAttributes")); //$NON-NLS-1$ //$NON-NLS-2$
		filter = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", "filter"); //$NON-NLS-1$ //$NON-NLS-2$
		// Read paging parameters
		paging = new PagingInfo(null, PagingInfo.fromXml(reader));
		// Common entry attributes
		super.readObject(reader);
	}

	@Override
	protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException
	{
		// Write entity attributes
		if (singular != null && !getText().equals(singular))
			writeAttributeIfSet(writer, "singular", singular); //$NON-NLS-1$
		if (plural != null && !getText().equals(plural))
			writeAttributeIfSet(writer, "plural", plural); //$NON-NLS-1$
		writeAttributeIfSet(writer, "fieldList", getFieldList()); //$NON-NLS-1$

		if (paging != null)
			paging.writeTo(writer);

		if (!DataUtils.isEmpty(getFilter()))
			writeAttributeIfSet(writer, "filter", getFilter()); //$NON-NLS-1$
		if (getBulkable() != null)
			writeAttributeIfSet(writer, "bulkable", getBulkable()); //$NON-NLS-1$
		if (!isCsvHeaders())
			writeAttributeIfSet(writer, "csvHeaders", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		if (getPaths() != null)
		{
			// Write path elements one by one
			for (int idx = 1; idx <= getPaths().length; idx++)
			{
				writeAttributeIfSet(writer, "paths" + idx, getPaths()[idx - 1].toString()); //$NON-NLS-1$
				if (getPaths()[idx - 1].isIdentity())
					writeAttributeIfSet(writer, "identityPath", Integer.toString(idx)); //$NON-NLS-1$
			}
		}
		if (insertPath != null)
			writeAttributeIfSet(writer, "pathsi", getInsertPath()); //$NON-NLS-1$
		if (deletePath != null)
			writeAttributeIfSet(writer, "pathsd", getDeletePath()); //$NON-NLS-1$
		if (updatePath != null)
			writeAttributeIfSet(writer, "pathsu", getUpdatePath()); //$NON-NLS-1$
		writeAttributeIfSet(writer, "extendedAttributes", formatProperties(extendedProps)); //$NON-NLS-1$
		super.writeExtra(writer);
	}

	private final void writeAttributeIfSet(XMLStreamWriter writer, String name, String value) throws XMLStreamException
	{
		// Null or empty values are never written, so readObject sees them as null.
		if (!DataUtils.isEmpty(value))
			writer.writeAttribute("z", "http://vendor.example/cloud/native/zephyr", name, value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public PagingType getPagingState()
	{
		return paging.getPagingType();
	}

	public void setSingular(String singular)
	{
		// Stores null when the value equals the text, so it is not serialized and getName falls
		// back.
		this.singular = getText().equals(singular) ? null : singular;
	}

	@Override
	public String getName()
	{
		return singular == null ? getText() : singular;
	}

	public void setPlural(String plural)
	{
		this.plural = getText().equals(plural) ? null : plural;
	}

	public String getPlural()
	{
		return plural == null ? getText() : plural;
	}

	public void setDeletePath(String path)
	{
		this.deletePath = path;
	}

	public String getDeletePath()
	{
		return deletePath;
	}

	public void setInsertPath(String path)
	{
		this.insertPath = path;
	}

	public String getInsertPath()
	{
		return insertPath;
	}

	public void setUpdatePath(String path)
	{
		this.updatePath = path;
	}

	public String getUpdatePath()
	{
		return updatePath;
	}

	public void setFieldList(String fieldList)
	{
		this.fieldList = fieldList;
	}

	public String getFieldList()
	{
		return fieldList;
	}

	public String getFilter()
	{
		return filter;
	}

	public String getPageNumber()
	{
		return paging.getRowOffsetParameter();
	}

	public String getNextParam()
	{
		return paging.getPageNumberParameter();
	}

	public String getStartRow()
	{
		return paging.getPageSizeParameter();
	}

	public String getHasMore()
	{
		return paging.getNextPageElement();
	}

	public String getPerPage()
	{
		return paging.getNextPageParameter();
	}

	/**
	 * The path of the response element that holds the row count of the whole result.
	 */
	public String getResultPath()
	{
		return paging.getTotalRowsElement();
	}

	public String getTotalResults()
	{
		return paging.getHasMoreElement();
	}

	public void setBulkable(String bulkable)
	{
		this.bulkable = bulkable;
	}

	public String getBulkable()
	{
		return bulkable;
	}

	public boolean isCsvHeaders()
	{
		return csvHeaders;
	}

	public void prependPath(UriTemplate path)
	{
		// this.paths must not be null. The new template becomes first, so resolveCandidates tries
		// it before all others.
		UriTemplate[] paths = new UriTemplate[this.paths.length + 1];
		paths[0] = path;
		System.arraycopy(this.paths, 0, paths, 1, this.paths.length);
		this.paths = paths;
	}

	public void appendPath(UriTemplate path)
	{
		UriTemplate[] paths = new UriTemplate[this.paths.length + 1];
		System.arraycopy(this.paths, 0, paths, 0, this.paths.length);
		// The appended template becomes the last one, which resolveCandidates uses as the fallback
		// base path.
		paths[this.paths.length] = path;
		this.paths = paths;
	}

	public String getExtendedProperty(String propertyName)
	{
		return this.extendedProps == null ? null : this.extendedProps.get(propertyName);
	}

	public void setExtendedProperty(String propertyName, String propertyValue)
	{
		// Removing a key when there is no map does nothing.
		if (this.extendedProps == null && propertyValue == null)
			return;
		if (propertyValue == null)
		{
			this.extendedProps.remove(propertyName);
			// The map is reset to null when emptied, so formatProperties returns null and nothing
			// is written.
			if (this.extendedProps.size() == 0)
				this.extendedProps = null;
		}
		else
		{
			if (this.extendedProps == null)
				this.extendedProps = new LinkedHashMap<String, String>();
			this.extendedProps.put(propertyName, propertyValue);
		}
	}

	public String getExtendedPropertiesText()
	{
		return formatProperties(extendedProps);
	}

	public void setExtendedPropertiesText(String props)
	{
		this.extendedProps = parseProperties(props);
	}
}
