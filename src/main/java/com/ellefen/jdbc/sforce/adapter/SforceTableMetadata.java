/*
 * Holds driver-wide metadata for the remote service: the column naming scheme, the system field
 * tables and per-type facts served from the type registry. The constructor reads connection
 * properties once. initFrom describes the queryable objects into a single catalog package, and
 * prepareAll then hands this metadata to the session. Columns call back into it for the shared
 * relationship counter, the skipped object list and audit name checks, and resolveColumnType picks
 * the registry descriptor for a describe Field. Most overrides that take an index treat it as a
 * registry type code and return one property of that type.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.sforce.soap.partner.Field;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

public class SforceTableMetadata extends AbstractResultMetaData
{
	static String revision = "$Revision: #3 $";

	static final int systemColumnCount = 5;
	
	// Column names abstraction layer
	
	static final String namespaceUri = "http://vendor.example/cloud/native/sforce";
	static final String auditAttribute = "audit";
	static final String customAttribute = "custom";
	static final String apexTypeAttribute = "apexType";
	static final String sforceNameAttribute = "sforceName";
	static final String keyPrefixAttribute = "keyPrefix";
	static final String canRetrieveAttribute = "canRetrieve";
	static final String labelAttribute = "label";
	static final String defaultAttribute = "default";

	static final String rowIdColumn = "ROWID";
	static final String sysNameColumn = "SYS_NAME";
	static final String sysIsDeletedColumn = "SYS_ISDELETED";
	static final String sysCreatedDateColumn = "SYS_CREATEDDATE";
	static final String sysCreatedByIdColumn = "SYS_CREATEDBYID";
	static final String sysLastModifiedDateColumn = "SYS_LASTMODIFIEDDATE";
	static final String sysLastModifiedByIdColumn = "SYS_LASTMODIFIEDBYID";
	static final String sysSystemModstampColumn = "SYS_SYSTEMMODSTAMP";
	static final String sysLastActivityDateColumn = "SYS_LASTACTIVITYDATE";
	static final String sysOwnerIdColumn = "SYS_OWNERID";

	static final String idColumn = "ID";
	static final String nameColumn = "NAME";
	static final String isDeletedColumn = "ISDELETED";
	static final String createdDateColumn = "CREATEDDATE";
	static final String createdByIdColumn = "CREATEDBYID";
	static final String lastModifiedDateColumn = "LASTMODIFIEDDATE";
	static final String lastModifiedByIdColumn = "LASTMODIFIEDBYID";
	static final String systemModstampColumn = "SYSTEMMODSTAMP";
	static final String lastActivityDateColumn = "LASTACTIVITYDATE";
	static final String ownerIdColumn = "OWNERID";

	static final String apiIdField = "Id";
	static final String apiNameField = "Name";
	static final String apiIsDeletedField = "IsDeleted";
	static final String apiCreatedDateField = "CreatedDate";
	static final String apiCreatedByIdField = "CreatedById";
	static final String apiLastModifiedDateField = "LastModifiedDate";
	static final String apiLastModifiedByIdField = "LastModifiedById";
	static final String apiSystemModstampField = "SystemModstamp";
	static final String apiLastActivityDateField = "LastActivityDate";
	static final String apiOwnerIdField = "OwnerId";
	static final String apiMasterRecordIdField = "MasterRecordId";

    /**
     * Each setting is read once in the constructor; mapSystemColumnNames selects the SYS_ prefixed
     * names over the plain ones in every name lookup below.
     */
    private final boolean mapSystemColumnNames;
    private final boolean emulateIntegerMapping;
    private final boolean currencyDescribeType;
    private final boolean percentDescribeType;
    private final int multiSelectPicklistLength;

    static final private HashMap<String, String> apiToColumnNames;
    static final private HashMap<String, String> columnToApiNames;

    static final private HashMap<String, Integer> systemColumnLengths;
    static final private HashMap<String,Integer> columnLengths;
    static {
        systemColumnLengths = new HashMap<String, Integer>();
        systemColumnLengths.put(rowIdColumn, 13);
        systemColumnLengths.put(sysNameColumn, 22);
        systemColumnLengths.put(sysIsDeletedColumn, 6);
        systemColumnLengths.put(sysCreatedDateColumn, 16);
        systemColumnLengths.put(sysCreatedByIdColumn, 4);
        systemColumnLengths.put(sysLastActivityDateColumn, 14);
        systemColumnLengths.put(sysLastModifiedDateColumn, 16);
        systemColumnLengths.put(sysLastModifiedByIdColumn, 4);
        systemColumnLengths.put(sysOwnerIdColumn, 4);
        systemColumnLengths.put(sysSystemModstampColumn, 16);

        columnLengths = new HashMap<String, Integer>();
        columnLengths.put(idColumn, 13);
        columnLengths.put(nameColumn, 22);
        columnLengths.put(isDeletedColumn, 6);
        columnLengths.put(createdDateColumn, 16);
        columnLengths.put(createdByIdColumn, 4);
        columnLengths.put(lastActivityDateColumn, 14);
        columnLengths.put(lastModifiedDateColumn, 16);
        columnLengths.put(lastModifiedByIdColumn, 4);
        columnLengths.put(ownerIdColumn, 4);
        columnLengths.put(systemModstampColumn, 16);

        apiToColumnNames = new HashMap<String, String>();
        apiToColumnNames.put(apiIdField, idColumn);
        apiToColumnNames.put(apiNameField, nameColumn);
        apiToColumnNames.put(apiIsDeletedField, isDeletedColumn);
        apiToColumnNames.put(apiCreatedDateField, createdDateColumn);
        apiToColumnNames.put(apiCreatedByIdField, createdByIdColumn);
        apiToColumnNames.put(apiLastModifiedDateField, lastModifiedDateColumn);
        apiToColumnNames.put(apiLastModifiedByIdField, lastModifiedByIdColumn);
        apiToColumnNames.put(apiSystemModstampField, systemModstampColumn);
        apiToColumnNames.put(apiLastActivityDateField, lastActivityDateColumn);
        apiToColumnNames.put(apiOwnerIdField, ownerIdColumn);

        columnToApiNames = new HashMap<String, String>();
        columnToApiNames.put(apiIdField, rowIdColumn);
        columnToApiNames.put(apiNameField, sysNameColumn);
        columnToApiNames.put(apiIsDeletedField, sysIsDeletedColumn);
        columnToApiNames.put(apiCreatedDateField, sysCreatedDateColumn);
        columnToApiNames.put(apiCreatedByIdField, sysCreatedByIdColumn);
        columnToApiNames.put(apiLastModifiedDateField, sysLastModifiedDateColumn);
        columnToApiNames.put(apiLastModifiedByIdField, sysLastModifiedByIdColumn);
        columnToApiNames.put(apiSystemModstampField, sysSystemModstampColumn);
        columnToApiNames.put(apiLastActivityDateField, sysLastActivityDateColumn);
        columnToApiNames.put(apiOwnerIdField, sysOwnerIdColumn);
    }
    
	/**
	 * addKnownObjects looks each of these names up in package 0.
	 */
	static private final String[] systemObjectNames = new String[] {
		"Attachment",
		"ContentVersion",
		"EntitySubscription",
		"Event",
		"FeedPost",
		"Group",
		"NewsFeed",
		"Note",
		"ProcessInstance",
		"Task",
		"User",
		"UserProfileFeed"
	};

	/**
	 * Passed to describeQueryableObjects in initFrom, and columns create no parent or child links
	 * to these objects.
	 */
	static final HashSet<String> skippedObjects = new HashSet<String>();
	static {
		skippedObjects.add("DataCloudAddress");
	}
	/**
	 * Shared by every column built against this metadata and only incremented, so each unnamed
	 * relationship gets a distinct NoNavToParent or NoNavToChild suffix.
	 */
	int noNavCounter;
	
    /**
     * The final fields keep the property values seen here; later changes to the properties do not
     * reach them.
     */
    SforceTableMetadata(MetaDatabase database, AbstractApiDriver parent, ConnectionProperties props)
    {
        super(database, parent, props);
        mapSystemColumnNames = props.getBoolean("mapsystemcolumnnames");
        emulateIntegerMapping = props.getString("numberfieldmapping").equals("emulateinteger");
        currencyDescribeType = props.getInteger("currencydescribetype") == 1;
        percentDescribeType = props.getInteger("percentdescribetype") == 1;
        multiSelectPicklistLength = props.getInteger("multiselectpicklistlength");
    }

	final static String namespacePrefix = "sf";
	@Override
	protected void writeHeader(XMLStreamWriter writer)
			throws XMLStreamException
	{
		// Declares the sf prefix that a column's writeExtra uses for its custom attribute.
		writer.writeNamespace(namespacePrefix, SforceTableMetadata.namespaceUri);
	}

	@Override
	protected void initFrom(RestConnection conn)
	{
		SforceSession sforceConn = (SforceSession)conn;
		ArrayList<MetaPackage> pkgs = new ArrayList<MetaPackage>();
        SforceCatalog pkg = new SforceCatalog(this);
        Object global = null;

        // Only one package is built, and addKnownObjects relies on it being package 0.
        // setPackages runs only after the package has been added.
        pkg.loadTables(sforceConn.describeQueryableObjects(skippedObjects));
        pkgs.add(pkg);

        setPackages(pkgs);
	}

	@Override
	public void prepareAll(RestConnection conn, ArrayList<SchemaItem> columns)
	{
	    // This runs for metadata read from a file and for metadata built from the connection, before
	    // any query, so the session's response reader gets this metadata before it reads a record.
	    super.prepareAll(conn, columns);
	    SforceSession sforceConn = (SforceSession) conn;
	    sforceConn.openStatementFor(this);
	}

    final boolean removeConnectionProperty(String name)
    {
        // True only for the name column of the active scheme, NAME or SYS_NAME.
        return name.equals(mapSystemColumnNames ? sysNameColumn : nameColumn);
    }
    
    final boolean hasColumnLength(String columnName)
    {
        return (mapSystemColumnNames ? systemColumnLengths : columnLengths).containsKey(columnName);
    }
    
    final boolean isIdColumn(String columnName)
    {
        return columnName.equals(mapSystemColumnNames ? rowIdColumn : idColumn);
    }
    
    /**
     * Callers need hasColumnLength first: for an unknown name get returns null, and unboxing that
     * to int throws NullPointerException.
     */
    final int columnLength(String columnName)
    {
        return (mapSystemColumnNames ? systemColumnLengths : columnLengths).get(columnName);
    }
    
    final boolean hasApiName(String name)
    {
        // Reads apiToColumnNames under both schemes, which is enough because both maps have the
        // same keys.
        return apiToColumnNames.containsKey(name);
    }

    final String toColumnName(String name)
    {
        // Returns null for an API name outside the tables, such as MasterRecordId.
        return (mapSystemColumnNames ? columnToApiNames : apiToColumnNames).get(name);
    }

	final void addKnownObjects(HashMap<String, Integer> objects)
	{
		// Each system object found in the package is recorded with the value 3, overwriting any
		// existing entry; absent objects leave the map unchanged.
		int nSystemCount = systemObjectNames.length;
		for (int i=0; i < nSystemCount; i++) {
			Object object = this.getPackageAt(0).findObject(systemObjectNames[i]);
			if (object != null)
				objects.put(systemObjectNames[i], 3);
		}
	}

	private final SforceFieldDescriptor getColumnAt(int index) {
	    // The index is used as a registry type code, so each per-type override below answers for
	    // the registry type with that code.
	    return (SforceFieldDescriptor) super.connection.getTypeMapper().findByCode(index);
	}

	/**
	 * The precision of the registry type with that code, as a report column of the type gets it.
	 */
	final int getTypePrecision(int code) {
	    return getColumnAt(code).getPrecision();
	}

	/**
	 * The scale of the registry type with that code; null for a type without a scale range (the
	 * numeric, date and time types have one).
	 */
	final Integer getTypeScale(int code) {
	    SforceFieldDescriptor type = getColumnAt(code);
	    return (type.getMaxScale() == null) ? null : Integer.valueOf(type.getScale());
	}
	
	@Override
	public Boolean getLabel2(int i)
	{
		return getColumnAt(i).getFlag();
	}

	@Override
	public Boolean isCaseSensitive(int i)
	{
        // Case sensitivity and read-only are reported as FALSE for every type.
        return Boolean.FALSE;
	}

	@Override
	public Boolean isReadOnly(int i)
	{
        return Boolean.FALSE;
	}

	@Override
	public int getTypeId(int i)
	{
		// Type ids are one-based: code 0 gives 1.
		return i+1;
	}

    @Override
    public int getIndex()
    {
        // Same value as getDataType, the highest registry code.
        return getDataType();
    }

    @Override
    public String getLabel(int i)
	{
		return getRemarks(i);
	}

    @Override
	public Integer getRadix(int i)
	{
	    return getColumnAt(i).getMaxScale();
	}

	@Override
	public Integer getDisplaySize(int i)
	{
		return getColumnAt(i).getMinScale();
	}

	@Override
	public String getRemarks(int i) {
		return getColumnAt(i).getLabel();
	}

	@Override
	public Integer isNullable(int i)
	{
        // Writable types report 1, all others 0.
        return (getColumnAt(i).isWritable() ? 1 : 0);
	}

	@Override
	public Integer getMaxSize(int i)
	{
	    SforceFieldDescriptor columnType = getColumnAt(i);
	    
        // Only these size codes report a maximum display; any other gives null.
        switch(columnType.getColumnSize()) {
        case 7:
        case 9:
        case 10:
        case 11:
        case 26:
        case 27:
            return columnType.getMaxDisplay();
        }

        return null;
	}

	@Override
	public Integer getLength(int i)
	{
	    // Code 2 takes its length from the multiselectpicklistlength setting, the same property a
	    // column's validateDriver reads for size code 2.
	    if (i == 2) {
	        return multiSelectPicklistLength;
	    }
	    return getColumnAt(i).getLength();
	}

	@Override
	public Integer getMinSize(int i)
	{
	    return getColumnAt(i).getOrdinal();
	}

	@Override
	public int getPrecision(int i)
	{
	    return getColumnAt(i).getTypeCode();
	}

	@Override
	public Boolean isAutoIncrement(int i)
	{
	    return getColumnAt(i).getSigned();
	}

	@Override
	public String getDefaultValue(int i)
	{
	    return getColumnAt(i).getAttributes();
	}

	@Override
	public int getNativeVersion()
	{
		return 5;
	}

    private boolean isIntegerField(Field field) {
        // Precision 9 with scale 0 qualifies, while precision 10 or scale 1 does not, and nothing
        // qualifies unless numberfieldmapping is emulateinteger.
        return (emulateIntegerMapping && field.getScale() == 0 && field.getPrecision() <= 9);
    }

	@Override
	public String getCatalog()
	{
		// Names the id column of the active scheme, ID or ROWID.
		return mapSystemColumnNames ? rowIdColumn : idColumn;
	}

	@Override
	public Integer getColumnIndex(MetaColumn column)
	{
	    ColumnData type = column.getHsqlType();
	    int len;
	    // Numeric and TIMESTAMP columns report precision here and scale from getOrdinal, so a
	    // DECIMAL(18,2) column gives 18 and 2; other columns report their native type here and
	    // null from getOrdinal.
	    if (!type.isNumeric() && type.getSqlType() != Types.TIMESTAMP)
	        len = type.getNativeType();
	    else 
	        len = column.getPrecision();
	    
	    return TypeValues.cachedInteger(len);
	}
	
	@Override
	public Integer getOrdinal(MetaColumn column)
	{
	    ColumnData type = column.getHsqlType();
	    return (type.isNumeric() || type.getSqlType() == Types.TIMESTAMP) ?
	            TypeValues.cachedInteger(column.getScale()) : null;
	}

    @Override
    public String getNamespace() {
        return super.connection.getDialectName();
    }

    @Override
    public String getPosition()
    {
        return super.connection.getNormalizedId();
    }

    @Override
    protected MetaPackage newPackage()
    {
        return new SforceCatalog(this);
    }

    @Override
    public int getDataType()
    {
        // The last code in the registry, e.g. 30 registered types give 29.
        return super.connection.getTypeMapper().typeCount() - 1;
    }

    @Override
    public String getObjectName(int i)
    {
        return super.connection.getTypeMapper().findByCode(i).getLabel();
    }

    // Classification of field name
	static boolean isAuditFieldName(String name) {
		
		// Matching is exact and case-sensitive; Id, Name and OwnerId are not audit fields.
		if (name.compareTo(apiIsDeletedField) == 0
			|| name.compareTo(apiCreatedByIdField) == 0
			|| name.compareTo(apiCreatedDateField) == 0
            || name.compareTo(apiLastModifiedByIdField) == 0
            || name.compareTo(apiLastModifiedDateField) == 0
            || name.compareTo(apiLastActivityDateField) == 0
            || name.compareTo(apiSystemModstampField) == 0
            )
		    return true;
		
		return false;
	}

    public SforceFieldDescriptor resolveColumnType(Field field) {

        SforceFieldDescriptor rc;
        
        // Type ordinal 10 resolves to the int type under integer emulation; otherwise the lookup
        // uses the type's value string.
        if (isIntegerField(field) && field.getType().ordinal() == 10) {
            rc = FieldTypeRegistry.instance.findByName("int");
        } else {
            rc = FieldTypeRegistry.instance.findByName(field.getType().value());
        }

        // The currency and percent settings override whatever was found for ordinals 7 and 11.
        if (currencyDescribeType && field.getType().ordinal() == 7) {
            rc = FieldTypeRegistry.instance.currencyDouble;
        }

        if (percentDescribeType && field.getType().ordinal() == 11) {
            rc = FieldTypeRegistry.instance.percentDouble;
        }

        // A type the registry doesn't know falls back to unknown and skips the size-based
        // refinements below.
        if (rc == null) {
            rc = FieldTypeRegistry.instance.unknown;
        } else {
            // Size 22 becomes autonumber only for auto-number fields. Size 8 with any length but
            // 255 becomes html or long text area: length 32000 with isHtmlFormatted true gives
            // html, and a null flag gives long text area.
            if (rc.getColumnSize() == 22) {
                if (field.isAutoNumber()) {
                    rc = FieldTypeRegistry.instance.autonumber;
                }
            } else if (rc.getColumnSize() == 8 && field.getLength() != 255) {
                // Distinguish HTML and long text areas
                Boolean isHtmlFormatted = field.isHtmlFormatted();
                if (isHtmlFormatted != null && isHtmlFormatted)
                    rc = FieldTypeRegistry.instance.html;
                else
                    rc = FieldTypeRegistry.instance.longTextArea;
            }
        }
        return rc;
    }
}
