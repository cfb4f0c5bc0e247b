package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.jdbc.base6_00_000448.BaseLogSink;
import com.ellefen.jdbc.base6_00_000448.BasePropertyKey;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.auth.AuthHandler;
import com.ellefen.phoenix6_00_0307.api.auth.NoneAuthHandler;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.util.ResourceBundle;

/**
 * Abstract connection properties class for building the
 * structure and defaults for each property
 */

abstract public class ConnectionProperties2 {

    /**
     * Built from DEFAULTS by newDefaults(), then the resource bundle named in the constructor is
     * loaded into it.
     */
    private final PropertyRegistry properties;

    /** constant for authentication method property */
    public final static String AUTH_METHOD_KEY  = "authenticationmethod";
    /**
     * Not registered in DEFAULTS. UserHashHook sets or removes it from the connection's secrets
     * string.
     */
    public final static String USER_HASH_KEY    = "_userhash";

    //KEY constants
    /** constant for empty string value */
    public final static String EMPTY				     = "";
    /** constant for token property key */
    public final static String TOKEN_KEY				 = "token";

    /** bulk load batch size */
    public final static String BULK_LOAD_BATCH_SIZE_KEY  = "bulkloadbatchsize";
    public final static int    DEFAULT_BULK_LOAD_BATCH_SIZE = 10000;

    public final static String CREATE_DB_KEY             = "createdb";
    public final static String CREATE_DB_NOT_EXIST       = "NotExist";
    public final static String CREATE_DB_FORCE_NEW       = "ForceNew";
    public final static String CREATE_DB_NO              = "No";
    /**
     * Allowed values for createdb. They are passed to addProperty together with the default, which is
     * one of them.
     */
    private final static String []CREATE_DB_VALUES       = {CREATE_DB_NOT_EXIST, CREATE_DB_FORCE_NEW, CREATE_DB_NO};
    public final static String DEFAULT_CREATE_DB         = CREATE_DB_NOT_EXIST;

    /** constant for ID for datastore record */
    public final static String D2C_DATASTORE_ID_KEY  =  "d2cdatastoreid";

    /** constant for database name property */
    public final static String DATABASE_NAME_KEY = "databaseName";

    /** constant for fetch size */
    public final static String FETCH_SIZE_KEY			 = "fetchsize";
    /** default fetch size */
    public final static int    DEFAULT_FETCH_SIZE    = 100;

    /** constant for log config file property */
    public final static String LOG_CONFIG_FILE_KEY	     = "logconfigfile";

    /** constant for refresh schema property */
    public final static String REFRESH_SCHEMA_KEY	     = "refreshschema";
    /** default refresh schema property value */
    public final static boolean DEFAULT_REFRESH_SCHEMA	  = false;

    /** constant for password property */
    public final static String PASSWORD_KEY              = "password";

    /** constant for proxy host */
    public final static String PROXY_HOST_KEY			   = "proxyhost";

    /** constant for proxy password */
    public final static String PROXY_PASSWORD_KEY		   = "proxypassword";

    /** constant for proxy port number */
    public final static String PROXY_PORT_KEY			   = "proxyport";

    /** constant for proxy username property */
    public final static String PROXY_USER_KEY 		       = "proxyuser";

    /** constant for readahead property */
    public final static String READ_AHEAD_KEY	           = "readahead";

    /** constant for read only property */
    public final static String READ_ONLY_KEY 		       = "readonly";

    /** Enable recording of all rest events */
    public final static String RECORD_REST_EVENTS_KEY	     = "recordrestevents";
    /** default record rest events property value */
    public final static boolean DEFAULT_RECORD_REST_EVENTS	  = false;

    /** refresh records in the dirty cache */
    public final static String REFRESH_DIRTY_CACHE_KEY      = "refreshdirtycache";
    public final static boolean DEFAULT_REFRESH_DIRTY_CACHE = true;

    public final static String SCHEMA_MAP_KEY        = "schemamap";

    /** constant for statement call limit */
    public final static String STMT_CALL_LIMIT_KEY      = "stmtcalllimit";
    public final static String STMT_CALL_LIMIT_BEHAVIOR_KEY = "stmtcalllimitbehavior";

    /**
     * Allowed values for stmtcalllimitbehavior, registered with ERROR_ALWAYS as the default.
     */
    public final static String RETURN_RESULTS               = "ReturnResults";
    public final static String ERROR_ALWAYS                 = "ErrorAlways";
    private final static String []STMT_CALL_LIMIT_BEHAVIOR_VALUES = {RETURN_RESULTS, ERROR_ALWAYS};
    public final static String DEFAULT_STMT_CALL_LIMIT_BEHAVIOR = ERROR_ALWAYS;

