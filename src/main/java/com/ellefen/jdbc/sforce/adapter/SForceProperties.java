/*
 * Declares the connection properties recognised by the driver: each property has a key constant,
 * and most have a default and, for numbers, a minimum and maximum or, for choices, an array of
 * allowed values. The private constructor of the one shared instance registers each key with the
 * inherited property table along with its default, limits or choices and an optional handler.
 * getAuthenticationMethods supplies the handlers that the two values of the authenticationmethod
 * property choose between.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.auth.AuthHandler;
import com.ellefen.phoenix6_00_0307.api.auth.NoneAuthHandler;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.props.DefaultValueSetter;
import com.ellefen.phoenix6_00_0307.api.props.NumericDefaultHook;
import com.ellefen.phoenix6_00_0307.api.props.PropertyHandler;
import com.ellefen.phoenix6_00_0307.api.props.RangeClampHandler;

public class SForceProperties extends ConnectionProperties2
{
	/**
	 * Key with no default; it is registered by the short three-argument form, like the other
	 * token, secret and code keys.
	 */
	public static final String accessTokenKey = "accesstoken";
	
	public static final String bulkFetchThresholdKey = "bulkfetchthreshold";
        /**
         * No range is registered for bulkfetchthreshold, only this default.
         */
        public static final int defaultBulkFetchThreshold = 30000;
	
	public static final String bulkLoadAsyncKey = "bulkloadasync";
        public static final boolean defaultBulkLoadAsync = false;

	/**
	 * Choice property: the index constants are positions in concurrencyModes, so
	 * concurrencyModes[concurrencyModeSerialIndex] is "SERIAL"; the indexes must be kept in step
	 * if the array is reordered.
	 */
	public static final String bulkLoadConcurrencyModeKey = "bulkloadconcurrencymode";
        public static final String concurrencyModeParallel = "PARALLEL";
        public static final String concurrencyModeSerial = "SERIAL";
        public static final String concurrencyModes[] = { concurrencyModeParallel, concurrencyModeSerial };
        public static final int concurrencyModeParallelIndex = 0;
        public static final int concurrencyModeSerialIndex = 1;
        public static final String defaultConcurrencyMode = concurrencyModeParallel;

	public static final String bulkLoadPollIntervalKey = "bulkloadpollinterval";
        public static final int defaultBulkLoadPollInterval = 10;
        public static final int minBulkLoadPollInterval = 1;
        /**
         * Integer.MAX_VALUE/1000 is 2147483, and 2147483 times 1000 still fits in an int.
         */
        public static final int maxBulkLoadPollInterval = Integer.MAX_VALUE/1000;

	public static final String bulkLoadThresholdKey = "bulkloadthreshold";
        /**
         * Like the bulk fetch threshold, this is registered with a default and no range.
         */
        public static final int defaultBulkLoadThreshold = 4000;

	public static final String clientIdKey = "clientid";
	public static final String clientSecretKey = "clientsecret";
	
	public static final String enableHttpChunkingKey = "enablehttpchunking";
	public static final boolean defaultEnableHttpChunking = true;

	public static final String enablePkChunkingKey = "enablePkChunking";
	public static final boolean defaultEnablePkChunking = true;

	public static final String enableReportParametersKey = "enablereportparameters";
	public static final boolean defaultEnableReportParameters = false;

	public static final String enableTestProcsKey = "enabletestprocs";
	public static final boolean defaultEnableTestProcs = false;

	/**
	 * Same layout as the concurrency modes: the index constants point into encryptionMethods and
	 * SSL is the default.
	 */
	public static final String encryptionMethodKey = "encryptionmethod";
        public static final String encryptionSsl = "SSL";
        public static final String encryptionNone = "noEncryption";
        public static final String encryptionMethods[] = { encryptionSsl, encryptionNone };
        public static final int encryptionSslIndex = 0;
        public static final int encryptionNoneIndex = 1;
        public static final String defaultEncryptionMethod = encryptionSsl;

	public static final String injectInClauseKey = "injectinclause";
	public static final boolean defaultInjectInClause = true;
	
	public static final String inValuesLimitKey = "invalueslimit";
	/**
	 * Default 0 and no range are registered for invalueslimit.
	 */
	public static final int defaultInValuesLimit = 0;

	public static final String loginHostKey = "loginhost";
	/**
	 * An empty default host; loginhost and serverName both use LoginHostPropertyHandler.
	 */
	public static final String defaultLoginHost = "";

	public static final String logSoapKey = "logsoap";
        public static final boolean defaultLogSoap = false;

	public static final String maxDescribeObjectsKey = "maxdescribeobjects";
        /**
         * Range 20 to 100, with the default at the top of the range.
         */
        public static final int defaultMaxDescribeObjects = 100;
        public static final int minMaxDescribeObjects = 20;
        public static final int maxMaxDescribeObjects = 100;

	public static final String maxSoqlLengthKey = "maxsoqllength";
        /**
         * The default equals the minimum; the maximum registered is Integer.MAX_VALUE and this is
         * the only key given a RangeClampHandler.
         */
        public static final int defaultMaxSoqlLength = 20000;
        public static final int minMaxSoqlLength = 20000;

	public static final String oauthCodeKey = "oauthcode";

	public static final String scopeKey = "scope";

	public static final String pkChunkSizeKey = "pkChunkSize";
        /**
         * Range 1000 to 250000 with a default of 100000.
         */
        public static final int defaultPkChunkSize = 100000;
        public static final int minPkChunkSize = 1000;
        public static final int maxPkChunkSize = 250000;

	public static final String portNumberKey = "portNumber";
        /**
         * Port range 0 to 65535 with a default of 0, the same as the proxy port.
         */
        public static final int minPortNumber = 0;
        public static final int defaultPortNumber = 0;
        public static final int maxPortNumber = 65535;

	public static final String preExecuteCorrelatedKey = "preexecutecorrelated";
	public static final boolean defaultPreExecuteCorrelated = true;
	
	public static final String proxyHostKey = "proxyhost";
	public static final String defaultProxyHost = "";
	
	public static final String proxyPasswordKey = "proxypassword";
	
	public static final String proxyPortKey = "proxyport";		
	public static final int minProxyPort = 0;
	public static final int defaultProxyPort = 0;
	public static final int maxProxyPort = 65535;

	public static final String proxyUserKey = "proxyuser";
	public static final String defaultProxyUser = "";

	/**
	 * Range 0 to 100 with a default of 0.
	 */
	public static final String readAheadKey = "readahead";
	public static final int minReadAhead = 0;
	public static final int defaultReadAhead = 0;
	public static final int maxReadAhead = 100;

	public static final String refreshSchemaKey = "refreshschema";
	public static final boolean defaultRefreshSchema = false;

	public static final String refreshTokenKey = "refreshtoken";

	public static final String securityTokenKey = "securitytoken";

	public static final String serializeCreateColumnsKey = "serializecreatecolumns";	
        public static final boolean defaultSerializeCreateColumns = false;

	public static final String serverNameKey = "serverName";
        public static final String defaultServerName = "";

	public static final String serverPathKey = "serverpath";
        public static final String defaultServerPath = "";

	public static final String enableBulkFetchKey = "enableBulkFetch";
        public static final boolean defaultEnableBulkFetch = true;

	public static final String enableBulkLoadKey = "enableBulkLoad";
        public static final boolean defaultEnableBulkLoad = true;
	
	public static final String stmtCallLimitKey = "stmtcalllimit";
        /**
         * Default 100 with no range registered.
         */
        public static final int defaultStmtCallLimit = 100;

	/**
	 * Choice property in the same layout as the others: the index constants point into
	 * compressModes and "Compress" is the default.
	 */
	public static final String wsCompressDataKey = "wscompressdata";
        public static final String compressModeCompress = "Compress";
        public static final String compressModeNone = "none";
        public static final String compressModes[] = { compressModeCompress, compressModeNone };
        public static final int compressModeCompressIndex = 0;
        public static final int compressModeNoneIndex = 1;
        public static final String defaultCompressMode = compressModeCompress;

	public static final String wsFetchSizeKey = "wsfetchsize";
        /**
         * The default equals the maximum of 2000.
         */
        public static final int defaultWsFetchSize = 2000;
        public static final int minWsFetchSize = 0;
        public static final int maxWsFetchSize = 2000;

	public static final String wsPoolSizeKey = "wspoolsize";
	/**
	 * Range 0 to 1000 with a default of 1; like the fetch size it is registered with a
	 * NumericDefaultHook.
	 */
	public static final int defaultWsPoolSize = 1;
	public static final int minWsPoolSize = 0;
	public static final int maxWsPoolSize = 1000;

	public static final String wsRetryCountKey = "wsretrycount";
	public static final int defaultWsRetryCount = 0;

	public static final String wsTimeoutKey = "wstimeout";
	public static final int defaultWsTimeout = 120;
	public static final int minWsTimeout = 0;
	/**
	 * Integer.MAX_VALUE/100 is 21474836, and that times 100 still fits in an int.
	 */
	public static final int maxWsTimeout = Integer.MAX_VALUE/100;

        /**
         * Declared after the choice arrays, which are plain static fields set in textual order;
         * moving this line above them would hand null arrays to addProperty during construction.
         */
        public static final SForceProperties instance = new SForceProperties();
    
	private SForceProperties()
	{
		super("com.ellefen.jdbc.sforce.SForceLocal");
    
		// Three-argument calls register a key with no default; the longer calls pass a default
		// and, where present, limits or choices, then a handler or null.
		getProperties().addProperty(oauthCodeKey, false, null);		
		getProperties().addProperty(refreshTokenKey, true, null);
		getProperties().addProperty(scopeKey, false, false, false, (String) null, (PropertyHandler) null);
		getProperties().addProperty(accessTokenKey, false, null);
		getProperties().addProperty(clientSecretKey, true, null);
		getProperties().addProperty(clientIdKey, true, null);
		getProperties().addProperty(refreshSchemaKey, false, false, false, defaultRefreshSchema, null);
		getProperties().addProperty(wsTimeoutKey, false, false,false, defaultWsTimeout, minWsTimeout, maxWsTimeout, null);
		getProperties().addProperty(wsRetryCountKey, false, false,false, defaultWsRetryCount, null);
		// Pool and fetch sizes use NumericDefaultHook as their handler, while most other numeric
		// keys pass null.
		getProperties().addProperty(wsPoolSizeKey, false, false,false, defaultWsPoolSize, minWsPoolSize, maxWsPoolSize, new NumericDefaultHook());
		getProperties().addProperty(wsFetchSizeKey, false, false,false, defaultWsFetchSize, minWsFetchSize, maxWsFetchSize, new NumericDefaultHook());
		getProperties().addProperty(readAheadKey, false, false,false, defaultReadAhead, minReadAhead, maxReadAhead, null);
		getProperties().addProperty(proxyUserKey, false, false, false, defaultProxyUser, new DefaultValueSetter());	// Default is "" rather than null (special case)
		getProperties().addProperty(proxyPortKey, false, false,false, defaultProxyPort, minProxyPort, maxProxyPort, null);
		getProperties().addProperty(proxyPasswordKey, true, null);
		getProperties().addProperty(proxyHostKey, false, false,false, defaultProxyHost, new DefaultValueSetter());	//  Default is "" rather than null (special case)
		// These four registrations pass true for the second flag, which no other call in this
		// constructor does.
		getProperties().addProperty(serverPathKey, true, true, false, defaultServerPath, null);
		getProperties().addProperty(portNumberKey, true, true,false, defaultPortNumber, minPortNumber, maxPortNumber, null);
		getProperties().addProperty(serverNameKey, true, true, false, defaultServerName, null);
		getProperties().addProperty(encryptionMethodKey, true, true, false, defaultEncryptionMethod, encryptionMethods, null);
		getProperties().addProperty(bulkLoadAsyncKey, false, false,false, defaultBulkLoadAsync, null);
		getProperties().addProperty(bulkLoadConcurrencyModeKey, false, false,false, defaultConcurrencyMode, concurrencyModes, null);
		getProperties().addProperty(bulkLoadPollIntervalKey, false, false,false, defaultBulkLoadPollInterval, minBulkLoadPollInterval, maxBulkLoadPollInterval, null);
		getProperties().addProperty(bulkLoadThresholdKey, false, false,false, defaultBulkLoadThreshold, null);
		getProperties().addProperty(bulkFetchThresholdKey, false, false,false, defaultBulkFetchThreshold, null);
		getProperties().addProperty(enableBulkLoadKey, false, false,false, defaultEnableBulkLoad, null);
		getProperties().addProperty(enableBulkFetchKey, false, false,false, defaultEnableBulkFetch, null);
		getProperties().addProperty(enableHttpChunkingKey, false, false,false, defaultEnableHttpChunking, null);		
		getProperties().addProperty(enableReportParametersKey, false, false,false, defaultEnableReportParameters, null);		
		getProperties().addProperty(enableTestProcsKey, false, false,false, defaultEnableTestProcs, null);		
		// loginhost and serverName both register a LoginHostPropertyHandler here, each with an empty-string
		// default.
		getProperties().addProperty(loginHostKey, true, false,false, defaultLoginHost, new LoginHostPropertyHandler());
		getProperties().addProperty(serverNameKey, true, false,false, defaultServerName, new LoginHostPropertyHandler());
		getProperties().addProperty(logSoapKey, false, false,false, defaultLogSoap, null);		
		getProperties().addProperty(maxDescribeObjectsKey, false, false,false, defaultMaxDescribeObjects, minMaxDescribeObjects, maxMaxDescribeObjects, null);		
		getProperties().addProperty(securityTokenKey, true, null);
		getProperties().addProperty(serializeCreateColumnsKey, false, false,false, defaultSerializeCreateColumns, null);
		getProperties().addProperty(wsCompressDataKey, false, false,false, defaultCompressMode, compressModes, null);
		// The range runs from 20000 up to Integer.MAX_VALUE, so only values below the minimum fall
		// outside it.
		getProperties().addProperty(maxSoqlLengthKey, false, false,false, defaultMaxSoqlLength, minMaxSoqlLength, Integer.MAX_VALUE, new RangeClampHandler());
		getProperties().addProperty(enablePkChunkingKey, false, false,false, defaultEnablePkChunking, null);		
		getProperties().addProperty(pkChunkSizeKey, false, false,false, defaultPkChunkSize, minPkChunkSize, maxPkChunkSize, null); 
		getProperties().addProperty(stmtCallLimitKey, false, false,false, defaultStmtCallLimit, null); 
		getProperties().addProperty(preExecuteCorrelatedKey, false, false,false, defaultPreExecuteCorrelated, null); 
		getProperties().addProperty(injectInClauseKey, false, false,false, defaultInjectInClause, null); 
		getProperties().addProperty(inValuesLimitKey, false, false,false, defaultInValuesLimit, null); 
        	// This key has no constant, so any code that reads it must use the literal name.
        	getProperties().addProperty("_userhash", true, false, false, "", new UserHashHook());
		// Only "UserIDPassword" or "OAuth2.0" are accepted, with the first as default; "OAuth2.0"
		// is also the name given to the OAuthFlow in getAuthenticationMethods.
		getProperties().addProperty("authenticationmethod", true, false, false, "UserIDPassword", new String [] {"UserIDPassword", "OAuth2.0"}, null);
	}

	@Override
	public AuthHandler[] getAuthenticationMethods() 
	{
		// A new array is built on each call: a NoneAuthHandler first, then an OAuthFlow named
		// "OAuth2.0" whose token URL "{host}/services/oauth2/token" contains a {host} placeholder.
		AuthHandler[] methods = { new NoneAuthHandler(), 
								  new OAuthFlow("OAuth2.0", null, null, false, false, null, "{host}/services/oauth2/token", null, null, null, null, null, null)
								   };
		return methods;
	}
}
