/*
 * Obtains OAuth2 tokens for a connection through form-encoded POST requests to the token endpoint,
 * and keeps the inherited accessToken and refreshToken fields up to date. buildPasswordRequest and
 * buildRefreshRequest build the request bodies for the password and refresh_token grants.
 * prepareConnection loads both tokens from the connection properties and checks the required
 * properties. If a refresh token is present, it exchanges it for a fresh access token.
 * finishConnection depends on refreshToken already being set, refreshes again, and copies the new
 * access token into the session.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.auth.AuthCredentials;
import com.ellefen.phoenix6_00_0307.api.auth.OAuthParameter;
import com.ellefen.phoenix6_00_0307.api.auth.OAuth2Authenticator;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OAuthFlow extends OAuth2Authenticator {
	
	private static String revision = "$Revision: #4 $";
	
	 /**
	  * Every argument is passed unchanged to OAuth2Authenticator; no state of its own is set here.
	  */
	 public OAuthFlow(String providerNameArg, String accessTokenHeaderArg, String sessionHeaderNameArg,
	            boolean usePasswordFlowArg, boolean requiresPasswordPingArg, String authorizationEndpointArg,
	            String tokenEndpointArg, String defaultRedirectUriArg, String logoutEndpointArg,
	            String accessTokenDisplayNameArg, String refreshTokenDisplayNameArg,
	            String[] defaultScopeArg, OAuthParameter[] propertyMapArg) {
		        super(providerNameArg, accessTokenHeaderArg, sessionHeaderNameArg,
		            usePasswordFlowArg, requiresPasswordPingArg, authorizationEndpointArg,
		            tokenEndpointArg, defaultRedirectUriArg, logoutEndpointArg,
		            accessTokenDisplayNameArg, refreshTokenDisplayNameArg,
		            defaultScopeArg, propertyMapArg);
	  }
	
	@Override
	public HttpPost buildPasswordRequest(Properties connProps) throws PhoenixException {
		 String username = getStringProperty(connProps, "user", null);
		 // Password and security token default to "", so the password field sends just the
		 // password when no token is set. For example, "abc" with "XYZ" is sent as "abcXYZ".
		 String password = getCharsProperty(connProps, "password", "");
		 String clientid = getCharsProperty(connProps, "clientid", null);
	     String clientsecret = getCharsProperty(connProps, "clientsecret", "");
	     String securitytoken = getCharsProperty(connProps, "securitytoken", "");
		
		HttpPost httpPost = new HttpPost(getTokenEndpoint(connProps));
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password + securitytoken));
		nameValuePairs.add(new BasicNameValuePair("client_id", clientid));
		// client_secret is always sent here, even when empty. buildRefreshRequest omits it when it
		// is empty.
		nameValuePairs.add(new BasicNameValuePair("client_secret", clientsecret));

		// Add any extra params
		addExtraFormParams(nameValuePairs, connProps, false);

		// The form pairs are URL-encoded as UTF-8.
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, DataUtils.utf8Charset));
		return httpPost;
	}
	
	@Override
	public void prepareConnection(RestConnection restConnection) throws PhoenixException {
	    // A schemamap is demanded only when databaseName is also empty. If neither token is
	    // present, the missing property reported is refreshtoken.
	    ConnectionProperties connProps = restConnection.getPropertyMap();
	    accessToken = connProps.getSecret("accesstoken");
	    refreshToken = connProps.getSecret("refreshtoken");
	    
	    // Fail if schemamap is missing
	    if (DataUtils.isEmpty(connProps.getString("databaseName")) && DataUtils.isEmpty(connProps.getString("schemamap")))
	    	throw ErrorFactory.missingProperty("schemamap");
	
			      
	    // Fail if both access token and refresh token are missing
	    if (DataUtils.isEmptyChars(accessToken) && DataUtils.isEmptyChars(refreshToken))
	      throw ErrorFactory.missingProperty("refreshtoken");
	
	    // Get an access token if needed
	    if (refreshToken != null)
	    {
	      // Any non-null refresh token triggers a refresh, even when an access token was supplied,
	      // and the refreshed token replaces the supplied one.
	      AuthCredentials tempCred = refreshWithToken(restConnection, refreshToken);
	      accessToken = tempCred.passwordChars;
	    }
	
	    // Fail if access token now missing
	    if (accessToken == null)
	      throw ErrorFactory.missingProperty("accesstoken");
	  }
	
	@Override
	public void finishConnection(RestConnection conn) throws PhoenixException 
	{
		// Fail if no refresh token
      if (refreshToken == null)
        throw ErrorFactory.missingProperty("refreshtoken");
      
      // If the refresh returns no credentials or no token, the error for code 9933 is raised. It
      // carries the credentials' connectionInfo when credentials exist, and null otherwise.
      AuthCredentials authCred = refreshWithToken(conn, refreshToken);
      if (authCred == null || authCred.passwordChars == null)
        throw conn.getErrors().fromCodeWithArgs(
          9933, authCred == null ? null : authCred.connectionInfo);

      // Save the new token
      accessToken = authCred.passwordChars;
      // The connection must be an SforceSession, or this cast throws. The new token is stored as a
      // String in sessionId2 of the object that isValid returns.
      SforceSession conn2 = (SforceSession)conn;
      conn2.isValid().sessionId2 = new String(accessToken);
	}
	
	 @Override
	 public HttpPost buildRefreshRequest(Properties connProps, char[] refreshTokenChars) throws PhoenixException {
		 
		 String clientid = getCharsProperty(connProps, "clientid", null);
	     // The secret defaults to "" so that the length check below can decide whether to include
	     // it.
	     String clientsecret = getCharsProperty(connProps, "clientsecret", "");
		
		HttpPost httpPost = new HttpPost(getTokenEndpoint(connProps));
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
		// The refresh token characters are copied into a String to build the form pair.
		nameValuePairs.add(new BasicNameValuePair("refresh_token", new String(refreshTokenChars)));
	    nameValuePairs.add(new BasicNameValuePair("client_id", clientid));
	      
	    if (clientsecret.length() != 0)
	      nameValuePairs.add(new BasicNameValuePair("client_secret", clientsecret));
	     
	    // Add any extra params
	    addExtraFormParams(nameValuePairs, connProps, false);
	    
	    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, DataUtils.utf8Charset));
	    return httpPost;
	  }
	
}