    public final static String USER_KEY              = "user";
    public final static String DOMAIN_KEY			 = "domain";

    //WEB SERVICE constants

    public final static String WS_FETCH_SIZE_KEY        = "wsfetchsize";
    /**
     * The default equals the maximum, so an unset fetch size lands on the upper end of the
     * registered 0..2000 range.
     */
    public final static int    DEFAULT_WS_FETCH_SIZE    = 2000;
    public final static int    MAX_WS_FETCH_SIZE        = 2000;

    public final static String  WS_POOL_SIZE_KEY         = "wspoolsize";
    public final static int     DEFAULT_WS_POOL_SIZE     = 1;

    public final static String  WS_RETRY_COUNT_KEY       = "wsretrycount";
    public final static int     DEFAULT_WS_RETRY_COUNT   = 0;

    public final static String WS_TIMEOUT_KEY           = "wstimeout";
    /**
     * Used as the upper bound of the wstimeout range registered below.
     */
    public final static int    MAX_WS_TIMEOUT           = 2147483;
    public final static int    DEFAULT_WS_TIMEOUT       = 120;

    /**
     * Allowed values for transactionmode, registered with NoTransactions as the default.
     */
    public final static String TRANSACTION_MODE_KEY                 = "transactionmode";
    public final static String TRANSACTION_MODE_IGNORE              = "Ignore";
    public final static String TRANSACTION_MODE_NO_TRANSACTIONS     = "NoTransactions";
    public final static String TRANSACTION_MODE_BATCH_EMULATED      = "BatchEmulated";
    public final static String []TRANSACTION_MODE_VALUES            = {TRANSACTION_MODE_IGNORE,
                                                               TRANSACTION_MODE_BATCH_EMULATED,
                                                               TRANSACTION_MODE_NO_TRANSACTIONS };
    public final static String DEFAULT_TRANSACTION_MODE             = TRANSACTION_MODE_NO_TRANSACTIONS;

    public final static String CLIENT_ID_KEY = "clientid";
    public final static String CLIENT_SECRET_KEY = "clientsecret";
    public final static String ACCESS_TOKEN_KEY = "accesstoken";
    public final static String REFRESH_TOKEN_KEY = "refreshtoken";
    public final static String OAUTH_CODE_KEY = "oauthcode";
    public final static String SCOPE_KEY = "scope";

    public final static String SAMPLE_SET_KEY = "sampleset";
    public final static String DEFAULT_QUERY_OPTIONS_KEY = "defaultqueryoptions";


    //Server and SSL Properties

    /** constant for serverName property */
    public final static String SERVER_NAME_KEY        = "serverName";

    /** constant for portNumber property */
    public final static String PORT_NUMBER_KEY        = "portNumber";

    public final static int    DEFAULT_HTTP_PORT      = 80;
    public final static int    DEFAULT_HTTPS_PORT     = 443;

    /** constant for ENCRYPTION_METHOD_KEY property */
    public final static String ENCRYPTION_METHOD_KEY  = "encryptionmethod";

    /** constant for ENCRYPTION_METHOD_KEY:SSL property */
    public final static String ENCRYPTION_SSL         = "SSL";

    /** constant for ENCRYPTION_METHOD_KEY:noEncryption property */
    public final static String ENCRYPTION_NONE        = "noEncryption";


    public final static String SERVER_PATH_KEY				  = "serverpath";

    public final static String CRYPTO_PROTOCOL_VERSION_KEY    = "cryptoprotocolversion";

    public final static String DEBUG_RECORD_KEY           = "debugrecord";

    public final static String DEBUG_PLAYBACK_KEY         = "debugplayback";

    public final static String PRE_EXECUTE_CORRELATED_KEY = "preexecutecorrelated";
    public final static boolean DEFAULT_PRE_EXECUTE_CORRELATED	  = false;
    public final static String INJECT_IN_CLAUSE_KEY       = "injectinclause";
    public final static boolean DEFAULT_INJECT_IN_CLAUSE  = false;
    public final static String IN_VALUES_LIMIT_KEY        = "invalueslimit";
    public final static int DEFAULT_IN_VALUES_LIMIT       = 100;


    /** defined list of all properties */
    private final static PropertyRegistry DEFAULTS = new PropertyRegistry();

