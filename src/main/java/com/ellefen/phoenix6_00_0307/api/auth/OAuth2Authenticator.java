/*
 * Obtains an OAuth 2.0 access token for a REST connection and adds it as a header to outgoing
 * requests. prepareConnection tries sources in a fixed order: stored tokens, a browser-driven
 * TokenSource, the password grant, the refresh grant, an authorization code exchange, then client
 * credentials. It throws if none of these yields an access token. Each grant builds a request from
 * the connection properties and executes it, and applyTokens copies the token fields of the JSON
 * reply into AuthCredentials. The accessToken and refreshToken fields hold the shared state: the
 * connect methods set them, signRequest reads them and closeConnection clears them.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class OAuth2Authenticator implements OAuthFlow {

  private final String name;
  private final String tokenPrefix;
  private final String headerName;
  private final String authEndpoint;
  private final String tokenEndpoint;
  private final String redirectUri;
  private final String logoutEndpoint;
  private final String defaultScope;
  /**
   * Each parameter's flag decides where it is sent: true means the authorization URL and
   * client-credentials GET, false means the token-endpoint form posts, and null means both.
   */
  private final OAuthParameter[] extraParams;
  /**
   * When true, and a "user" property is set, prepareConnection runs the password grant.
   */
  private final boolean passwordFlow;
  private final boolean refreshable;
  /**
   * JSON field names read from token responses; null selects "access_token" and "refresh_token".
   */
  private final String accessTokenParam;
  private final String refreshTokenParam;
  /**
   * Computed on first use by resolveParamValue and then reused, so each instance sends the same
   * value in every request.
   */
  private String clientIp = null;
  private String state = null;

  protected char[] accessToken;
  protected char[] refreshToken;
  private JsonNode lastResponse;

  public OAuth2Authenticator(String name, String tokenPrefix, String headerName, boolean passwordFlow, boolean refreshable, String authEndpoint, String tokenEndpoint, String redirectUri, String logoutEndpoint, String accessTokenParam, String refreshTokenParam, String[] defaultScope, OAuthParameter[] extraParams) {
    this.name = name;
    this.tokenPrefix = tokenPrefix;
    this.headerName = headerName;
    this.authEndpoint = authEndpoint;
    this.tokenEndpoint = tokenEndpoint;
    this.redirectUri = redirectUri;
    this.logoutEndpoint = logoutEndpoint;
    this.extraParams = extraParams;
    // Scope arrays are joined with spaces, e.g. {"read","write"} becomes "read write".
    this.defaultScope = defaultScope == null ? null : DataUtils.joinStrings(defaultScope, ' ');
    this.passwordFlow = passwordFlow;
    this.refreshable = refreshable;
    this.accessTokenParam = accessTokenParam;
    this.refreshTokenParam = refreshTokenParam;
  }

  @Override
  public String getName() {
    return name;
  }
  
  public JsonNode getLastResponse() {
    return lastResponse;
  }

  @Override
  public AuthType getType() {
    return AuthType.OAuth20;
  }

  @Override
  public boolean requiresUserInput() {
    return false;
  }

  @Override
  public boolean requiresSecureChannel() {
    return refreshable;
  }
  
  @Override
  public void prepareConnection(RestConnection connection) throws PhoenixException {

    ConnectionProperties props = connection.getPropertyMap();
    accessToken = props.getSecret("accesstoken");
    refreshToken = props.getSecret("refreshtoken");
    
    // Empty stored secrets count as absent, so the later steps still try to obtain a token.
    if (accessToken != null && accessToken.length == 0) {
      accessToken = null;
    }
    
    if (refreshToken != null && refreshToken.length == 0) {
      refreshToken = null;
    }
    
    // an oauth code of BROWSER obtains the tokens interactively
    char[] oauthCode = props.getSecret("oauthcode");

    // The literal code value "BROWSER" starts the interactive token source instead of being sent
    // as an authorization code.
    if (oauthCode != null && "BROWSER".equals(new String(oauthCode))) {
      try {
        TokenSource source = OAuthHelper.createOAuthServer(connection);
        AuthCredentials creds = source.fetchTokens();
        // A null result keeps whatever tokens were loaded from the properties.
        if (creds != null) {
          accessToken = creds.passwordChars;
          refreshToken = creds.secret;
        }
      }
      catch (IOException e) {
        throw ErrorFactory.fromIoExceptionWithText(e, null);
      }
      
    }
    
    String user = props.getString("user");
    // The password grant runs even when a stored access token exists, and then replaces it; the
    // stored refresh token is kept unless the reply carries a new one.
    if (passwordFlow && !DataUtils.isEmpty(user)) {
      AuthCredentials creds = loginWithPassword(connection);
      if (creds.passwordChars == null) {
        throw connection.getErrors().fromCodeWithArgs(9933, creds.connectionInfo);
      }
      accessToken = creds.passwordChars;
      if (creds.secret != null) {
        refreshToken = creds.secret;
      }
    }
    
    // Refresh runs only when no access token was obtained so far; any new refresh token in the
    // reply is not stored here.
    if (refreshToken != null && accessToken == null) {
      AuthCredentials creds = refreshWithToken(connection, refreshToken);
      accessToken = creds.passwordChars;
    }
    
    // The code exchange runs only when every earlier step left the access token null.
    if (oauthCode != null && accessToken == null) {
      AuthCredentials creds = exchangeCode(connection, new String(oauthCode), null);
      if (creds.passwordChars == null) {
        throw connection.getErrors().fromCodeWithArgs(9933, creds.connectionInfo);
      }
      accessToken = creds.passwordChars;
      if (creds.secret != null) {
        refreshToken = creds.secret;
      }
    }
    
    // fall back to client credentials when there is no authorization endpoint
    if (accessToken == null && authEndpoint == null && tokenEndpoint != null) {
      AuthCredentials creds = loginWithClientId(connection);
      if (creds.passwordChars != null) {
        accessToken = creds.passwordChars;
      }
    }
    
    if (accessToken == null) {
      throw ErrorFactory.missingProperty("accesstoken");
    }
    
  }
  
  @Override
  public void finishConnection(RestConnection connection) throws PhoenixException {
    // Reacquires the access token from the refresh token if one is held, otherwise from client
    // credentials when that grant applies.
    AuthCredentials creds = null;
    if (refreshToken != null) {
      creds = refreshWithToken(connection, refreshToken);
    }
    else if (authEndpoint == null && tokenEndpoint != null) {
      creds = loginWithClientId(connection);
    }
    // The old token is dropped before the check, so a failed reacquire leaves nothing stale for
    // signRequest to send.
    accessToken = null;
    if (creds == null || creds.passwordChars == null) {
      throw connection.getErrors().fromCodeWithArgs(9933, creds == null ? null : creds.connectionInfo);
    }
    accessToken = creds.passwordChars;
  }
  
  @Override
  public URI buildAuthorizationUrl(RestConnection connection, String redirectUri) throws PhoenixException {
    
    Properties props =  connection.getPropertyMap().getProperties();
    
    String clientId = getCharsProperty(props, "clientid", null);
    // A null argument falls back to the configured redirect URI with its host placeholder
    // resolved.
    if (redirectUri == null) {
      redirectUri = getRedirectUri(props);
    }
    
    try {
      URIBuilder builder = new URIBuilder(getAuthEndpoint(props));
      builder.setParameter("client_id", clientId);
      builder.setParameter("redirect_uri", redirectUri);
      builder.setParameter("response_type", "code");
      builder.setParameter("access_type", "offline");
      builder.setParameter("approval_prompt", "force");
      // Adds only the extra parameters flagged true or null.
      addExtraParams(builder, props, true);
      
      AbstractResultMetaData meta = (AbstractResultMetaData) connection.getCurrentDescriptor().getNativeMetaData();
      // The "scope" connection property from the descriptor metadata takes precedence over the
      // "scope" property and the default scope.
      String scope = resolveScope(props, (String[]) meta.getConnectionProperty("scope"));
      if (scope != null) {
        builder.setParameter("scope", scope);
      }
      return builder.build();
    }
    catch (URISyntaxException ex) {
      throw ErrorFactory.fromUriSyntax(ex);
    }
  }

  @Override
  public void parseAuthResponse(URI uri, Reader userInput, AuthCredentials creds) throws PhoenixException {
    String input;
    try {
      input = DataUtils.readString(userInput, 0);
    }
    catch (IOException ex) {
      throw ErrorFactory.fromIoExceptionWithText(ex, ex.getMessage());
    }
    List<NameValuePair> params =  new LinkedList<>();
    // Query parameters of the redirect URI are checked before the parsed user input, and the loop
    // stops at the first "error" or "code" it finds.
    params.addAll(URLEncodedUtils.parse(uri, "UTF-8"));
    params.addAll(URLEncodedUtils.parse(input, DataUtils.utf8Charset, '&'));
    for (NameValuePair param : params) {
      if (param.getName().equals("error")) {
        // An error is returned in userName and a code in password, so callers tell them apart by
        // which field is set.
        creds.userName = param.getValue();
        break;
      }
      if (param.getName().equals("code")) {
        creds.password = param.getValue();
        break;
      }
    }
    // If neither was found, userName gets a marker value, so callers always receive one of the two
    // fields.
    if (creds.password == null && creds.userName == null) {
      creds.userName = "<NO RESPONSE>";
    }
  }
  
  public HttpPost buildCodeExchangeRequest(Properties props, String code, String redirectUri) throws PhoenixException {
    String clientId = getCharsProperty(props, "clientid", null);
    String clientSecret = getCharsProperty(props, "clientsecret", null);
    
    if (redirectUri == null) {
      // Without a redirect URI the out-of-band URN is sent.
      redirectUri = "urn:ietf:wg:oauth:2.0:oob";
    }
    HttpPost post = new HttpPost(getTokenEndpoint(props));

    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("client_id", clientId));
    params.add(new BasicNameValuePair("client_secret", clientSecret));
    params.add(new BasicNameValuePair("code", code));
    params.add(new BasicNameValuePair("redirect_uri", redirectUri));
    params.add(new BasicNameValuePair("grant_type", "authorization_code"));
    // Adds only the extra parameters flagged false or null.
    addExtraFormParams(params, props, false);
    post.setEntity(new UrlEncodedFormEntity(params, DataUtils.utf8Charset));
    return post;
  }

  public AuthCredentials exchangeCode(RestConnection connection, String code, String redirectUri) throws PhoenixException {
    Properties props = connection.getPropertyMap().getProperties();
    
    HttpPost post = buildCodeExchangeRequest(props, code, redirectUri);
    AuthCredentials creds = new AuthCredentials();
    creds.connectionInfo = connection.executeRequest(post, OperationType.LOGIN, null, ResultFormat.JSON, "OAuth2:login:code");
    
    applyTokens(creds);
    return creds;
  }

  public HttpPost buildRefreshRequest(Properties props, char[] refreshToken) throws PhoenixException {
    String clientId = getCharsProperty(props, "clientid", null);
    // The client ID is required (a missing one throws), while a missing client secret is sent as
    // an empty string.
    String clientSecret = getCharsProperty(props, "clientsecret", "");
    HttpPost post = new HttpPost(getTokenEndpoint(props));
    
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("grant_type", "refresh_token"));
    params.add(new BasicNameValuePair("refresh_token", new String(refreshToken)));
    params.add(new BasicNameValuePair("client_id", clientId));
    params.add(new BasicNameValuePair("client_secret", clientSecret));
    addExtraFormParams(params, props, false);
    post.setEntity(new UrlEncodedFormEntity(params, DataUtils.utf8Charset));

    return post;
  }

  protected AuthCredentials refreshWithToken(RestConnection connection, char[] refreshToken) throws PhoenixException {
    Properties props = connection.getPropertyMap().getProperties();
    HttpPost post = buildRefreshRequest(props , refreshToken);
    AuthCredentials creds = new AuthCredentials();
    creds.connectionInfo = connection.executeRequest(post, OperationType.LOGIN, null, ResultFormat.JSON, "OAuth2:login:refreshtoken");
    applyTokens(creds);
    return creds;
  }

  public HttpPost buildPasswordRequest(Properties props) throws PhoenixException {
    // The user is required; a missing password is sent as an empty string.
    String user = getStringProperty(props, "user", null);
    String password = getCharsProperty(props, "password", "");
    String clientId = getCharsProperty(props, "clientid", null);
    String clientSecret = getCharsProperty(props, "clientsecret", "");

    HttpPost post = new HttpPost(getTokenEndpoint(props));

    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("grant_type", "password"));
    params.add(new BasicNameValuePair("username", user));
    params.add(new BasicNameValuePair("password", password));
    params.add(new BasicNameValuePair("client_id", clientId));
    params.add(new BasicNameValuePair("client_secret", clientSecret));
    addExtraFormParams(params, props, false);
    post.setEntity(new UrlEncodedFormEntity(params, DataUtils.utf8Charset));
    return post;
  }

  protected AuthCredentials loginWithPassword(RestConnection connection) throws PhoenixException {
    Properties props =  connection.getPropertyMap().getProperties();

    HttpPost post = buildPasswordRequest(props);
    AuthCredentials creds = new AuthCredentials();
    creds.connectionInfo = connection.executeRequest(post, OperationType.LOGIN, null, ResultFormat.JSON, "OAuth2:login:password");
    applyTokens(creds);
    return creds;
  }

  public HttpGet buildClientCredentialsRequest(Properties props) throws PhoenixException {
    String clientId = getCharsProperty(props, "clientid", null);
    String clientSecret = getCharsProperty(props, "clientsecret", "");
    
    if (clientId == null) {
      return null;
    }
    
    try {
      URIBuilder builder = new URIBuilder(getTokenEndpoint(props));
      builder.setParameter("grant_type", "client_credentials");
      builder.setParameter("client_id", clientId);
      builder.setParameter("client_secret", clientSecret);
      // Unlike the form posts, this GET carries the extra parameters flagged true or null, in the
      // query string.
      addExtraParams(builder, props, true);
      return new HttpGet(builder.build());
    }
    catch (URISyntaxException ex) {
      throw ErrorFactory.fromUriSyntax(ex);
    }
  }
  /**
   * Returns null when the request builder returns no request.
   */
  private final AuthCredentials loginWithClientId(RestConnection connection) throws PhoenixException {
    
    AuthCredentials creds = new AuthCredentials();
    HttpGet get = buildClientCredentialsRequest(connection.getPropertyMap().getProperties());
    if (get == null) {
      return null;
    }
    
    creds.connectionInfo = connection.executeRequest(get, OperationType.LOGIN, null, ResultFormat.JSON, "OAuth2:login:clientid");
    applyTokens(creds);
    return creds;
  }

  @Override
  public void closeConnection(RestConnection connection) throws PhoenixException {
    // Logout is best effort: exceptions are swallowed so the token fields are always cleared.
    if (logoutEndpoint != null) {
      HttpPost post = new HttpPost(getLogoutEndpoint(connection.getPropertyMap().getProperties()));
      try {
        connection.executeRequest(post, OperationType.GOODBYE, null, "OAuth2:logout");
      }
      catch (Exception ignored) {
      }
    }
    // clean up our memory reference
    accessToken = null;
    refreshToken = null;
  }
  
  @Override
  public void signRequest(RestConnection connection, HttpRequestBase request, OperationType operationType)
      throws PhoenixException {
    // Login requests go unsigned because they are the ones obtaining the token; the default header
    // is "Authorization: Bearer <token>".
    if (operationType != OperationType.LOGIN && accessToken != null) {
      if (getTokenPrefix() == null) {
        request.setHeader(getHeaderName(), new String(accessToken));
      }
      else {
        request.setHeader(getHeaderName(), getTokenPrefix() + new String(accessToken));
      }
    }
  }

  @Override
  public void processResponse(RestConnection connection, HttpResponse response, OperationType operationType)
      throws PhoenixException {
    // Responses need no handling; tokens are refreshed only through finishConnection.
    return;
  }
  
  public String getAccessTokenParam() {
    return accessTokenParam == null ? "access_token" : accessTokenParam;
  }

  public String getRefreshTokenParam() {
    return refreshTokenParam == null ? "refresh_token" : refreshTokenParam;
  }
  
  /**
   * Precedence is the override array, then the connection's "scope" property, then the constructor
   * default; e.g. an empty override with scope "email" returns "email".
   */
  public String resolveScope(Properties props, String[] override) {
    if (!DataUtils.isEmptyArray(override)) {
      return DataUtils.joinStrings(override, ' ');
    }
    String con = (String) props.get("scope");
    if (!DataUtils.isEmpty(con)) {
      return con;
    }
    return defaultScope;
  } 

  /**
   * The endpoint getters resolve host placeholders in the configured URIs against the connection
   * properties.
   */
  public String getRedirectUri(Properties props) throws PhoenixException {
    return AuthUtils.resolveHostPlaceholder(props, redirectUri);
  }

  public String getAuthEndpoint(Properties props) throws PhoenixException {
    return AuthUtils.resolveHostPlaceholder(props, authEndpoint);
  }

  public String getTokenEndpoint(Properties props) throws PhoenixException {
    return AuthUtils.resolveHostPlaceholder(props, tokenEndpoint);
  }

  public String getLogoutEndpoint(Properties props) throws PhoenixException {
    return AuthUtils.resolveHostPlaceholder(props, logoutEndpoint);
  }

  public String getTokenPrefix() {
    return tokenPrefix == null ? "Bearer " : tokenPrefix;
  }

  public String getHeaderName() {
    return headerName == null ? "Authorization" : headerName;
  }
  
  /**
   * An empty value counts as missing; a non-null fallback (even "") is returned, otherwise
   * missingProperty is thrown.
   */
  static protected String getStringProperty(Properties props, String key, String fallback) {
    String val = (String) props.get(key);
    if (val == null || val.length() == 0) {
      if (fallback != null) {
        return fallback;
      }
      throw ErrorFactory.missingProperty(key);
    }
    return val;
  }
  
  /**
   * Secret properties are stored as char arrays, so they are cast and copied into a String here.
   */
  static protected String getCharsProperty(Properties props, String key, String fallback) {
    char chars[] = (char[]) props.get(key);
    if (chars == null || chars.length == 0) {
      if (fallback != null) {
        return fallback;
      }
      throw ErrorFactory.missingProperty(key);
    }
    return new String(chars);
  }
  
  final private void addExtraParams(URIBuilder builder, Properties props, boolean forInitial) {
    if (extraParams == null) {
      return;
    }
    for (OAuthParameter param : extraParams ) {
      // A null flag matches both kinds of request; otherwise the flag must equal forInitial.
      if (param.getFlag() == null || (param.getFlag().booleanValue() == forInitial)) {
        String value = resolveParamValue(props, param.getValue());
        builder.setParameter(param.getName(), value);
      }
    }
  }
  
  protected void addExtraFormParams(List<NameValuePair> params, Properties props, boolean forInitial) {
    if (extraParams == null) {
      return;
    }
    for (OAuthParameter param : extraParams ) {
      if (param.getFlag() == null || (param.getFlag().booleanValue() == forInitial)) {
        String value = resolveParamValue(props, param.getValue());
        params.add(new BasicNameValuePair(param.getName(), value));
      }
    }
  }
  
  /**
   * Resolves a parameter value: a single-quoted literal, the "*ip" or "*state" tokens, or else the
   * name of a connection property.
   */
  final private String resolveParamValue(Properties props, String value) {
    if (value == null) {
      return "";
    }
    
    int len = value.length();
    // The quotes are stripped, e.g. "'offline'" gives "offline" and "''" gives an empty string.
    if (len >= 2 && value.charAt(0) == '\'' && value.charAt(len - 1) == '\'') {
      return value.substring(1, len - 1);
    }
    
    // The local IP address is used, or a dash-free random UUID when none is found; either way it
    // is prefixed with "d2c-" and cached.
    if ("*ip".equals(value)) {
      if (this.clientIp == null) {
        this.clientIp = DataUtils.localIpAddress(false);
        if (this.clientIp == null) {
          // try to make a random value
          this.clientIp = UUID.randomUUID().toString().replace("-", "");
        }
        this.clientIp = "d2c-" + this.clientIp;
      }
      return this.clientIp;
    }
    
    if ("*state".equals(value)) {
      // The MD5 hex of the credentials plus a random UUID, computed once per instance so every
      // request sends the same state.
      if (this.state == null) {
        StringBuilder builder = new StringBuilder();
        if (this.passwordFlow) {
          builder.append(props.getProperty("user", "")).append(props.getProperty("password", ""));
        }
        builder.append(props.getProperty("clientid", "")).append(props.getProperty("clientsecret", ""));
        builder.append(UUID.randomUUID().toString());
        this.state = DataUtils.md5Hex(builder.toString());
      }
      return this.state;
    }
    
    // Properties.getProperty returns null for a missing key or a non-String value such as a
    // char-array secret.
    return props.getProperty(value);
  }

  protected void applyTokens(AuthCredentials creds) {
    JsonNode json = creds.connectionInfo.getJson();
    // Fields missing from the reply leave the matching AuthCredentials fields unchanged, so
    // callers check passwordChars for null.
    String accessToken = DataUtils.getTextValue(json, getAccessTokenParam());
    if (accessToken != null) {
      creds.passwordChars = accessToken.toCharArray();
    }
    String refreshToken = DataUtils.getTextValue(json, getRefreshTokenParam());
    if (refreshToken != null) {
      creds.secret = refreshToken.toCharArray();
    }
    // Each token response replaces the previous one, whether or not it contained tokens.
    this.lastResponse = creds.connectionInfo.getJson();
  }
}
