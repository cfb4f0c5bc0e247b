/*
 * Reads the driver's '*'-prefixed metadata properties once into final fields, resolves an optional
 * query visitor constructor, and registers the first instance for each driver ID in a static map
 * that loadSessionProps reads. Connections, session factories and native metadata are built on
 * each call and handed this driver, while the type mapper is cached statically per driver ID and
 * shared by every instance with that ID. processViews copies view field definitions into their
 * source tables. Table and column creation throw not-supported errors.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.QueryVisitor;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Driver for the Zephyr REST API, configured from the driver's metadata properties.
 */
public class ZephyrDriver extends AbstractApiDriver
{

    /**
     * Stays null when no handler class is registered for the driver, which makes
     * createQueryProcessor return null.
     */
    private Constructor<?> visitorConstructor = null;

    /**
     * Shared by all instances and guarded by synchronizing on itself. Only the first driver built
     * for an ID is stored; later instances with the same ID are never returned by
     * loadSessionProps.
     */
    private static final Map<String, ZephyrDriver> instances = new HashMap<String, ZephyrDriver>();

    private PagingInfo settings;
    private final String baseUrl;
    private final String oauthUrl;
    private final String fieldsSpec;
    private final boolean emptyFields;
    private final String resultsSpec;
    private final boolean caseSensitive;
    private final String internalSpec;
    private final int maxUrlLength;
    private final int maxParams;
    private final boolean bulkable;
    private final boolean csvHeaders;
    private final boolean patchUpdate;
    private final boolean putInsert;
    private final Map<String,String> defaultValues;

    /**
     * Static, so one type map per driver ID serves all instances; access is synchronized on the
     * map.
     */
    private static final Map<String, ZephyrTypeMap> metadataCache = new HashMap<String, ZephyrTypeMap>();

