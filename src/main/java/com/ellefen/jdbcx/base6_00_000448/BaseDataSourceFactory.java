/*
 * Rebuilds a driver data source from a JNDI Reference. getObjectInstance compares the Reference's
 * class name with a name built from getDriverName. On a match it instantiates that class,
 * preferring a variant whose name ends in "40", and passes the Reference to loadProperties.
 * loadProperties copies each known RefAddr into a field or setter of the new BaseDataSource,
 * looked up by the string constants at the end of the class and converted to Integer or Boolean
 * where the field needs it. It then calls implLoadProperties so a subclass can read its own
 * addresses last.
 */
package com.ellefen.jdbcx.base6_00_000448;

import com.ellefen.jdbc.base6_00_000448.ClassNameUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI reaches this class only through getObjectInstance. The factory keeps no instance state, so
 * the driver name is worked out again on every call from toString().
 */
public class BaseDataSourceFactory implements ObjectFactory
{

//----------------------------------------------------------------------
// ObjectFactory interface

    @Override
    public Object getObjectInstance(Object refObj, 
                                    Name name,
                                    Context nameCtx, 
                                    Hashtable<?, ?> env)
        throws Exception
    {
        // Null is the result for every unmatched Reference; it is replaced only inside the
        // matching branch.
        BaseDataSource dataSource = null;
        // The cast assumes refObj is a javax.naming.Reference. Any other object throws
        // ClassCastException out of this method rather than producing null. A null refObj passes
        // the cast and then fails with NullPointerException at getClassName.
        Reference ref = (Reference)refObj;

        // Return a BaseDataSource only if we recognize it.
        // If not, then we return null.  The spec says that if an object could not
        // be recognized, then null is returned, so that the next ObjectFactory
        // can try its brand of magic.

        // Check to see if we recognize the referencable
        String driverName = getDriverName ();
        // For example, a driver name of "Sample" gives "com.ellefen.jdbcx.sample.SampleDataSource".
        // The package part is lower-cased and the class part keeps its case.
        String thisClass = "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName + "DataSource";
        // String.equals makes this exact and case-sensitive. A Reference naming the "40" class
        // itself does not match, because only the plain thisClass is compared.
        if ( ref.getClassName().equals( thisClass ) )
        {
            // Only ClassNotFoundException triggers the fallback. InstantiationException and
            // IllegalAccessException escape through the throws Exception clause, as does a
            // ClassCastException when the loaded class is not a BaseDataSource. With the driver
            // name "Sample", the first lookup is com.ellefen.jdbcx.sample.SampleDataSource40, and
            // the plain name is tried only if that class is absent.
            try {
                // Try the class name with the "40" suffix first
                dataSource = (BaseDataSource)Class.forName(thisClass + "40").newInstance();
            } catch (ClassNotFoundException e) {
                // Fall back to the plain class name
                dataSource = (BaseDataSource)Class.forName(thisClass).newInstance();
            }
            // Use the ref addresses to set the properties.
            loadProperties (ref, dataSource);
        }

        // A matched Reference yields an object that has already been through loadProperties and
        // implLoadProperties, so callers receive a configured data source.
        return dataSource;
    }

