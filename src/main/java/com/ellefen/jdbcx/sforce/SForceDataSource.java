/*
 * Holds the connection settings of a cloud data source, including bulk load, bulk fetch,
 * web-service and proxy options, and writes them out in two forms on top of what CloudDataSource
 * writes. implAddProperties adds them to a JNDI Reference: the credential and token fields are
 * added on every call, and the rest only when a != test against the field's initial value is true.
 * implGetPropertyNameValuePairs appends every setting to the superclass's name-value string. Both
 * methods begin with the superclass output and use the same keys, some of which differ from the
 * field names. The getters and setters only store and return fields, and the WS-prefixed pairs
 * share fields with the Ws-prefixed ones.
 */
package com.ellefen.jdbcx.sforce;

import com.ellefen.phoenix6_00_0307.jdbcx.CloudDataSource;

import java.sql.SQLException;

import javax.naming.Reference;

public class SForceDataSource extends CloudDataSource {

  private static final long serialVersionUID = 1L;
  /**
   * Credential and token fields start null and are passed to upsertReference on every call,
   * whatever they hold.
   */
  String accessToken;
  /**
   * These initial values are the defaults implAddProperties tests against; changing one needs the
   * matching literal there changed too, or else the new default is written into every Reference,
   * for example an initial 50000 tested against 30000.
   */
  Integer bulkFetchThreshold = 30000;
  Boolean bulkLoadAsync = false;
  String bulkLoadConcurrencyMode = "PARALLEL";
  Integer bulkLoadPollInterval = 10;
  Integer bulkLoadThreshold = 4000;
  String clientId;
  String clientSecret;
  Boolean enableHttpChunking = true;
  Boolean enablePkChunking = true;
  Boolean enableReportParameters = false;
  String encryptionMethod = "SSL";
  /**
   * An empty string marks an unset host or path; implAddProperties skips the field while it still
   * holds this initial literal.
   */
  String loginHost = "";
  Integer maxDescribeObjects = 100;
  String oauthCode;
  String oauthScope;
  Integer pkChunkSize = 100000;
  Boolean preExecuteCorrelated = true;
  String proxyhost = "";
  String proxypassword;
  /**
   * Port 0 is the unset value, and implAddProperties leaves it out of the Reference.
   */
  Integer proxyport = 0;
  String proxyuser = "";
  /**
   * Written under the key readahead rather than the field name.
   */
  Integer readAheadThreads = 0;
  Boolean refreshSchema = false;
  String refreshToken;
  String securityToken;
  Boolean serializeCreateColumns = false;
  String serverPath = "";
  Boolean sfEnableBulkFetch = true;
  Boolean sfEnableBulkLoad = true;
  /**
   * Boxed store behind the int accessors that override the superclass, so both writers see the
   * value set through setStmtCallLimit.
   */
  Integer stmtCallLimit = 100;
  String wsCompressData = "Compress";
  Integer wsFetchSize = 2000;
  Integer wsPoolSize = 1;
  Integer wsRetryCount = 0;
  Integer wsTimeout = 120;