    static {
        // The addProperty forms used here are: key, three flags, default and handler; the same with
        // an allowed-values array; the same with min and max bounds; and a short form of key, one
        // flag and handler.
        DEFAULTS.addProperty(BULK_LOAD_BATCH_SIZE_KEY, false, false, false, DEFAULT_BULK_LOAD_BATCH_SIZE,null);
        DEFAULTS.addProperty(CREATE_DB_KEY, false, false, false, DEFAULT_CREATE_DB, CREATE_DB_VALUES, null);
        DEFAULTS.addProperty(CRYPTO_PROTOCOL_VERSION_KEY, false, false, false, EMPTY,   null);
        DEFAULTS.addProperty(D2C_DATASTORE_ID_KEY, false, false, false, 0,    null);
        DEFAULTS.addProperty(DATABASE_NAME_KEY, true, true, false, EMPTY, new DefaultValueSetter());
        // Both debug keys use DebugPathHook. Whichever key it runs for, the hook rewrites both of
        // them.
        DEFAULTS.addProperty(DEBUG_PLAYBACK_KEY, false, false, false, EMPTY,   new DebugPathHook());
        DEFAULTS.addProperty(DEBUG_RECORD_KEY, false, false, false, EMPTY,   new DebugPathHook());
        DEFAULTS.addProperty(IN_VALUES_LIMIT_KEY, false, false, false, DEFAULT_IN_VALUES_LIMIT,    null);
        DEFAULTS.addProperty(INJECT_IN_CLAUSE_KEY, false, false, false, DEFAULT_INJECT_IN_CLAUSE,    null);
        // NumericDefaultHook turns a missing or zero fetch size back into 100.
        DEFAULTS.addProperty(FETCH_SIZE_KEY, false, false, false, DEFAULT_FETCH_SIZE,   new NumericDefaultHook());
        DEFAULTS.addProperty(LOG_CONFIG_FILE_KEY, false, false, false, "ddlogging.properties", null);
        DEFAULTS.addProperty("configoptions", false, false, false, EMPTY, null);
        DEFAULTS.addProperty(PASSWORD_KEY, false, new ReadOnlyHandler());
        DEFAULTS.addProperty(PRE_EXECUTE_CORRELATED_KEY, false, false, false, DEFAULT_PRE_EXECUTE_CORRELATED, null);
        DEFAULTS.addProperty(PROXY_HOST_KEY, false, false, false, EMPTY, new DefaultValueSetter());
        DEFAULTS.addProperty(PROXY_PASSWORD_KEY, true, new DefaultValueSetter());
        // The proxy port defaults to 0 and is bounded to 0..65535.
        DEFAULTS.addProperty(PROXY_PORT_KEY, false, false, false, 0, 0, 65535, null);
        DEFAULTS.addProperty(PROXY_USER_KEY, false, false, false, EMPTY, new DefaultValueSetter());
        // readahead defaults to 0 and is bounded to 0..100.
        DEFAULTS.addProperty(READ_AHEAD_KEY, false, false, false, 0, 0, 100, null);
        DEFAULTS.addProperty(READ_ONLY_KEY, false, false, false, false, null);
        DEFAULTS.addProperty(RECORD_REST_EVENTS_KEY, false, false, false, DEFAULT_RECORD_REST_EVENTS, null);
        DEFAULTS.addProperty(REFRESH_DIRTY_CACHE_KEY, true, false, false, DEFAULT_REFRESH_DIRTY_CACHE, null);
        DEFAULTS.addProperty(REFRESH_SCHEMA_KEY, false, false, false, DEFAULT_REFRESH_SCHEMA, null);
        DEFAULTS.addProperty(STMT_CALL_LIMIT_KEY, false, false, false, 0, null);
        DEFAULTS.addProperty(STMT_CALL_LIMIT_BEHAVIOR_KEY, false, false, false, DEFAULT_STMT_CALL_LIMIT_BEHAVIOR, STMT_CALL_LIMIT_BEHAVIOR_VALUES, null);
        DEFAULTS.addProperty(TOKEN_KEY, true, null);
        DEFAULTS.addProperty(TRANSACTION_MODE_KEY, false, false, false, DEFAULT_TRANSACTION_MODE, TRANSACTION_MODE_VALUES, null);
        DEFAULTS.addProperty(USER_KEY, true, true, false, EMPTY, null);
        DEFAULTS.addProperty(SCHEMA_MAP_KEY, true, true, false, EMPTY, null);
        // 0 is inside the range, but NumericDefaultHook replaces it with 2000. A value of 0
        // therefore means "use the default", not "no rows".
        DEFAULTS.addProperty(WS_FETCH_SIZE_KEY, false, false, false, DEFAULT_WS_FETCH_SIZE, 0, MAX_WS_FETCH_SIZE, new NumericDefaultHook());
        // Likewise, 0 becomes a pool size of 1.
        DEFAULTS.addProperty(WS_POOL_SIZE_KEY, false, false, false, DEFAULT_WS_POOL_SIZE, 0, 1000, new NumericDefaultHook());
        DEFAULTS.addProperty(WS_RETRY_COUNT_KEY, false, false, false, DEFAULT_WS_RETRY_COUNT, null);
        // range is 0 to 2147483
        DEFAULTS.addProperty(WS_TIMEOUT_KEY, false, false, false, DEFAULT_WS_TIMEOUT, 0, MAX_WS_TIMEOUT, null);
    }