    /**
     * Each property has its own try block catching only NullPointerException. Reference.get
     * returns null when no RefAddr has that type, and calling getContent on null lands in the
     * catch, so one absent key never stops the rest. Other failures are not caught. Non-String
     * content throws ClassCastException, and unparsable numeric text throws NumberFormatException.
     * Either one leaves the data source partly filled and ends getObjectInstance with that
     * exception.
     */
    private final void loadProperties(Reference ref, BaseDataSource ds)
    {
        try {
            RefAddr databaseName = ref.get(JNDI_PROP_DATABASE_NAME);
            // A RefAddr that is present but holds null content stores null here instead of keeping
            // the default, because casting null to String does not throw.
            ds.databaseName = (String)databaseName.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr dataSourceName = ref.get(JNDI_PROP_DATA_SOURCE_NAME);
            ds.dataSourceName = (String)dataSourceName.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr description = ref.get(JNDI_PROP_DESCRIPTION);
            ds.description = (String)description.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr password = ref.get(JNDI_PROP_PASSWORD);
            // Password and user go through setPassword and setUser rather than direct field
            // writes, so whatever those setters do also runs on values read from JNDI.
            ds.setPassword((String)password.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr portNumber = ref.get(JNDI_PROP_PORT_NUMBER);
            // portNumber is stored as the raw String, unlike proxyPort further down, so text such
            // as "abc" is accepted here without any error.
            ds.portNumber = (String)portNumber.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr roleName = ref.get(JNDI_PROP_ROLE_NAME);
            ds.roleName = (String)roleName.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr serverName = ref.get(JNDI_PROP_SERVER_NAME);
            ds.serverName = (String)serverName.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr user = ref.get(JNDI_PROP_USER);
            ds.setUser((String)user.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr spyAttributes = ref.get(JNDI_PROP_SPY_ATTRIBUTES);
            ds.spyAttributes = (String)spyAttributes.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr loginTimeout = ref.get(JNDI_PROP_LOGIN_TIMEOUT);
            // new Integer(String) parses base 10, so "30" becomes 30. " 30", "30s" or null content
            // throw NumberFormatException, which this catch does not take.
            ds.loginTimeout = new Integer((String)loginTimeout.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr alternateServers = ref.get(JNDI_PROP_ALTERNATE_SERVERS);
            ds.alternateServers = (String)alternateServers.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr connectionRetryCount = ref.get(JNDI_PROP_CONNECTION_RETRY_COUNT);
            // Retry count and delay are parsed like loginTimeout. A value such as "-1" parses and
            // is stored as given, since no range is checked here.
            ds.connectionRetryCount = new Integer((String)connectionRetryCount.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr connectionRetryDelay = ref.get(JNDI_PROP_CONNECTION_RETRY_DELAY);
            ds.connectionRetryDelay = new Integer((String)connectionRetryDelay.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr addr = ref.get(JNDI_PROP_LOAD_BALANCING);
            String b = (String)addr.getContent();
            // new Boolean(String) is true only for "true" in any letter case. "TRUE" gives true,
            // while "yes", "1" or null content give false rather than the default.
            ds.loadBalancing = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr aClass = ref.get(JNDI_PROP_JAVA_DOUBLE_TO_STRING);
            String b = (String)aClass.getContent();
            // Same Boolean rule as loadBalancing. A present key with any text other than "true"
            // sets javaDoubleToString to false.
            ds.javaDoubleToString = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr aClass = ref.get(JNDI_PROP_ENABLE_BULK_LOAD);
            String b = (String)aClass.getContent();
            ds.enableBulkLoad = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr aClass = ref.get(JNDI_PROP_BULK_LOAD_BATCH_SIZE);
            String b = (String)aClass.getContent();
            // The same base-10 parse as the other Integer fields, done in two steps through b. An
            // empty string throws NumberFormatException.
            ds.bulkLoadBatchSize = new Integer(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr javaBehavior = ref.get(JNDI_PROP_JDBC_BEHAVIOR);
            String ss = (String)javaBehavior.getContent();
            // This value is parsed to a primitive with Integer.parseInt and handed to
            // setJDBCBehavior instead of being assigned to a field. For example, "1" passes 1. The
            // same NumberFormatException rule applies.
            ds.setJDBCBehavior(Integer.parseInt(ss));
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr b = ref.get(JNDI_PROP_BATCH_PERFORMANCE_WORKAROUND);
            String ss = (String)b.getContent();
            ds.batchPerformanceWorkaround = new Boolean(ss);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr r = ref.get(JNDI_PROP_REGISTER_STATEMENT_MBEAN);
            String ss = (String)r.getContent();
            // Same Boolean rule, so only "true" in any case turns on
            // registerStatementPoolMonitorMBean.
            ds.registerStatementPoolMonitorMBean = new Boolean(ss);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_MAX_POOLED_STATEMENTS);
            // maxPooledStatements is parsed on its own, with no check against the pool sizes read
            // below.
            ds.maxPooledStatements = new Integer((String)s.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr importStatements = ref.get(JNDI_PROP_IMPORT_STATEMENT_POOL);
            ds.importStatementPool = (String)importStatements.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }


        // initialPoolSize, minPoolSize and maxPoolSize are each converted independently. Nothing
        // here enforces min ≤ initial ≤ max, so 10, 5 and 2 are stored exactly as given.
        try {
            RefAddr u = ref.get(JNDI_PROP_INITIAL_POOL_SIZE);
            ds.initialPoolSize = new Integer((String)u.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr v = ref.get(JNDI_PROP_MIN_POOL_SIZE);
            ds.minPoolSize = new Integer((String)v.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        

        try {
            RefAddr w = ref.get(JNDI_PROP_MAX_POOL_SIZE);
            ds.maxPoolSize = new Integer((String)w.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr x = ref.get(JNDI_PROP_MAX_IDLE_TIME);
            // maxIdleTime and propertyCycle follow the same Integer conversion, and each failure
            // is independent of its neighbours.
            ds.maxIdleTime = new Integer((String)x.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr y = ref.get(JNDI_PROP_PROPERTY_CYCLE);
            ds.propertyCycle = new Integer((String)y.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr locktimeout = ref.get(JNDI_PROP_INSENSITIVE_RESULTSET_BUFFER_SIZE);
            ds.insensitiveResultSetBufferSize = new Integer((String)locktimeout.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }


        try {
            RefAddr locktimeout = ref.get(JNDI_PROP_EXTENDEDOPTIONS);
            // extendedOptions is kept as free text; it is not parsed here.
            ds.extendedOptions = (String)locktimeout.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr locktimeout = ref.get(JNDI_PROP_RESULTSETMETADATAOPTIONS);
            // resultsetMetaDataOptions is converted with new Integer, so only decimal text such as
            // "1" is accepted.
            ds.resultsetMetaDataOptions = new Integer((String)locktimeout.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr initializationString = ref.get(JNDI_PROP_INITIALIZATIONSTRING);
            ds.initializationString = (String)initializationString.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_LOADLIBRARYPATH);
            ds.loadLibraryPath = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_APPLICATIONNAME);
            ds.applicationName = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_CLIENTHOSTNAME);
            ds.clientHostName = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_CLIENTUSER);
            ds.clientUser = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_ACCOUNTINGINFO);
            ds.accountingInfo = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_PROGRAMID);
            ds.programID = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_WORKAROUNDS);
            // workarounds and convertNull are parsed as decimal integers, so a value written in
            // another notation, such as "0x2", throws NumberFormatException.
            ds.workarounds = new Integer((String)s.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr s = ref.get(JNDI_PROP_CONVERT_NULL);
            ds.convertNull = new Integer((String)s.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr loginTimeout = ref.get(JNDI_PROP_QUERY_TIMEOUT);
            // Parsed like loginTimeout, so "0" becomes 0 and is stored without adjustment.
            ds.queryTimeout = new Integer((String)loginTimeout.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_FAILOVER_MODE);
            // failoverMode and failoverGranularity are copied as raw text. Their allowed values
            // are not checked in this method.
            ds.failoverMode = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_FAILOVER_GRANULARITY);
            ds.failoverGranularity = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }
        
        try {
            RefAddr addr = ref.get(JNDI_PROP_FAILOVER_PRECONNECT);
            String b = (String)addr.getContent();
            // Same Boolean rule: a failoverPreconnect value of "false", "no" or null content all
            // store false.
            ds.failoverPreconnect = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        // One catch covers the whole fallback chain. catalogOptions wins when present, and
        // catalogIncludesSynonyms is consulted only when catalogOptions is absent. When both are
        // absent, catalogOptions keeps its default.
        try {
            RefAddr r = ref.get(JNDI_PROP_CATALOGOPTIONS);
            if (r != null) {
                // r is non-null here, but null content still reaches new Integer and throws
                // NumberFormatException rather than the caught type.
                ds.catalogOptions = new Integer((String)r.getContent());
            } else {
                r = ref.get(JNDI_PROP_CATALOGINCLUDESSYNONYMS);
                if (r != null) {
                    String catalogIncludesSynonyms = (String) r.getContent();
                    // Any letter case of FALSE maps to 0, and every other text, including "no" or
                    // "0", maps to 2. For example, "False" gives 0 and "true" gives 2. Null
                    // content throws NullPointerException at compareToIgnoreCase and is caught,
                    // leaving the default.
                    if (catalogIncludesSynonyms.compareToIgnoreCase("FALSE") == 0) {
                        ds.catalogOptions = new Integer (0);
                    } else {
                        ds.catalogOptions = new Integer (2);
                    }
                }
            }
        }
        catch (NullPointerException e) {
                // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_CRYPTO_PROTOCOL_VERSION );
            // Like the other String properties, the value is stored without trimming or
            // validation.
            ds.cryptoProtocolVersion = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_SERVICE_PRINCIPAL_NAME );
            ds.servicePrincipalName = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_LOGIN_CONFIG_NAME);
            ds.loginConfigName = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get(JNDI_PROP_RANDOM_GENERATOR);
            ds.randomGenerator = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_SECURE_RANDOM_ALGORITHM);
            ds.secureRandomAlgorithm = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_HOST_NAME_IN_CERTIFICATE);
            ds.hostNameInCertificate = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_IS_TLS_TUNNEL);
            // The Boolean is built inline from the content. "True" sets isTLSTunnel true, and null
            // content sets it false.
            ds.isTLSTunnel = new Boolean((String)s.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_KEY_PASSWORD );
            // Key, keystore and truststore passwords are written straight to fields, not through a
            // setter as the connection password is.
            ds.keyPassword = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_KEYSTORE );
            ds.keystore = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_KEYSTORE_PASSWORD );
            ds.keystorePassword = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_TRUSTSTORE );
            ds.truststore = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_TRUSTSTORE_PASSWORD );
            ds.truststorePassword = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_PROXY_HOST );
            ds.proxyHost = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_PROXY_PORT );
            // proxyPort is converted to Integer with no range check. For example, "8080" becomes
            // 8080, and "70000" or "-1" is kept as given.
            ds.proxyPort = new Integer((String)s.getContent());
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_PROXY_USER );
            ds.proxyUser = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr s = ref.get( JNDI_PROP_PROXY_PASSWORD );
            // Like keyPassword, proxyPassword is assigned directly, so null content replaces the
            // default with null.
            ds.proxyPassword = (String)s.getContent();
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr addr = ref.get( JNDI_PROP_USE_SYSTEM_PROXY_OPTIONS );
            String b = (String)addr.getContent();
            // Same Boolean rule: only "true" in any case sets useSystemProxyOptions true.
            ds.useSystemProxyOptions = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr addr = ref.get( JNDI_PROP_VALIDATE_IS_CLOSED );
            String b = (String)addr.getContent();
            ds.validateIsClosed = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        try {
            RefAddr addr = ref.get( JNDI_PROP_VALIDATE_SERVER_CERTIFICATE );
            String b = (String)addr.getContent();
            // A present key holding anything but "true", such as "yes", sets
            // validateServerCertificate to false.
            ds.validateServerCertificate = new Boolean(b);
        }
        catch (NullPointerException e) {
            // just keep BaseDataSource default
        }

        // This runs after every base property above. An override therefore sees the values already
        // loaded, may replace any of them, and receives the same Reference to read addresses this
        // class does not know.
        implLoadProperties(ref, ds);        
    }

    /**
     * Empty in the base class, so nothing extra is loaded. An override gets the freshly created
     * instance typed as BaseDataSource.
     */
    protected void implLoadProperties(Reference ref, BaseDataSource ds)
    {

    }

    /**
     * This method is public and non-final, so a subclass can override it and change which class
     * name getObjectInstance matches and loads. The value comes from ClassNameUtil.extractBaseName
     * applied to toString() with the suffix "DataSourceFactory". Overriding toString() therefore
     * changes the input to that extraction.
     */
    public String getDriverName()
    {
        return ClassNameUtil.extractBaseName (toString(), "DataSourceFactory");
    }

    // property constants for JNDI
    final static private String JNDI_PROP_DATABASE_NAME = "databaseName";
    /**
     * Each constant is the address type passed to Reference.get. The text must equal the type
     * stored in the Reference; otherwise the lookup returns null and the field keeps its default.
     */
    final static private String JNDI_PROP_DATA_SOURCE_NAME = "dataSourceName";
    final static private String JNDI_PROP_DESCRIPTION = "description";
    final static private String JNDI_PROP_PASSWORD = "password";
    final static private String JNDI_PROP_USER = "user";
    final static private String JNDI_PROP_PORT_NUMBER = "portNumber";
    final static private String JNDI_PROP_ROLE_NAME = "roleName";
    final static private String JNDI_PROP_SERVER_NAME = "serverName";
    final static private String JNDI_PROP_SPY_ATTRIBUTES = "spyAttributes";
    final static private String JNDI_PROP_LOGIN_TIMEOUT = "loginTimeout";
    final static private String JNDI_PROP_ALTERNATE_SERVERS = "alternateServers";
    final static private String JNDI_PROP_CONNECTION_RETRY_COUNT = "connectionRetryCount";
    final static private String JNDI_PROP_CONNECTION_RETRY_DELAY = "connectionRetryDelay";
    final static private String JNDI_PROP_LOAD_BALANCING = "loadBalancing";
    /**
     * Reference.get compares types case-sensitively, so this key and JDBCBehavior must be stored
     * with their leading capitals. A Reference using "javaDoubleToString" leaves the field at its
     * default.
     */
    final static private String JNDI_PROP_JAVA_DOUBLE_TO_STRING = "JavaDoubleToString";
    final static private String JNDI_PROP_ENABLE_BULK_LOAD = "enableBulkLoad";
    final static private String JNDI_PROP_BULK_LOAD_BATCH_SIZE = "bulkLoadBatchSize";
    final static private String JNDI_PROP_JDBC_BEHAVIOR = "JDBCBehavior";
    final static private String JNDI_PROP_BATCH_PERFORMANCE_WORKAROUND = "batchPerformanceWorkaround";
    final static private String JNDI_PROP_REGISTER_STATEMENT_MBEAN = "registerStatementPoolMonitorMBean";
    final static private String JNDI_PROP_IMPORT_STATEMENT_POOL = "importStatementPool";
    final static private String JNDI_PROP_MAX_POOLED_STATEMENTS = "maxPooledStatements";
    final static private String JNDI_PROP_INITIAL_POOL_SIZE = "initialPoolSize";
    final static private String JNDI_PROP_MIN_POOL_SIZE = "minPoolSize";
    final static private String JNDI_PROP_MAX_POOL_SIZE = "maxPoolSize";
    final static private String JNDI_PROP_MAX_IDLE_TIME = "maxIdleTime";
    final static private String JNDI_PROP_PROPERTY_CYCLE = "propertyCycle";
    final static private String JNDI_PROP_INSENSITIVE_RESULTSET_BUFFER_SIZE = "insensitiveResultSetBufferSize";
    final static private String JNDI_PROP_EXTENDEDOPTIONS = "extendedOptions";
    final static private String JNDI_PROP_RESULTSETMETADATAOPTIONS = "resultsetMetaDataOptions";
    final static private String JNDI_PROP_INITIALIZATIONSTRING = "initializationString";
    final static private String JNDI_PROP_LOADLIBRARYPATH = "loadLibraryPath";
    final static private String JNDI_PROP_APPLICATIONNAME = "applicationName";
    final static private String JNDI_PROP_CLIENTHOSTNAME = "clientHostName";
    final static private String JNDI_PROP_CLIENTUSER = "clientUser";
    final static private String JNDI_PROP_ACCOUNTINGINFO = "accountingInfo";
    final static private String JNDI_PROP_PROGRAMID = "programID";
    final static private String JNDI_PROP_WORKAROUNDS = "workarounds";
    final static private String JNDI_PROP_CONVERT_NULL = "convertNull";
    final static private String JNDI_PROP_QUERY_TIMEOUT = "queryTimeout";
    final static private String JNDI_PROP_FAILOVER_MODE = "failoverMode";
    final static private String JNDI_PROP_FAILOVER_GRANULARITY = "failoverGranularity";
    final static private String JNDI_PROP_FAILOVER_PRECONNECT = "failoverPreconnect";
    final static private String JNDI_PROP_CATALOGOPTIONS = "catalogOptions";
    /**
     * This key is read only when catalogOptions is absent. FALSE maps to 0 and any other text maps
     * to 2.
     */
    final static private String JNDI_PROP_CATALOGINCLUDESSYNONYMS = "catalogIncludesSynonyms";
    final static private String JNDI_PROP_CRYPTO_PROTOCOL_VERSION = "cryptoProtocolVersion";
    final static private String JNDI_PROP_SERVICE_PRINCIPAL_NAME = "servicePrincipalName";
    final static private String JNDI_PROP_LOGIN_CONFIG_NAME = "loginConfigName";
    final static private String JNDI_PROP_RANDOM_GENERATOR = "randomGenerator";
    final static private String JNDI_PROP_SECURE_RANDOM_ALGORITHM = "secureRandomAlgorithm";
    final static private String JNDI_PROP_HOST_NAME_IN_CERTIFICATE = "hostNameInCertificate";
    final static private String JNDI_PROP_IS_TLS_TUNNEL = "isTLSTunnel";
    final static private String JNDI_PROP_KEY_PASSWORD = "keyPassword";
    final static private String JNDI_PROP_KEYSTORE = "keystore";
    final static private String JNDI_PROP_KEYSTORE_PASSWORD = "keystorePassword";
    final static private String JNDI_PROP_TRUSTSTORE = "truststore";
    final static private String JNDI_PROP_TRUSTSTORE_PASSWORD = "truststorePassword";
    final static private String JNDI_PROP_PROXY_HOST = "proxyHost";
    final static private String JNDI_PROP_PROXY_PORT = "proxyPort";
    final static private String JNDI_PROP_PROXY_USER = "proxyUser";
    final static private String JNDI_PROP_PROXY_PASSWORD = "proxyPassword";
    final static private String JNDI_PROP_USE_SYSTEM_PROXY_OPTIONS = "useSystemProxyOptions";
    final static private String JNDI_PROP_VALIDATE_IS_CLOSED = "validateIsClosed";
    final static private String JNDI_PROP_VALIDATE_SERVER_CERTIFICATE = "validateServerCertificate";
	
}