    /**
     * @param driver The driver ID.
     */
    public ZephyrDriver(final String driver)
    {

        super(driver);

        // The visitor must expose a public constructor taking a RestConnection; getConstructor
        // fails otherwise, and that failure aborts driver construction with a RuntimeException.
        final Class<?> visitorClass = MetaDatabase.lookupHandlerClass(driver);
        if (visitorClass != null)
        {
            try
            {
                this.visitorConstructor = visitorClass.getConstructor(RestConnection.class);
            }
            catch (Exception e)
            {
                throw new RuntimeException("Something is wrong with the expression visitor " + visitorClass.getName(), e);
            }
        }

        final OrderedProperties props = MetaDatabase.lookupProperties(driver);
        // loadGlobalProps turns an empty value into null, so callers of these getters only need a
        // null check.
        this.baseUrl = loadGlobalProps(props.get("*base"));
        this.oauthUrl = loadGlobalProps(props.get("*oauth"));
        this.fieldsSpec = loadGlobalProps(props.get("*fields"));
        this.internalSpec = loadGlobalProps(props.get("*internal"));
        this.resultsSpec = loadGlobalProps(props.get("*results"));
        // The two booleans differ in default: bulkable and casesensitive are on only when set
        // truthy, while csvheaders is on unless set falsy, so an absent csvheaders property means
        // true.
        this.bulkable = DataUtils.isTruthy(props.get("*bulkable"));
        this.caseSensitive = DataUtils.isTruthy(props.get("*casesensitive"));
        this.csvHeaders = ! DataUtils.isFalsy(props.get("*csvheaders"));
        final String maxurl = props.get("*maxurl");
        // Integer.parseInt throws NumberFormatException for a non-numeric value, failing
        // construction; an absent or empty value gives 4000 here and 0 for maxparam.
        this.maxUrlLength = DataUtils.isEmpty(maxurl) ? 4000 : Integer.parseInt(maxurl);
        final String maxparam = props.get("*maxparam");
        this.maxParams = DataUtils.isEmpty(maxparam) ? 0 : Integer.parseInt(maxparam);

        final String emptyFields = props.get("*emptyfields");
        // Unset means true; a set value counts only if truthy.
        this.emptyFields = DataUtils.isEmpty(emptyFields) || DataUtils.isTruthy(emptyFields);

        final String httpUpdate = props.get("*httpupdate");
        // Only the exact word PATCH, in any letter case, enables it; any other value or none
        // leaves it false. The same holds for PUT below.
        this.patchUpdate = !DataUtils.isEmpty(httpUpdate) && httpUpdate.equalsIgnoreCase("PATCH");

        final String httpInsert = props.get("*httpinsert");
        this.putInsert = !DataUtils.isEmpty(httpInsert) && httpInsert.equalsIgnoreCase("PUT");

        this.defaultValues = new HashMap<String, String>();
        this.settings = new PagingMetadata(this, "");

        // Collects every '*default.' key with its prefix removed: substring(9) drops the nine
        // characters of '*default.', so '*default.region=eu' is stored as region mapped to eu.
        for (final Map.Entry<String, String> entry : props.entrySet())
        {
            if (entry.getKey().startsWith("*default."))
            {
                this.defaultValues.put(entry.getKey().substring(9), entry.getValue());
            }
        }

        // The check-then-put runs under the lock so two drivers built at once for the same ID
        // cannot both register.
        synchronized (ZephyrDriver.instances)
        {
            if (! ZephyrDriver.instances.containsKey(driver))
            {
                ZephyrDriver.instances.put(driver, this);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getDialectName()
    {
        return "2";
    }

    /** {@inheritDoc} */
    @Override
    public RestConnection openConnection(final ExecutionContext confimpl,
                                          final ConnectionProperties driverProps,
                                          final ConnectionProperties connProps,
                                          final MetaDatabase metadata
                                         )
    {
        // Each call makes a new connection bound to this driver.
        return new ZephyrConnection(this, confimpl, driverProps, connProps, metadata);
    }

    /** {@inheritDoc} */
    @Override
    public RequestPool getSchemaHelper()
    {
        return new ZephyrSessionFactory(this);
    }

    /** {@inheritDoc} */
    @Override
    public NativeMetaData createNativeMetaData(final MetaDatabase ln, final ConnectionProperties serverProps)
        throws PhoenixException
    {
        return new ZephyrTableMetaData(ln, this, serverProps);
    }

    /** {@inheritDoc} */
    @Override
    public NamedFieldList buildCreateTable(final MetaTable table) throws PhoenixException
    {
        // Table creation is not supported by this driver.
        throw ErrorFactory.notSupported("");
    }

    /** {@inheritDoc} */
    @Override
    public NamedItem buildCreateColumn() throws PhoenixException
    {
        throw ErrorFactory.notSupported("");
    }

    /** {@inheritDoc} */
    @Override
    public QueryVisitor createQueryProcessor(final RestConnection conn) throws PhoenixException
    {

        // No registered visitor class means the caller gets no query processor rather than an
        // error.
        if (this.visitorConstructor == null)
        {
            return null;
        }

        try
        {
            // Each call builds a new visitor for the given connection.
            return (QueryVisitor)this.visitorConstructor.newInstance(conn);
        }
        catch (Exception ex)
        {
            // An exception thrown inside the visitor's constructor also lands here, wrapped by
            // reflection. It is reported as error 9940 together with the constructor name and the
            // message.
            throw ErrorFactory.errorWithArgs(ex, 9940, new Object[] {this.visitorConstructor.getName(), ex.getMessage()});
        }
    }

    /** {@inheritDoc} */
    @Override
    public PagingInfo getDefaultCatalog()
    {
        return this.settings;
    }

    /**
     * Returns the driver instance registered for the given driver ID.
     * @param driverId the driver ID
     * @return the registered driver (or <CODE>null</CODE>)
     */
    public static ZephyrDriver loadSessionProps(final String driverId)
    {
        // Returns null when no driver with that ID has been constructed.
        synchronized (ZephyrDriver.instances)
        {
            return ZephyrDriver.instances.get(driverId);
        }
    }

    /**
     * Normalizes an empty property value to null; a non-empty value is returned as is.
     */
    private static String loadGlobalProps(final String value)
    {

        if (DataUtils.isEmpty(value))
        {
            return null;
        }

        return value;
    }

    /**
     * Applies the pending view definitions to their tables.
     * @param proto the protocol handler
     * @param tables the table metadata
     * @param log the log message accumulator
     */
    final void processViews(final ProtocolHandler proto, final MetaDataCollection tables, final LogBuilder log)
    {

        // tables must hold a ZephyrTableMetaData root, otherwise the cast throws
        // ClassCastException.
        final ZephyrTableMetaData ztables = (ZephyrTableMetaData)tables.getRoot();
        final Map<String, String> includeMap = ztables.getViews();

        if (log.isLoggable(Level.FINE))
        {
            proto.log(log, Level.FINE, getClass(), "processViews", "[pendingViews=" + typeName(includeMap) + ']');
        }
        // The map is logged before this check, so a null map still shows up in FINE output as
        // null.
        if (includeMap == null)
        {
            return;
        }

        // Iterate over table name/view definition pairs
        for (final Map.Entry<String, String> entry : includeMap.entrySet())
        {
            if (log.isLoggable(Level.FINE))
            {
                proto.log(log, Level.FINE, getClass(), "processViews", "[key=" + typeName(entry.getKey()) + "][value=" + typeName(entry.getValue()) + ']');
            }
            // get the source table
            final EntityMetadata sourceTable = (EntityMetadata)tables.findObject(entry.getKey());
            if (sourceTable == null)
            {
                // A missing table is only logged
                if (log.isLoggable(Level.FINE))
                {
                    proto.log(log, Level.FINE, getClass(), "processViews", "[table=" + typeName(entry.getKey()) + "][missing_pseudo_table]");
                }
            }
            else
            {
                // Lookup uses the collection's own findObject, so an unmatched name falls to the
                // logged branch rather than throwing.
                sourceTable.addFieldsFrom(tables, this, entry.getValue());
            }
        }
    }

    /** Returns a string to describe the type for a message parameter. */
    private static String typeName(final Object parm)
    {
        // null becomes the word null and an empty string stays empty, so neither gets quotes or
        // braces.
        if (parm == null)
        {
            return "null";
        }
        if (parm instanceof String && ((String)parm).length() == 0)
        {
            return "";
        }
        // A map is shown by its keys only, for example keys a and b give <a,b>.
        if (parm instanceof Map)
        {
            final StringBuilder buf = new StringBuilder();
            for (final Object item : ((Map<?,?>)parm).keySet())
            {
                buf.append(buf.length() == 0 ? '<' : ',')
                   .append(item);
            }
            return buf.append('>')
                      .toString();
        }
        // Enclose used values in brackets and quotes
        // so it is clear when the values are blank.
        return parm instanceof CharSequence ? '"' + parm.toString() + '"' : '{' + parm.toString() + '}';
    }

    /**
     * Gets the <code>*base</code> property value.
     * @return the value (or <CODE>null</CODE>)
     */
    public String getBaseUrl()
    {
        return this.baseUrl;
    }

    /**
     * Gets the <code>*oauth</code> property value.
     * @return the value (or <CODE>null</CODE>)
     */
    public String getOauthUrl()
    {
        return this.oauthUrl;
    }

    /**
     * These accessors pass straight through to the paging settings created in the constructor; the
     * method names do not match the settings they return, so go by the delegated call.
     */
    public String getCatalogName()
    {
        return this.settings.getRowOffsetParameter();
    }

    public String getSchemaName()
    {
        return this.settings.getPageNumberParameter();
    }

    public String getProductName()
    {
        return this.settings.getPageSizeParameter();
    }

    /**
     * Like the accessors above, these return the paging settings' numeric and element values
     * unchanged.
     */
    final int getFetchSize()
    {
        return this.settings.getFirstRowNumber();
    }

    final int getMaxStringLength()
    {
        return this.settings.getFirstPageNumber();
    }

    final int getMaxBinaryLength()
    {
        return this.settings.getMaximumPageSize();
    }

    final String getQuoteString()
    {
        return this.settings.getNextPageElement();
    }

    final String getEscapeString()
    {
        return this.settings.getNextPageParameter();
    }

    final String getIdentifierQuote()
    {
        return this.settings.getTotalRowsElement();
    }

    final String getCatalogSeparator()
    {
        return this.settings.getHasMoreElement();
    }

    /**
     * Returns the <code>*fields</code> property value.
     */
    final String getFieldsSpec()
    {
        return this.fieldsSpec;
    }

    /**
     * Returns the <code>*results</code> property value.
     */
    final String getResultsSpec()
    {
        return this.resultsSpec;
    }

    /**
     * Returns the maximum URL string length we generate (4000 unless configured).
     */
    final int getMaxUrlLength()
    {
        return this.maxUrlLength;
    }

    /**
     * Returns the maximum number of URL params we generate (0 unless configured).
     */
    final int getMaxParams()
    {
        return this.maxParams;
    }

    /**
     * Returns the <code>*emptyfields</code> setting (true when unset).
     */
    final boolean isEmptyFields()
    {
        return this.emptyFields;
    }

    /**
     * Returns a copy of the <code>*default.</code> property values.
     */
    final Map<String, String> getDefaultValues()
    {
        // Returns a new map so callers can change it without altering the driver's defaults.
        final Map<String, String> map = new HashMap<String, String>(this.defaultValues.size());
        map.putAll(this.defaultValues);
        return map;
    }

    /**
     * Returns the <code>*internal</code> property value.
     */
    final String getInternalSpec()
    {
        return this.internalSpec;
    }

    /**
     * Returns whether PATCH is used to update (modify) a resource.
     */
    final boolean usesPatchForUpdate()
    {
        return this.patchUpdate;
    }

    /**
     * Returns whether PUT is used to add (insert) a resource.
     */
    final boolean usesPutForInsert()
    {
        return this.putInsert;
    }

    /**
     * Returns the <code>*bulkable</code> setting.
     */
    final boolean isBulkable()
    {
        return this.bulkable;
    }

    /**
     * Returns the <code>*csvheaders</code> setting (true unless set false).
     */
    final boolean isCsvHeaders()
    {
        return this.csvHeaders;
    }

    /** {@inheritDoc} */
    @Override
    public ZephyrTypeMap getTypeMapper()
    {
        // Holding the lock across lookup and creation ensures one ZephyrTypeMap per driver ID even
        // under concurrent first calls.
        synchronized (metadataCache)
        {
            ZephyrTypeMap tm = metadataCache.get(getDriverId());

            if (tm == null)
            {
                // Built from this instance's driver properties, but later instances with the same
                // ID reuse whatever the first call created.
                tm = new ZephyrTypeMap(getDriverProperties());

                metadataCache.put(getDriverId(), tm);
            }

            return tm;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void applyProperties(final Properties drvProps)
    {
        // Ignore case unless the driver is case sensitive
        final String qviInfo = this.caseSensitive ? "false" : "true";
        // A case-sensitive driver sets sql.ignore_case to false; otherwise it is true.
        drvProps.setProperty("sql.ignore_case", qviInfo);
    }
}