  @Override
  protected void implAddProperties(Reference ref) {
    // Superclass entries go in first; each upsertReference below then sets one key on the same
    // Reference.
    super.implAddProperties(ref);

    upsertReference(ref, "accesstoken", accessToken);
    // Integer and Boolean tests unbox the field, so a null stored through a setter throws
    // NullPointerException here; for example 30000 is skipped, while 25000 is written as "25000".
    if (bulkFetchThreshold != 30000) {
      upsertReference(ref, "bulkfetchthreshold", Integer.toString(bulkFetchThreshold));
    }
    if (bulkLoadAsync != false) {
      upsertReference(ref, "bulkloadasync", Boolean.toString(bulkLoadAsync));
    }
    // String tests use != against the literal the field starts with, so a field never reassigned
    // is skipped.
    if (bulkLoadConcurrencyMode != "PARALLEL") {
      upsertReference(ref, "bulkloadconcurrencymode", bulkLoadConcurrencyMode);
    }
    if (bulkLoadPollInterval != 10) {
      upsertReference(ref, "bulkloadpollinterval", Integer.toString(bulkLoadPollInterval));
    }
    if (bulkLoadThreshold != 4000) {
      upsertReference(ref, "bulkloadthreshold", Integer.toString(bulkLoadThreshold));
    }
    // Client id and secret are written on every call, even when null.
    upsertReference(ref, "clientid", clientId);
    upsertReference(ref, "clientsecret", clientSecret);
    if (enableHttpChunking != true) {
      upsertReference(ref, "enablehttpchunking", Boolean.toString(enableHttpChunking));
    }
    if (enablePkChunking != true) {
      // This key and pkChunkSize keep their mixed case, unlike most keys, and
      // implGetPropertyNameValuePairs uses the same spelling.
      upsertReference(ref, "enablePkChunking", Boolean.toString(enablePkChunking));
    }
    if (enableReportParameters != false) {
      upsertReference(ref, "enablereportparameters", Boolean.toString(enableReportParameters));
    }
    if (encryptionMethod != "SSL") {
      upsertReference(ref, "encryptionmethod", encryptionMethod);
    }
    if (loginHost != "") {
      upsertReference(ref, "loginhost", loginHost);
    }
    if (maxDescribeObjects != 100) {
      upsertReference(ref, "maxdescribeobjects", Integer.toString(maxDescribeObjects));
    }
    upsertReference(ref, "oauthcode", oauthCode);
    // oauthScope goes out under the key scope, in both writers.
    upsertReference(ref, "scope", oauthScope);
    if (pkChunkSize != 100000) {
      upsertReference(ref, "pkChunkSize", Integer.toString(pkChunkSize));
    }
    if (preExecuteCorrelated != true) {
      upsertReference(ref, "preexecutecorrelated", Boolean.toString(preExecuteCorrelated));
    }
    if (proxyhost != "") {
      upsertReference(ref, "proxyhost", proxyhost);
    }
    // The proxy password is written on every call, while the proxy host, port and user are written
    // only when changed from their initial values.
    upsertReference(ref, "proxypassword", proxypassword);
    if (proxyport != 0) {
      upsertReference(ref, "proxyport", Integer.toString(proxyport));
    }
    if (proxyuser != "") {
      upsertReference(ref, "proxyuser", proxyuser);
    }
    if (readAheadThreads != 0) {
      upsertReference(ref, "readahead", Integer.toString(readAheadThreads));
    }
    if (refreshSchema != false) {
      upsertReference(ref, "refreshschema", Boolean.toString(refreshSchema));
    }
    upsertReference(ref, "refreshtoken", refreshToken);
    upsertReference(ref, "securitytoken", securityToken);
    if (serializeCreateColumns != false) {
      upsertReference(ref, "serializecreatecolumns", Boolean.toString(serializeCreateColumns));
    }
    if (serverPath != "") {
      upsertReference(ref, "serverpath", serverPath);
    }
    if (sfEnableBulkFetch != true) {
      // The bulk flags use the keys enableBulkFetch and enableBulkLoad, without the field's sf
      // prefix.
      upsertReference(ref, "enableBulkFetch", Boolean.toString(sfEnableBulkFetch));
    }
    if (sfEnableBulkLoad != true) {
      upsertReference(ref, "enableBulkLoad", Boolean.toString(sfEnableBulkLoad));
    }
    if (stmtCallLimit != 100) {
      upsertReference(ref, "stmtcalllimit", Integer.toString(stmtCallLimit));
    }
    if (wsCompressData != "Compress") {
      upsertReference(ref, "wscompressdata", wsCompressData);
    }
    if (wsFetchSize != 2000) {
      upsertReference(ref, "wsfetchsize", Integer.toString(wsFetchSize));
    }
    if (wsPoolSize != 1) {
      upsertReference(ref, "wspoolsize", Integer.toString(wsPoolSize));
    }
    if (wsRetryCount != 0) {
      upsertReference(ref, "wsretrycount", Integer.toString(wsRetryCount));
    }
    if (wsTimeout != 120) {
      upsertReference(ref, "wstimeout", Integer.toString(wsTimeout));
    }
  }