    /**
     * pkg is a ResourceBundle base name. getBundle throws MissingResourceException when no bundle
     * of that name exists. Defaults are in place before the bundle is loaded on top.
     */
    protected ConnectionProperties2(String pkg) {
        properties = newDefaults();
        ResourceBundle bundle = ResourceBundle.getBundle(pkg);
        properties.loadBundle(bundle);
    }

    /**
      * Method returns array of supported authentication method handler objects.
      * By default, no authentication.  Drivers can override this method
      * to add supported authentication methods.
      *
      * @return AuthHandler[]
      */

     public AuthHandler[] getAuthenticationMethods() {
         // Returns a new array and handler on every call. Overrides decide which names
         // getAuthMethod can match.
         return new AuthHandler[] { new NoneAuthHandler() };
     }

    /**
     * Each call builds a fresh registry from DEFAULTS. Callers get their own instance rather than
     * the static one.
     */
    public static PropertyRegistry newDefaults() {
        return new PropertyRegistry(DEFAULTS);
    }

    public void applyLogSink(BaseLogSink logger) {
        properties.applyLogSink(logger);
    }

    public String getPropertyString(BasePropertyKey key, boolean includeAll) {
        return properties.getString(key, includeAll);
    }

    public PropertyRegistry getProperties() {
        return properties;
    }

    /**
     * Looks up the connection properties for the given driver and URL.
     *
     * @param driver the driver
     * @param urlStr a URL
     * @return the connection properties
     *
     */
    public ConnectionProperties createProperties(
            AbstractApiDriver driver, String urlStr) {
        return properties.lookup(driver,urlStr);
    }

    public boolean hasProperty(String propName) {
        // True when the key is defined in the registry, whether or not a value has been set for
        // it.
        return (properties.find(propName) != null);
    }

    /**
     * Handlers are only searched when authenticationmethod is registered, and it is not among
     * DEFAULTS here. An empty value, "null" or "auto" (any case) is replaced by the registered
     * definition's default value. When nothing matches, a new NoneAuthHandler is returned.
     */
    public AuthHandler getAuthMethod(String localMethod) {
        /* Let's try to find the handler that matches the value for the property */
        if( hasProperty(AUTH_METHOD_KEY)) {
            /* first, check if it is an empty value or "null". */
            if(DataUtils.isEmpty(localMethod) || localMethod.equalsIgnoreCase("null") || localMethod.equalsIgnoreCase("auto")) {
                /* If it is empty, get the default value for the property and use that */
                localMethod = ConnectionProperties.defaultValueString(
                        this.getProperties().find(AUTH_METHOD_KEY));
             }

            /* Now let's look for the handler */
            for(AuthHandler handler : getAuthenticationMethods()) {
                // Names compare case-insensitively, and the first match in
                // getAuthenticationMethods() order wins.
                if( handler.getName().equalsIgnoreCase(localMethod)) {
                    return handler;
                }
            }
        }
        /* return "None" handler if we really can't find a handler */
        return new NoneAuthHandler();
    }


    /**
     * Sets _userhash to the hash of the secrets, or removes it when there are none, so a previous
     * hash never outlives its secrets.
     */
    public static class UserHashHook implements PropertyHandler {

        @Override
        public void validate(AbstractApiDriver driver,
                PropertyDefinition defn, ConnectionProperties props)
                throws PhoenixException { }

        @Override
        public void applyDefault(AbstractApiDriver driver,
                PropertyDefinition defn, ConnectionProperties props) {
            String inhash = props.getSecretsString();
            if((inhash != null) && (inhash.length() > 0)) {
                props.setValue(USER_HASH_KEY, (Object) props.getSecretsHash());
            } else {
                props.removeValue(USER_HASH_KEY);
            }
        }
    }

}
