package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

import java.util.ArrayList;

/**
 * Base class for REST metadata handling.
 */
public class ZephyrTableMetaData
   extends AbstractResultMetaData
{
    /* revision keyword */
    @SuppressWarnings("unused")
    private static String revision = "$Revision: #1 $";

    /** Value returned by {@link #getNativeVersion()}. */
    public static final int SEARCH_MODE = 2;

    // Keys used in table and column definitions.

    public static final String PATH2 = "path";

    public static final String PATHS = "paths";

    public static final String IDENTITY_PATH = "identityPath";

    public static final String FIELD_LIST = "fieldList";

    public static final String FILTER = "filter";

    public static final String PAGE_SIZE = "pageSize";

    public static final String START_ROW = "startRow";

    public static final String PAGE_NUMBER = "pageNumber";

    public static final String PAGE_ROWS = "pageRows";

    public static final String NEXT_PAGE = "nextPage";

    public static final String NEXT_PARAM = "nextParam";

    public static final String TOTAL_RESULTS = "totalResults";

    public static final String HAS_MORE = "hasMore";

    public static final String CAN_RETRIEVE = "canRetrieve";

    public static final String NAME = "name";

    public static final String SINGULAR = "singular";

    public static final String PLURAL = "plural";

    public static final String DATABASE_VERSION_NUMBER = "databaseVersionNumber";

    public static final String EXPORT_NAME = "exportName";

    public static final String BULKABLE = "bulkable";

    public static final String CSV_HEADERS = "csvHeaders";

    public static final String PARAMETER = "parameter";

    public static final String ECHOED = "echoed";

    /**
     * MANDATORY, CONTENT, HEADER and IGNORANCE are the stored XML attribute names that
     * ZephyrColumn uses for its case-sensitive, content, unsigned and read-only flags. Renaming
     * any of them changes the stored format.
     */
    public static final String MANDATORY = "mandatory";

    public static final String CONTENT = "content";

    public static final String HEADER = "header";

    public static final String IGNORANCE = "ignorance";

    public static final String WRITE_ONLY = "writeOnly";

    public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";

    public static final String NOSERVER = "noserver";

    private String summary;
    /**
     * The numbers of the connection's server version, e.g. {2, 1} for "2.1". This stays null until
     * initFrom runs.
     */
    private int[] indexes;


    /**
     * Create an empty instance.
     *
     * @param ln           The lookup.
     * @param driver       The driver.
     * @param serverProps  The server properties.
     */
    public ZephyrTableMetaData(final MetaDatabase ln, final AbstractApiDriver driver, final ConnectionProperties serverProps)
    {
        super(ln, driver, serverProps);
    }


    private final ZephyrColumnType getColumn(final int columnId)
    {
        // The type is looked up by ID in the connection's type mapper. The cast requires that
        // mapper to return ZephyrColumnType values.
        return (ZephyrColumnType) super.connection.getTypeMapper().findByCode(columnId);
    }


    /** {@inheritDoc} */
    @Override
    public Boolean isAutoIncrement(final int columnId)
    {

        // The codes listed report FALSE. Any other code returns null, which leaves the answer
        // undetermined.
        switch (getColumn(columnId).getTypeCode())
        {
            case -6:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 25:
                return Boolean.FALSE;
            default:
                return null;
        }
    }


    /** {@inheritDoc} */
    @Override
    public Boolean isReadOnly(final int columnId)
    {
        return Boolean.FALSE;
    }


    @Override
    public Boolean getLabel2(final int columnId2)
    {
        return false;
    }


    @Override
    public String getLabel(final int columnId2)
    {
        return getColumn(columnId2).getName();
    }


    /** {@inheritDoc} */
    @Override
    public Integer getDisplaySize(final int columnId)
    {

        // The same codes as in isAutoIncrement, plus 93, report a display size of 0. Any other
        // code gives null.
        switch (getColumn(columnId).getTypeCode())
        {
            case -6:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 25:
            case 93:
                return TypeValues.cachedInteger(0);
            default:
                return null;
        }
    }


    @Override
    public Integer getRadix(final int columnId)
    {
        return getColumn(columnId).getNumericScale();
    }


    /** {@inheritDoc} */
    @Override
    public Integer getMaxSize(final int columnId)
    {

        final int size;

        // The codes shared with isAutoIncrement give 10 and code 60 gives 2. Any other code
        // returns null rather than a size.
        switch (getColumn(columnId).getTypeCode())
        {
            case -6:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 25:
                size = 10;
                break;
            case 60:
                size = 2;
                break;
            default:
                return null;
        }

        return TypeValues.cachedInteger(size);
    }

    /** {@inheritDoc} */
    @Override
    public Integer getColumnIndex(final MetaColumn column)
    {

        final int typeCode = column.getTypeCode();
        int size = 0;

        // The column type's size mode selects where the value comes from.
        switch (getColumn(typeCode).getDecimalDigits())
        {
            case 1:
                size = column.getPrecision();
                break;

            case 2:
                size = column.getLength();
                break;

            case 3:
                // Mode 3 ignores the column and returns the type's own precision.
                return getColumn(typeCode).getPrecision();

            // Size modes outside 1 to 3 report 0.
            default:
                break;
        }

        return TypeValues.cachedInteger(size);
    }


    /** {@inheritDoc} */
    @Override
    public Integer getOrdinal(final MetaColumn column)
    {

        // This uses the Hsql type code, whereas getColumnIndex uses getTypeCode. The scale is
        // returned only for the codes listed.
        final int sqlType = column.getHsqlTypeCode();

        switch (sqlType)
        {
            case -6:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 25:
            case 93:
                break;
            default:
                return null;
        }

        return TypeValues.cachedInteger(column.getScale());
    }


    /** {@inheritDoc} */
    @Override
    public int getNativeVersion()
    {
        return 2;
    }


    /**
     * Returns the name of the row identifier column.
     * @return <CODE>ROWID</CODE> when system column names are mapped, else <CODE>id</CODE>
     */
    @Override
    public String getCatalog()
    {
        return super.properties.getBoolean("mapsystemcolumnnames") ?
               "ROWID" : "id";
    }


    /** Returns array of index positions. */
    public int[] getIndexes()
    {
        return this.indexes;
    }

    /** Returns position of first index component. */
    public int getFirstIndex()
    {
        // These accessors throw NullPointerException before initFrom has run. They throw
        // ArrayIndexOutOfBoundsException when the key has fewer components than the position asked
        // for.
        return this.indexes[0];
    }

    /** Returns position of second index component. */
    public int getSecondIndex()
    {
        return this.indexes[1];
    }

    /** Returns position of third index component. */
    public int getThirdIndex()
    {
        return this.indexes[2];
    }

    /** Returns position of fourth index component. */
    public int getFourthIndex()
    {
        return this.indexes[3];
    }

    /**
     * Lists the available tables and initializes a collection with their metadata.
     * @param conn the connection
     */
    @Override
    protected void initFrom(final RestConnection conn)
    {
        final ArrayList<MetaPackage> requests = new ArrayList<MetaPackage>();

        // All tables are loaded into this single collection before it is handed to setCollections.
        final MetaDataCollection req = createRequest();

        ((ZephyrConnection) conn).loadTables(req);
        requests.add(req);

        // Set a collection member in the superclass
        setPackages(requests);

        // The connection must be a ZephyrConnection.
        final ServerVersion props = ((ZephyrConnection)conn).getProperties();
        // Captured once per initFrom call. getNamespace returns the summary, which is null before
        // the first call.
        this.indexes = props.getKeyIndexes();
        this.summary = props.toString();
    }


    /** {@inheritDoc} */
    @Override
    public String getNamespace()
    {
        return this.summary;
    }


    /** {@inheritDoc} */
    @Override
    public String getPosition()
    {
        return super.connection.getNormalizedId();
    }


    /** {@inheritDoc} */
    @Override
    public boolean supportsRefresh()
    {
        return false;
    }

}