  @Override
  protected String implGetPropertyNameValuePairs() throws SQLException {
    // Seeded with the superclass pairs, so these settings follow them in the result.
    StringBuilder urlBuilder = new StringBuilder(super.implGetPropertyNameValuePairs());

    // Every setting is appended whatever its value, in a fixed order, using the same keys as
    // implAddProperties.
    append(urlBuilder, "accesstoken", accessToken);
    // intValue and booleanValue unbox the fields, so any null numeric or flag field throws
    // NullPointerException before a string is returned; string fields are passed on as they are.
    append(urlBuilder, "bulkfetchthreshold", bulkFetchThreshold.intValue());
    append(urlBuilder, "bulkloadasync", bulkLoadAsync.booleanValue());
    append(urlBuilder, "bulkloadconcurrencymode", bulkLoadConcurrencyMode);
    append(urlBuilder, "bulkloadpollinterval", bulkLoadPollInterval.intValue());
    append(urlBuilder, "bulkloadthreshold", bulkLoadThreshold.intValue());
    append(urlBuilder, "clientid", clientId);
    append(urlBuilder, "clientsecret", clientSecret);
    append(urlBuilder, "enablehttpchunking", enableHttpChunking.booleanValue());
    append(urlBuilder, "enablePkChunking", enablePkChunking.booleanValue());
    append(urlBuilder, "enablereportparameters", enableReportParameters.booleanValue());
    append(urlBuilder, "encryptionmethod", encryptionMethod);
    append(urlBuilder, "loginhost", loginHost);
    append(urlBuilder, "maxdescribeobjects", maxDescribeObjects.intValue());
    append(urlBuilder, "oauthcode", oauthCode);
    append(urlBuilder, "scope", oauthScope);
    append(urlBuilder, "pkChunkSize", pkChunkSize.intValue());
    append(urlBuilder, "preexecutecorrelated", preExecuteCorrelated.booleanValue());
    append(urlBuilder, "proxyhost", proxyhost);
    append(urlBuilder, "proxypassword", proxypassword);
    append(urlBuilder, "proxyport", proxyport.intValue());
    append(urlBuilder, "proxyuser", proxyuser);
    append(urlBuilder, "readahead", readAheadThreads.intValue());
    append(urlBuilder, "refreshschema", refreshSchema.booleanValue());
    append(urlBuilder, "refreshtoken", refreshToken);
    append(urlBuilder, "securitytoken", securityToken);
    append(urlBuilder, "serializecreatecolumns", serializeCreateColumns.booleanValue());
    append(urlBuilder, "serverpath", serverPath);
    append(urlBuilder, "enableBulkFetch", sfEnableBulkFetch.booleanValue());
    append(urlBuilder, "enableBulkLoad", sfEnableBulkLoad.booleanValue());
    append(urlBuilder, "stmtcalllimit", stmtCallLimit.intValue());
    append(urlBuilder, "wscompressdata", wsCompressData);
    append(urlBuilder, "wsfetchsize", wsFetchSize.intValue());
    append(urlBuilder, "wspoolsize", wsPoolSize.intValue());
    append(urlBuilder, "wsretrycount", wsRetryCount.intValue());
    append(urlBuilder, "wstimeout", wsTimeout.intValue());

    return urlBuilder.toString();
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * No range check: any Integer, null included, is stored, and a null fails only later when either
   * writer unboxes it.
   */
  public void setBulkFetchThreshold(Integer bulkFetchThreshold) {
    this.bulkFetchThreshold = bulkFetchThreshold;
  }

  public Integer getBulkFetchThreshold() {
    return bulkFetchThreshold;
  }

  /**
   * Any Boolean, null included, is stored; a null fails later in either writer.
   */
  public void setBulkLoadAsync(Boolean bulkLoadAsync) {
    this.bulkLoadAsync = bulkLoadAsync;
  }

  public Boolean getBulkLoadAsync() {
    return bulkLoadAsync;
  }

  /**
   * Stored without checking it against any set of modes.
   */
  public void setBulkLoadConcurrencyMode(String bulkLoadConcurrencyMode) {
    this.bulkLoadConcurrencyMode = bulkLoadConcurrencyMode;
  }

  public String getBulkLoadConcurrencyMode() {
    return bulkLoadConcurrencyMode;
  }

  public void setBulkLoadPollInterval(Integer bulkLoadPollInterval) {
    this.bulkLoadPollInterval = bulkLoadPollInterval;
  }

  public Integer getBulkLoadPollInterval() {
    return bulkLoadPollInterval;
  }

  public void setBulkLoadThreshold(Integer bulkLoadThreshold) {
    this.bulkLoadThreshold = bulkLoadThreshold;
  }

  public Integer getBulkLoadThreshold() {
    return bulkLoadThreshold;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getClientId() {
    return clientId;
  }

  /**
   * The secret is stored and returned as given, and implAddProperties writes it on every call.
   */
  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public void setEnableHttpChunking(Boolean enableHttpChunking) {
    this.enableHttpChunking = enableHttpChunking;
  }

  public Boolean getEnableHttpChunking() {
    return enableHttpChunking;
  }

  public void setEnablePkChunking(Boolean enablePkChunking) {
    this.enablePkChunking = enablePkChunking;
  }

  public Boolean getEnablePkChunking() {
    return enablePkChunking;
  }

  public void setEnableReportParameters(Boolean enableReportParameters) {
    this.enableReportParameters = enableReportParameters;
  }

  public Boolean getEnableReportParameters() {
    return enableReportParameters;
  }

  public void setEncryptionMethod(String encryptionMethod) {
    this.encryptionMethod = encryptionMethod;
  }

  public String getEncryptionMethod() {
    return encryptionMethod;
  }

  public void setLoginHost(String loginHost) {
    this.loginHost = loginHost;
  }

  public String getLoginHost() {
    return loginHost;
  }

  public void setMaxDescribeObjects(Integer maxDescribeObjects) {
    this.maxDescribeObjects = maxDescribeObjects;
  }

  public Integer getMaxDescribeObjects() {
    return maxDescribeObjects;
  }

  public void setOauthCode(String oauthCode) {
    this.oauthCode = oauthCode;
  }

  public String getOauthCode() {
    return oauthCode;
  }

  public void setOauthScope(String oauthScope) {
    this.oauthScope = oauthScope;
  }

  public String getOauthScope() {
    return oauthScope;
  }

  public void setPkChunkSize(Integer pkChunkSize) {
    this.pkChunkSize = pkChunkSize;
  }

  public Integer getPkChunkSize() {
    return pkChunkSize;
  }

  public void setPreExecuteCorrelated(Boolean preExecuteCorrelated) {
    this.preExecuteCorrelated = preExecuteCorrelated;
  }

  public Boolean getPreExecuteCorrelated() {
    return preExecuteCorrelated;
  }

  public void setProxyhost(String proxyhost) {
    this.proxyhost = proxyhost;
  }

  public String getProxyhost() {
    return proxyhost;
  }

  public void setProxypassword(String proxypassword) {
    this.proxypassword = proxypassword;
  }

  public String getProxypassword() {
    return proxypassword;
  }

  /**
   * No range check; 0 is the initial unset value.
   */
  public void setProxyport(Integer proxyport) {
    this.proxyport = proxyport;
  }

  public Integer getProxyport() {
    return proxyport;
  }

  public void setProxyuser(String proxyuser) {
    this.proxyuser = proxyuser;
  }

  public String getProxyuser() {
    return proxyuser;
  }

  /**
   * Stored as given; both writers emit it under the key readahead.
   */
  public void setReadAheadThreads(Integer readAheadThreads) {
    this.readAheadThreads = readAheadThreads;
  }

  public Integer getReadAheadThreads() {
    return readAheadThreads;
  }

  public void setRefreshSchema(Boolean refreshSchema) {
    this.refreshSchema = refreshSchema;
  }

  public Boolean getRefreshSchema() {
    return refreshSchema;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public void setSecurityToken(String securityToken) {
    this.securityToken = securityToken;
  }

  public String getSecurityToken() {
    return securityToken;
  }

  public void setSerializeCreateColumns(Boolean serializeCreateColumns) {
    this.serializeCreateColumns = serializeCreateColumns;
  }

  public Boolean getSerializeCreateColumns() {
    return serializeCreateColumns;
  }

  public void setServerPath(String serverPath) {
    this.serverPath = serverPath;
  }

  public String getServerPath() {
    return serverPath;
  }

  /**
   * Both writers emit this flag under the key enableBulkFetch.
   */
  public void setSfEnableBulkFetch(Boolean sfEnableBulkFetch) {
    this.sfEnableBulkFetch = sfEnableBulkFetch;
  }

  public Boolean getSfEnableBulkFetch() {
    return sfEnableBulkFetch;
  }

  public void setSfEnableBulkLoad(Boolean sfEnableBulkLoad) {
    this.sfEnableBulkLoad = sfEnableBulkLoad;
  }

  public Boolean getSfEnableBulkLoad() {
    return sfEnableBulkLoad;
  }

  /**
   * Autoboxes the int into this class's field, so the value overrides what the superclass accessor
   * would hold and reaches both writers.
   */
  @Override
  public void setStmtCallLimit(int i) {
    stmtCallLimit = i;
  }

  @Override
  public int getStmtCallLimit() {
    // Unboxes the field; it stays non-null while it is set only through setStmtCallLimit.
    return stmtCallLimit;
  }

  public void setWsCompressData(String wsCompressData) {
    this.wsCompressData = wsCompressData;
  }

  public String getWsCompressData() {
    return wsCompressData;
  }

  // Aliases using the upper-case WS prefix.
  public void setWSCompressData(String wsCompressData) {
    // Writes the same field as setWsCompressData, so whichever of the two is called last wins.
    this.wsCompressData = wsCompressData;
  }

  public String getWSCompressData() {
    return wsCompressData;
  }
  public void setWsFetchSize(Integer wsFetchSize) {
    this.wsFetchSize = wsFetchSize;
  }

  public Integer getWsFetchSize() {
    return wsFetchSize;
  }

  /**
   * Alias of setWsFetchSize on the same field.
   */
  public void setWSFetchSize(Integer wsFetchSize) {
    this.wsFetchSize = wsFetchSize;
  }

  public Integer getWSFetchSize() {
    return wsFetchSize;
  }

  public void setWsPoolSize(Integer wsPoolSize) {
    this.wsPoolSize = wsPoolSize;
  }

  public Integer getWsPoolSize() {
    return wsPoolSize;
  }

  /**
   * Alias of setWsPoolSize on the same field.
   */
  public void setWSPoolSize(Integer wsPoolSize) {
    this.wsPoolSize = wsPoolSize;
  }

  public Integer getWSPoolSize() {
    return wsPoolSize;
  }

  public void setWsRetryCount(Integer wsRetryCount) {
    this.wsRetryCount = wsRetryCount;
  }

  public Integer getWsRetryCount() {
    return wsRetryCount;
  }

  /**
   * Alias of setWsRetryCount on the same field.
   */
  public void setWSRetryCount(Integer wsRetryCount) {
    this.wsRetryCount = wsRetryCount;
  }

  public Integer getWSRetryCount() {
    return wsRetryCount;
  }

  /**
   * 120 is the initial value; implAddProperties writes anything else and
   * implGetPropertyNameValuePairs always writes it.
   */
  public void setWsTimeout(Integer wsTimeout) {
    this.wsTimeout = wsTimeout;
  }

  public Integer getWsTimeout() {
    return wsTimeout;
  }

  /**
   * Alias of setWsTimeout on the same field; a null from either setter fails later when unboxed.
   */
  public void setWSTimeout(Integer wsTimeout) {
    this.wsTimeout = wsTimeout;
  }

  public Integer getWSTimeout() {
    return wsTimeout;
  }
}
