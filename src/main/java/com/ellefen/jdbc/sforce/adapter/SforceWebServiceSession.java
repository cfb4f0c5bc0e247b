/*
 * Holds one connection's Salesforce session and routes its SOAP and REST traffic. open logs in,
 * either with a SOAP partner login using user, password and security token, or through OAuth using
 * an access token or a refresh-token response. It stores the session id, server and metadata URLs,
 * locale and instance name, then points the SOAP proxy at the returned server URL. Each SOAP
 * wrapper below follows the same steps: reapply timeouts, bump callCount2, log enter and exit at
 * FINE, call the partner Soap proxy with the shared SessionHeader and CallOptions, and translate
 * faults through faultFactory into PhoenixException. REST calls go through execute, doHttpGet or
 * doHttpPost using the connection's HTTP client, baseUrl and the session id. open must run before
 * any other call, because soap, httpPolicy, responseInterceptor, sessionHeader and baseUrl are
 * only set there.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.ClientImpl;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPInInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPOutInterceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import com.ellefen.phoenix6_00_0307.api.BindParameter;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestStatistics;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ResultHandle;
import com.ellefen.phoenix6_00_0307.api.auth.OAuth2Authenticator;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.io.OperationInfo;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.util6_00_000223.SystemInfo;
import com.sforce.soap.partner.CallOptions;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.EmptyRecycleBinResult;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.InvalidFieldFault;
import com.sforce.soap.partner.InvalidIdFault;
import com.sforce.soap.partner.InvalidQueryLocatorFault;
import com.sforce.soap.partner.InvalidSObjectFault;
import com.sforce.soap.partner.LeadConvert;
import com.sforce.soap.partner.LeadConvertResult;
import com.sforce.soap.partner.LoginFault;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.MalformedQueryFault;
import com.sforce.soap.partner.QueryOptions;
import com.sforce.soap.partner.SessionHeader;
import com.sforce.soap.partner.SforceService;
import com.sforce.soap.partner.Soap;
import com.sforce.soap.partner.UnexpectedErrorFault;
import com.sforce.soap.partner.sobject.SObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Wrapper for the Salesforce web service requests of a connection.
 * 
 */
class SforceWebServiceSession extends RequestStatistics {
	/** Source Control Id (starting to end). */
	private static String revision = "$Revision: #4 $";

	/** Client name sent with every call. */
	static final String CLIENT_NAME = "ProgressDataDirectConnectWS/200";

	/** Default timeout in milliseconds. */
	public static int defaultTimeout = 60000; // one minute in milliseconds
	
	/** The fault factory. */
	final SforceErrorMapper faultFactory;

	/** The underlying web service object. */
	private Soap soap;

	/** The session id. */
	String sessionId2;
	
	/** The number of web service operations that have been invoked. */
	int callCount2;
	
	/** The number of service requests that have been invoked. */
	private int requestCount;
	
	/** For tracing, the name of the method being timed. */
	private String currentMethod;
	
	/** This connection objects instance name. */
	private String instanceName;

	/** The base url for the REST requests. */
	private String baseUrl;
	
	/** The http client used to send the REST web service requests. */
	private final CloseableHttpClient httpClient;
	
	/** Used for client side translations. */
	private Locale locale;

	/** The partner API common headers. */
	private SessionHeader sessionHeader;
	
	/** The endpoint address read from the WSDL. */
	String serverEndpoint;
	
	/** This connection objects metadata server url. */
	String metadataServerUrl;

	/** The HTTP client policy for SOAP calls. */
	private HTTPClientPolicy httpPolicy;

	/** The in interceptor object. */
	private QueryResultInInterceptor responseInterceptor;
	
	/** The call options (currently fixed). */
	private final CallOptions callOptions = new CallOptions();
	
	/** The session used to invoke REST API calls. */
	private MetadataClient restSession;
	
	/** Shared empty list returned when a retrieve yields no objects. */
	static ArrayList<SObject> emptyResults = new ArrayList<SObject>();
	
	/** Whether the system proxy properties have already been set. */
	static boolean proxyConfigured;
	
	/**
	 * Accepts only versions in the half-open range from 1.7 up to but not including 1.8. A
	 * reported 1.7 returns true, while 1.6 or 1.8 return false. The comparison is on the double
	 * that SystemInfo reports.
	 */
	static boolean isJavaVersionSupported() {
	
		boolean isSupported = false;

		double version = SystemInfo.getJavaVersion();

		// Make sure the version is >= 1.7 and < 1.8.
		if ((version >= 1.7) && (version < 1.8)) {
			isSupported = true;
		}
		
		return isSupported;
	}
	
	/**
	 * Returns the CXF Metadata session.
	 * 
	 * @return the rest Session.
	 * @throws PhoenixException
	 */
	final MetadataClient getRestSession(SforceSession s) throws PhoenixException {
		// Creates the metadata client on the first call and connects it with the supplied session.
		// Later calls return the same instance and ignore s.
		if (restSession == null) {
			// restSession is assigned before connect runs. If connect throws, later calls return
			// this same instance without connecting again.
			restSession = new MetadataClient(this);
			restSession.connect(s);
		}
		return restSession;
	}

	/**
	 * Returns the number of web service calls that have been invoked on this session.
	 * 
	 * @return the current call count.
	 */
	final int getCallCount() {
		// Counts SOAP operations. The login in open and every wrapper below increment callCount2
		// before calling the service, so calls that later fail are included.
		return callCount2;
	}
	
	/**
	 * Returns the request count.
	 * 
	 * @return the number of http requests invoked on this session.
	 */
	final int getRequestCount() {
		// Counts REST requests. doHttpGet and doHttpPost add one just before executing, and
		// incrementRequestCount lets callers count requests made elsewhere.
		return requestCount;
	}

	/**
	 * Increment the request count.
	 */
	final void incrementRequestCount() {
		requestCount++;
	}
	
	/**
	 * Returns the instance name.
	 * 
	 * @return the instance name.
	 */
	final String getInstanceName() {
		// Set in open from the organization name, with " Sandbox" appended for sandbox orgs. It
		// comes from the login result on the password path, or from the Organization query in
		// isSandbox on the OAuth path. It is null before open.
		return instanceName;
	}
	
	/**
	 * Returns the base URL used to create the REST connections.
	 * 
	 * @return the base URL used to create the REST connections.
	 */
	final String getBaseUrl() {
		// Built in open from the server URL's protocol, "://", host and a trailing slash. Any path
		// and port of the server URL are dropped. REST processors build their full URLs from this
		// value.
		return baseUrl;
	}

	/**
	 * Returns the Locale according to what SalesForce returned in its login.
	 * 
	 * @return the Locale.
	 */
	final Locale getLocale() {
		// Parsed in open from the user's locale string. It falls back to the JVM default locale
		// when that string is empty or building the Locale throws.
		return locale;
	}
	
	/**
	 * Debugging method to report current memory utilization.
	 */
	private final void logMemoryUsage() {

		// Note that some of these values are influenced by command line
		// parameters passed to Java.
		Runtime r = Runtime.getRuntime();
		long max = r.maxMemory();
		long total = r.totalMemory();
		long free = r.freeMemory();
		// Each value is divided by this and truncated. For example, 1,572,863 bytes (just under
		// 1.5 MB) is logged as 1 and 1,048,575 bytes as 0.
		long mb = 1024 * 1024;

		// Print memory statistics.
		getLogger().openGroup("MEMORY USAGE").addLongField("MAX", max / mb).addLongField("TOTAL", total / mb).addLongField("FREE", free / mb).addLongField("INUSE", (total - free) / mb)
				.closeGroup().log(Level.FINER, "memory");
	}

	/**
	 * Log entering a method for timing.
	 * 
	 * @param methodName
	 *            The method name.
	 * @param extra
	 *            Extra info to log.
	 */
	final void logEnter(final String methodName, String extra) {

		// If debugging, print usage data on entry.
		if (getLogger().isLoggable(Level.FINER)) {
			// Memory statistics are only gathered at FINER, so FINE-level enter and exit logging
			// does not pay for them.
			logMemoryUsage();
		}

		// Remember the current method so later logExit can use it.
		currentMethod = methodName;

		// The bracketed number is callCount2, which callers increment before calling logEnter.
		// Matching WS_ENTER and WS_EXIT lines therefore share one number for one operation, e.g.
		// WS_ENTER[3] QUERY and WS_EXIT[3] QUERY.
		getLogger().clear()
                .append((Object) ("WS_ENTER[" + callCount2 + "] " + methodName + " # "));
		// extra is null for operations with nothing further to report, such as DESCRIBEGLOBAL and
		// GETSERVERTIMESTAMP.
		if (extra != null) {
			getLogger().append((Object) extra);
		}
		getLogger().log(Level.FINE, "method");
	}

	/**
	 * Log exiting a method for timing.
	 * 
	 * @param extra
	 *            Extra info to log.
	 */
	final void logExit(String extra) {
		// Prints the method name saved by the latest logEnter. If no logEnter has run yet,
		// currentMethod is still null and the line shows "null" as the method name.
		getLogger().clear()
                .append((Object) ("WS_EXIT[" + callCount2 + "] " + currentMethod + " # "));
		if (extra != null) {
			getLogger().append((Object) extra);
		}
		getLogger().log(Level.FINE, "method");
	}

	
	static String formatCalendar(XMLGregorianCalendar xg)
	{
		// Converts the XML calendar to epoch milliseconds and hands them to SfAccessorDateTime for
		// UTC formatting. A null xg throws NullPointerException; the wrappers below call this only
		// inside their loggable blocks.
		return SfAccessorDateTime.formatUtc(xg.toGregorianCalendar().getTimeInMillis());
	}
	
	/**
	 * Instantiates a new sf web service session.
	 * 
	 * @param c
	 *            The phoenix connection.
	 */
	SforceWebServiceSession(RestConnection c) {
		super(c);
		// The cast requires c to be an SforceSession, otherwise it throws ClassCastException. Its
		// error factory then maps every fault raised by this session.
		this.faultFactory = ((SforceSession) c).errorFactory;
		// Both doHttpGet and doHttpPost send their requests through this client taken from the
		// connection. close does not touch it.
		this.httpClient = c.getHttpClient();
		// Every SOAP call passes this same CallOptions instance, so the client name is set once
		// here.
		callOptions.setClient(CLIENT_NAME);
	}

	final void registerCallback(SforceTableMetadata bean) {
		// responseInterceptor is created in open, so calling this before open throws
		// NullPointerException.
		responseInterceptor.setDataBinding(bean);
	}

	/**
	 * Configure the Java system proxy properties. They are only set by the
	 * first call.
	 * 
	 * @param connectionProperties
	 *            the connection properties.
	 */
	private static synchronized void configureProxy(
			ConnectionProperties connectionProperties) {

		// The flag is static and the method synchronized, so only the first connection in this
		// class loader writes the JVM-wide proxy properties. Later connections with different
		// proxy settings leave them unchanged.
		if (proxyConfigured) {
			// Values configured in a previous connection.
			return;
		}

		String host = connectionProperties.getString("proxyhost");
		int port = connectionProperties.getInteger("proxyport");
		String user = connectionProperties.getString("proxyuser");
		char[] password = connectionProperties.getSecret("proxypassword");

		// An empty http.proxyHost system property is removed, so an empty value does not count as
		// a configured host.
		if ("".equals(System.getProperty("http.proxyHost"))) {
			System.clearProperty("http.proxyHost");
		}

		// Each property is set only when the connection supplies a non-empty value. Otherwise any
		// existing system value is left as it was.
		if ((host != null) && (host.length() > 0)) {
			System.setProperty("http.proxyHost", host);
		}

		// A port of 0 means no proxy port was given, and http.proxyPort is not written.
		if (port != 0) {
			System.setProperty("http.proxyPort", Integer.toString(port));
		}

		if ((user != null) && (user.length() > 0)) {
			System.setProperty("http.proxyUser", user);
		}

		if ((password != null) && (password.length > 0)) {
			System.setProperty("http.proxyPassword", new String(password));
		}

		// This is set even when no value was supplied, so every later call returns at once.
		proxyConfigured = true;
	}

	final String getSystemProperty(final String name) {
 
		String value = null;

		// System.getProperty runs inside doPrivileged so the read uses this code's own
		// permissions. The method returns null when the property is absent or the privileged
		// action fails, and logs a failure at CONFIG.
		try {
			// Get the system property as a privileged action.
			value = AccessController
					.doPrivileged(new PrivilegedExceptionAction<String>() {
						public String run() {
							return System.getProperty(name);
						}
					});
		} catch (PrivilegedActionException pae) {
			if (getLogger().isLoggable(Level.CONFIG)) {
				getLogger().clear();
				getLogger().log(Level.CONFIG, "Unable to get system property: " + name);
			}
		}

		return value;
	}
	
	final URL getResourceUrl(final String resourceName) throws PhoenixException {

		URL resourceUrl = null;
		
		try {
			// The resource is looked up relative to this class's package inside doPrivileged. A
			// missing resource yields null, and a failed action becomes a PhoenixException with
			// code 10020.
			resourceUrl = AccessController.doPrivileged(
				new PrivilegedExceptionAction<URL>() {
					public URL run() {						
						return getClass().getResource(resourceName);
					}
				}
			);
		
		} catch (PrivilegedActionException pae) {
			throw faultFactory.exceptionFault(pae, 10020);
		}
		
		return resourceUrl;
	}	
	
	final ProxyAuthorizationPolicy createProxyPolicy(ConnectionProperties connectionProperties) throws PhoenixException {

		// These are the connection's proxy credentials; a null user or password stays null and is
		// not filled from system properties.
		String proxyUser = connectionProperties.getString("proxyuser");
		char[] proxyPassword = connectionProperties.getSecret("proxypassword");
		ProxyAuthorizationPolicy policy = null;
		
		// Add any missing values from the corresponding system properties.
		
		if ((proxyUser != null) && (proxyUser.length() == 0)) {
			String value = getSystemProperty("http.proxyUser");
			if (value != null) {
				proxyUser = value;
			}
		}
		
		if ((proxyPassword != null) && (proxyPassword.length == 0)) {
			String value = getSystemProperty("http.proxyPassword");
			if (value != null) {
				proxyPassword = value.toCharArray();
			}
		}
		
		// A policy is built when the resulting user or password is non-empty, otherwise the method
		// returns null. For example, user "" with system property "u" and a null password gives a
		// policy with user "u" and a null password.
		if (((proxyUser != null) && (proxyUser.length() > 0)) || ((proxyPassword != null) && (proxyPassword.length > 0))) {
			// A user or password has been defined.
				policy = new ProxyAuthorizationPolicy();
				policy.setUserName(proxyUser);
				policy.setPassword((proxyPassword == null) ? null : new String(proxyPassword));
		}
		
		return policy;

	}
	
	/**
	 * Runs in this order: configure the proxy, build the stub from the bundled WSDL, optionally
	 * override the login host, add interceptors, set timeouts, log in, then repoint the endpoint
	 * at the server URL. Every other operation depends on state set here.
	 */
	@Override
	public void open(RestConnection conn) throws PhoenixException {

		// Get the connection properties and state.
		ConnectionProperties connectionProperties = conn.getPropertyMap();
		OperationInfo state = conn.getConnectionState();

		// Configure the proxy (affects all connections through this classloader).
		configureProxy(connectionProperties);

		// "Compress" in any letter case turns on the gzip interceptors added below; any other
		// value leaves them off.
		boolean gzipEnabled = connectionProperties
				.getString("wscompressdata").equalsIgnoreCase("Compress");

		// The WSDL is loaded as a resource from this class's package. Its service address supplies
		// the initial login endpoint and the API version.
		URL url = getResourceUrl("partner.wsdl");
		SforceService service;

		service = new SforceService(url);
		soap = service.getSoap();

		// The request context belongs to this proxy, so the endpoint changes made below affect
		// only this session's soap object.
		@SuppressWarnings("unchecked")
		Map<String, Object> requestContext = ((BindingProvider) soap)
				.getRequestContext();
		// Response elements the JAXB classes do not declare are skipped instead of failing the call.
		requestContext.put("set-jaxb-validation-event-handler", Boolean.FALSE);
		
		// Update the endpoint address if the user has specified
		// an alternate login host name.
		
		String endpoint = (String)requestContext.get("javax.xml.ws.service.endpoint.address");
		// serverEndpoint keeps the WSDL's address even when a login host replaces the endpoint
		// below.
		this.serverEndpoint = endpoint;
		
		// Get the API version from the endpoint.
		String apiVersion = endpoint.substring(endpoint.lastIndexOf('/') + 1);

		// The API version is the text after the last slash of the endpoint, so an address ending
		// in "/35.0" gives "35.0". It later fills the {version} placeholders on the OAuth path.
		SForceAdapter.loadSessionProps(apiVersion);
		
		String loginHost = connectionProperties.getString("loginhost");

		if (loginHost != null) {
			try {
				URL loginHostUrl = new URL(endpoint);

				if (!loginHostUrl.getHost().equals(loginHost)) {
					URL newURL = new URL(loginHostUrl.getProtocol(),
							loginHost, loginHostUrl.getFile());
					endpoint = newURL.toString();
					requestContext.put(
							"javax.xml.ws.service.endpoint.address",
							endpoint);
				}
			} catch (MalformedURLException e) {
				throw faultFactory.exceptionFault(e, 10004);
			}
		}

		// Get the underlying HTTP client policy and update
		// the connection timeout so it reflects the current
		// wstimeout connection property.

		Client client = ClientProxy.getClient(soap);

		// The casts assume the CXF client implementation with an HTTP conduit. The conduit's
		// client policy is kept in httpPolicy so every later call can reset its timeouts.
		HTTPConduit httpConduit = (HTTPConduit) ((ClientImpl) client).getConduit();
		httpPolicy = httpConduit.getClient();


		// A null policy means no proxy user or password was found, so the conduit gets no proxy
		// authorization.
		ProxyAuthorizationPolicy proxy = createProxyPolicy(connectionProperties);

		if (proxy != null) {
			httpConduit.setProxyAuthorization(proxy);
		}

		// Add interceptors.

		List inInterceptors = client.getInInterceptors();
		List outInterceptors = client.getOutInterceptors();

		// Set up the the QueryResultInInterceptor response handler.

		if (responseInterceptor == null) {
			// The interceptor is created only once per session object. registerCallback later
			// hands it table metadata, which is why registerCallback needs open to have run first.
			responseInterceptor = new QueryResultInInterceptor();
		}

		inInterceptors.add(responseInterceptor);

		// Configure logging.

		if (connectionProperties.getBoolean("logsoap")) {
			// logsoap adds CXF's message logging for both incoming and outgoing SOAP messages.
			inInterceptors.add(new LoggingInInterceptor());
			outInterceptors.add(new LoggingOutInterceptor());
		}

		if (gzipEnabled) {
			inInterceptors.add(new GZIPInInterceptor());
			outInterceptors.add(new GZIPOutInterceptor());
		}

		// Configure the connection and receive timeouts based on connection property settings.
		configureTimeouts(httpPolicy, connectionProperties);

		// Login.

		final boolean loggable = getLogger().isLoggable(Level.FINE);
		// Both login paths assign serverUrl. It becomes the SOAP endpoint after login and the
		// source of baseUrl.
		String serverUrl;

		try {
			String userLocale = "";
			int index; // underscore index

 				   // The comparison ignores case, and any other authentication method takes the
 				   // OAuth branch below.
 				   if (connectionProperties.getString("authenticationmethod").equalsIgnoreCase("UserIDPassword")) {
					String user = connectionProperties.getString("user");
					char[] password = connectionProperties.getSecret("password");
					char[] securityToken = connectionProperties.getSecret("securitytoken");
					// The security token is appended directly to the password, so password "pw"
					// with token "tk" is sent as "pwtk". An empty or missing token leaves the
					// password unchanged.
					String passwordToken = new String(password);

					if ((securityToken != null) && (securityToken.length != 0)) {
						passwordToken += new String(securityToken);
					}

					// The login is counted before the call, so a failed login still increments
					// callCount2.
					++callCount2;

					if (loggable) {
						logEnter("LOGIN",
								"SOAPADDRESS: " + endpoint + " | USERID: "
										+ user);
					}

					// Each wrapper below makes the same call immediately before its blocking SOAP
					// request.
					state.suppressInterrupt(); // Suppress interrupt.
					LoginResult loginResult = soap.login(user, passwordToken, null, callOptions);
					GetUserInfoResult loginUserInfo = loginResult.getUserInfo();
					instanceName = loginUserInfo.getOrganizationName();
					boolean isSandbox = loginResult.isSandbox();

					if (isSandbox) {
						// For example, organization "Org" on a sandbox becomes "Org Sandbox".
						instanceName += " Sandbox";
					}

					userLocale = loginUserInfo.getUserLocale();
					// These values replace anything left from a previous open on this object.
					sessionId2 = loginResult.getSessionId();
					serverUrl = loginResult.getServerUrl();
					metadataServerUrl = loginResult.getMetadataServerUrl();
				} else {
					JsonNode jn = null;

					// With no refresh token, the supplied access token becomes the session id and
					// the userinfo endpoint on loginHost returns the identity URL in "sub". With a
					// refresh token, the authenticator's last token response supplies both the
					// token and the identity URL ("id").
					if ( connectionProperties.getSecret("refreshtoken") == null) {
						sessionId2 = new String((char[])connectionProperties.getSecret("accesstoken")); 
						
						//If the user has provided an access token, use oauth2/userinfo and get the id for retrieving user, org info.
						HttpGet oauth2userinfoGet = new HttpGet("https://" + loginHost + "/services/oauth2/userinfo");
						oauth2userinfoGet.setHeader("access+token", sessionId2);
						jn = conn.executeRequest(oauth2userinfoGet, OperationType.LOGIN, null, "openRequest").getJson();
						
						serverUrl = DataUtils.getTextValue(jn, "sub");
					} else {
						// Get the access token and the url to set sessionId
						jn = ((OAuth2Authenticator) conn.getAuthenticator()).getLastResponse();
					
						sessionId2 = DataUtils.getTextValue(jn, "access_token");
						serverUrl = DataUtils.getTextValue(jn, "id");
					}
					
					// Get the info of the user through the rest url.
					HttpGet get = new HttpGet(serverUrl);
					// Fetching the identity URL returns the user's locale and the partner,
					// metadata and REST URL templates. "{version}" in each template is replaced by
					// the WSDL's API version.
					jn = conn.executeRequest(get, OperationType.API, null, "openRequest").getJson();
					
					userLocale = DataUtils.getTextValue(jn, "locale");
					serverUrl = DataUtils.getTextValue(jn, "urls/partner").replace("{version}", apiVersion);
					metadataServerUrl = DataUtils.getTextValue(jn, "urls/metadata").replace("{version}", apiVersion);
					// The sandbox flag comes from a separate REST query on the Organization
					// record, and that query also sets instanceName.
					boolean isSandBox = isSandbox(conn, DataUtils.getTextValue(jn, "organization_id"),DataUtils.getTextValue(jn, "urls/rest").replace("{version}", apiVersion));
					
					// This is logged after isSandbox has run, so instanceName already holds the
					// organization name.
					if (getLogger().isLoggable(Level.FINE)) {
						getLogger().logMessage(Level.FINE, "SfWebService.login",
								"instanceName is " + this.instanceName + " IsSandbox = " + isSandBox);
					}
					
					if(isSandBox) {
						instanceName += " Sandbox";
					}
				} 

			// parseFailed is true when a locale string is present and is cleared only if building
			// the Locale throws. When it ends up false, the JVM default locale is used instead.
			boolean parseFailed = userLocale.length() > 0;

			// Remember the user's locale.
			if (parseFailed) {
				// The string splits at the first underscore. "en_US" gives language "en" and
				// country "US", "fr" gives a language-only Locale, and "de_DE_x" gives country
				// "DE_x".
				index = userLocale.indexOf('_');

				try {
					if (index < 0) {
						locale = new Locale(userLocale);
					} else {
						String lang = userLocale.substring(0, index);
						String country = userLocale.substring(index + 1);
						locale = new Locale(lang, country);
					}
				} catch (Exception e) {
					parseFailed = false;
				}
			}
			if (!parseFailed) {
				locale = Locale.getDefault();
			}

			if (getLogger().isLoggable(Level.FINER)) {
				getLogger().openGroup("localeInfo")
						.addField("sUserLocale", (Object) userLocale)
						.addField("language", (Object) locale.getLanguage())
						.addField("country", (Object) locale.getCountry());

				getLogger().closeGroup().log(Level.FINER, "SfWebService.login");
			}

		} catch (UnexpectedErrorFault e) {
			// Each login fault type maps to its own code. WebServiceException is mapped with true
			// here, while the later wrappers pass false.
			throw faultFactory.unexpectedFault(e);
		} catch (LoginFault e) {
			throw faultFactory.exceptionFault(e, 10015);
		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, true);
		}

		// From here on, every SOAP call goes to the server URL returned by login instead of the
		// login endpoint.
		requestContext.put("javax.xml.ws.service.endpoint.address",
				serverUrl);

		// The header carries the session id on every later SOAP call and is rebuilt on each open.
		sessionHeader = new SessionHeader();
		sessionHeader.setSessionId(sessionId2);

		URL server;

		try {
			server = new URL(serverUrl);
		} catch (MalformedURLException e) {
			// A malformed server URL fails open with the same code used for a malformed login
			// host.
			throw faultFactory.exceptionFault(e, 10004);
		}

		baseUrl = server.getProtocol();
		baseUrl += "://";
		baseUrl += server.getHost();
		baseUrl += "/";

		if (loggable) {
			// Only the endpoint is logged; the session id is replaced with a placeholder.
			logExit("ENDPOINT: " + serverUrl + " | SESSIONID: <hidden>");
		}
	}
	
	/**
	 * Reads the first record's Name into instanceName and returns that record's IsSandbox flag. If
	 * no record comes back, ArrayNode.get(0) returns null and the next call throws
	 * NullPointerException.
	 */
	private final boolean isSandbox(RestConnection conn, String id, String restBaseUrl) {
		// The SOQL goes into the URL with + for spaces. Id X gives restBaseUrl +
		// "query/?q=SELECT+Id,Name,IsSandbox+FROM+Organization+WHERE+Id='X'".
		String soqlQuery = restBaseUrl + "query/?q=SELECT+Id,Name,IsSandbox+FROM+Organization+WHERE+Id='" + id + "'";
		
		if(getLogger().isLoggable(Level.FINE)) {
				getLogger().logMessage(Level.FINE, "SfWebService.isSandbox", "SOQL Query for getOrganizationDetails is " + soqlQuery);
		} 
		
		HttpGet httpGet = new HttpGet(soqlQuery);
		JsonNode jn = conn.executeRequest(httpGet, OperationType.API, null, "getOrganizationDetails").getJson();
		jn = DataUtils.getNode(jn, "records");
		ArrayNode records = (ArrayNode) jn;
		
		// This overwrites any earlier instanceName, and open appends " Sandbox" afterwards when
		// the flag is true.
		this.instanceName = records.get(0).get("Name").asText();
		return records.get(0).get("IsSandbox").booleanValue();
	}
	
	/**
	 * close does nothing: it sends no logout and keeps soap, the session id and restSession in
	 * place.
	 */
	@Override
	public void close(RestConnection conn) throws PhoenixException {
	}

	/**
	 * Runs a SOQL query. bindParams must be an SObjectBatch whose queryLocator holds the query
	 * text. The first batch of records and its locator come back in an ApiResultHolder, and
	 * queryMore fetches the rest. The batch size comes from wsfetchsize.
	 */
	@Override
	public ResultHandle bindResult(RestConnection conn, 
			BindParameter bindParams) throws PhoenixException {

		ConnectionProperties connectionProperties = conn.getPropertyMap();
		OperationInfo state = conn.getConnectionState();
		final boolean loggable = getLogger().isLoggable(Level.FINE);

		// Every wrapper reapplies wstimeout and chunking to the shared policy, so property changes
		// made after open take effect on the next call.
		configureTimeouts(httpPolicy, connectionProperties);

		QueryOptions queryOptions = new QueryOptions();
		queryOptions.setBatchSize(connectionProperties.getInteger("wsfetchsize"));

		++callCount2;

		if (loggable) {
			logEnter("QUERY", "SOQL: " + ((SObjectBatch)bindParams).queryLocator);
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			// The trailing nulls leave the optional SOAP headers unset.
			handle.queryResult = soap.query(((SObjectBatch)bindParams).queryLocator, sessionHeader, callOptions, queryOptions, null, null, null);
		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (MalformedQueryFault e) {
			throw faultFactory.exceptionFault(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (InvalidQueryLocatorFault e) {
			throw faultFactory.exceptionFault(e, 10021);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {

			String locator = handle.queryResult.getQueryLocator();
			List<SObject> rows = handle.queryResult.getRecords();
			// getRecords may return null, which is logged as 0 rows.
			int rowCount = (rows == null) ? 0 : rows.size();
			logExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + locator);
		}

		return handle;
	}

	/**
	 * Works like bindResult but calls queryAll. Per the Salesforce API, queryAll also returns
	 * deleted and archived records. It uses the same batch size and fault mapping.
	 */
	final ResultHandle queryAll(RestConnection conn, 
			BindParameter bindParms) throws PhoenixException {

		ConnectionProperties connectionProperties = conn.getPropertyMap();
		OperationInfo state = conn.getConnectionState();

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		// Perform the queryAll.
		QueryOptions queryOptions = new QueryOptions();
		queryOptions.setBatchSize(connectionProperties
				.getInteger("wsfetchsize"));

		++callCount2;

		if (loggable) {
			logEnter("QUERYALL", "SOQL: " + ((SObjectBatch)bindParms).queryLocator);
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			handle.queryResult = soap.queryAll(((SObjectBatch)bindParms).queryLocator, sessionHeader, callOptions, queryOptions, null);
		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (MalformedQueryFault e) {
			throw faultFactory.exceptionFault(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (InvalidQueryLocatorFault e) {
			throw faultFactory.exceptionFault(e, 10021);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			String locator = handle.queryResult.getQueryLocator();
			List<SObject> rows = handle.queryResult.getRecords();

			int rowCount = (rows == null) ? 0 : rows.size();

			logExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + locator);
		}

		return handle;
	}

	/**
	 * Fetches the next batch using queryLocatorValue, which is a locator from an earlier result
	 * rather than SOQL. Unlike the query methods, it does not translate InvalidIdFault or
	 * InvalidSObjectFault.
	 */
	final ResultHandle queryMore(RestConnection connection, BindParameter bindParms) throws PhoenixException {

		ConnectionProperties connectionProperties = connection.getPropertyMap();
		OperationInfo state = connection.getConnectionState();

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		// Perform the query.
		QueryOptions queryOptions = new QueryOptions();
		queryOptions.setBatchSize(connectionProperties.getInteger("wsfetchsize"));

		++callCount2;

		if (loggable) {
			logEnter("QUERYMORE", "LOCATOR: " + ((SObjectBatch)bindParms).queryLocatorValue);
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			handle.queryResult = soap.queryMore(
					((SObjectBatch)bindParms).queryLocatorValue, sessionHeader, callOptions, queryOptions, null);

		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (InvalidQueryLocatorFault e) {
			throw faultFactory.exceptionFault(e, 10021);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		} catch (MalformedQueryFault e) {
			throw faultFactory.exceptionFault(e, 10018);
		}

		if (loggable) {
			String locator = handle.queryResult.getQueryLocator();
			List<SObject> rows = handle.queryResult.getRecords();
			int rowCount = (rows == null) ? 0 : rows.size();
			logExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + locator);
		}

		return handle;
	}

	/**
	 * Fetches records of one type by id, using the given field list. ids must be non-null when
	 * FINE logging is on, because its size is logged before the call.
	 */
	final List<SObject> retrieve(
			ConnectionProperties connectionProperties,
			OperationInfo state,
			String fields,
			String sobjectType,
			List<String> ids) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		// Perform the retrieve.
		QueryOptions queryOptions = new QueryOptions();
		queryOptions.setBatchSize(connectionProperties.getInteger("wsfetchsize"));

		++callCount2;

		if (loggable) {
			logEnter("RETRIEVE", "OBJECT: " + sobjectType + " FIELDS: " + fields + " IDs length: " + ids.size());
		}

		List<SObject> objects = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			objects = soap.retrieve(fields, sobjectType, ids, sessionHeader, callOptions, queryOptions, null, null, null);

			if (objects == null) {
				// A null reply becomes the static emptyResults list, which every session shares,
				// so callers must not add to the list this returns.
				objects = emptyResults;
			}

		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (MalformedQueryFault e) {
			throw faultFactory.exceptionFault(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit("SOBJECTS COUNT: " + objects.size());
		}

		return objects;
	}

	/**
	 * Only UnexpectedErrorFault and WebServiceException are translated here. The reply list is
	 * returned as the service gave it.
	 */
	final List<LeadConvertResult> convertLead(
			ConnectionProperties connectionProperties,
			OperationInfo state,
			List<LeadConvert> leadConverts) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("CONVERTLEAD", "LeadConverts length: " + leadConverts.size());
		}

		List<LeadConvertResult> convertResults = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			convertResults = soap.convertLead(leadConverts, sessionHeader, callOptions, null, null, null, null, null, null, null, null, null);

		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit("CONVERTLEAD RESULT COUNT: " + convertResults.size());
		}

		return convertResults;
	}

	final DescribeGlobalResult describeGlobal(
			ConnectionProperties connectionProperties,
			OperationInfo state) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("DESCRIBEGLOBAL", null);
		}

		DescribeGlobalResult describeResult = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			// The result's sobject list is read for the exit log only when FINE is on.
			describeResult = soap.describeGlobal(sessionHeader, callOptions, null, null);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit("OBJECTCOUNT: " + describeResult.getSobjects().size());
		}

		return describeResult;
	}

	final List<DescribeSObjectResult> describeSObjects(
			ConnectionProperties connectionProperties,
			OperationInfo state,
			List<String> objectNames) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			StringBuilder log = new StringBuilder();
			log.append("OBJECTCOUNT: ");
			log.append(objectNames.size());

			int i = 0;
			// The log shows at most 20 names. For 25 names it logs "OBJECTCOUNT: 25 Names: "
			// followed by the first 20 separated by commas, then ", ...".
			int maxDisplay = 20;

			maxDisplay = Math.min(maxDisplay, objectNames.size());
			log.append(" Names: ");

			while (i < maxDisplay) {

				if (i != 0)
					log.append(", ");

				log.append(objectNames.get(i));
				++i;
			}

			if (maxDisplay < objectNames.size())
				log.append(", ...");

			logEnter("DESCRIBESOBJECTS", log.toString());
		} // end if (loggable)

		List<DescribeSObjectResult> results = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			// Unknown object names surface as InvalidSObjectFault, which maps to code 10019.
			results = soap.describeSObjects(objectNames, sessionHeader, callOptions, null, null, null);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit("Descriptions returned: " + results.size());
		}

		return results;
	}

	// Create objects in SalesForce.
	@Override
	public ResultHandle describeResult(RestConnection conn, BindParameter bindParams)
			throws PhoenixException {

		// describeResult creates the batch's records in Salesforce. The save results land in the
		// holder's saveResults field.
		ConnectionProperties connectionProperties = conn
				.getPropertyMap();
		OperationInfo state = conn.getConnectionState();
		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("CREATE",
					"ROWCOUNT: " + ((SObjectBatch)bindParams).records.size());
		}

		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			handle.saveResults = soap.create(((SObjectBatch)bindParams).records,
					sessionHeader, callOptions, null, null, null, null,
					null, null, null, null, null, null, null, null, null);

		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit(null);
		}

		return handle;
	}
	
	// Upsert objects to SalesForce.
	final ResultHandle upsert(RestConnection conn, BindParameter bindParams)
			throws PhoenixException {

		// The batch's type value is passed as the upsert's first argument, which the log labels
		// EXTERNAL ID, and the results land in upsertResults.
		ConnectionProperties connectionProperties = conn
				.getPropertyMap();
		OperationInfo state = conn.getConnectionState();
		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("UPSERT", "EXTERNAL ID: " + ((SObjectBatch)bindParams).type + " ROWCOUNT: "
					+ ((SObjectBatch)bindParams).records.size());
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			// Upsert the objects.
			handle.upsertResults = soap.upsert(((SObjectBatch)bindParams).type,
					((SObjectBatch)bindParams).records, sessionHeader,
					callOptions, null, null, null, null, null, null, null,
					null, null, null, null, null, null, null);

		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit(null);
		}

		return handle;
	}

	// Update objects in SalesForce. 
	@Override public ResultHandle fetchResult(RestConnection conn, BindParameter bindParams) throws PhoenixException {

		// fetchResult sends an update of the batch's records. As with create, the results land in
		// saveResults.
		ConnectionProperties connectionProperties = conn
				.getPropertyMap();
		OperationInfo state = conn.getConnectionState();
		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("UPDATE",
					"ROWCOUNT: " + ((SObjectBatch)bindParams).records.size());
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			handle.saveResults = soap.update(((SObjectBatch)bindParams).records,
					sessionHeader, callOptions, null, null, null, null,
					null, null, null, null, null, null, null, null, null, null);

		} catch (InvalidIdFault e) {
			throw faultFactory.exceptionFault(e, 10016);
		} catch (InvalidFieldFault e) {
			throw faultFactory.exceptionFault(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit(null);
		}

		return handle;
	}

	// Delete objects in SalesForce. 
	@Override
	public ResultHandle executeResult(RestConnection conn, BindParameter bindParams)
			throws PhoenixException {

		// executeResult deletes by the batch's ids list rather than its records. The results land
		// in deleteResults, and only UnexpectedErrorFault and WebServiceException are translated.
		ConnectionProperties connectionProperties = conn
				.getPropertyMap();
		OperationInfo state = conn.getConnectionState();
		final boolean loggable = getLogger().isLoggable(Level.FINE); 

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("DELETE", "ROWCOUNT: " + ((SObjectBatch)bindParams).ids.size());
		}

		// Return a wrapped result handle.
		ApiResultHolder handle = new ApiResultHolder();

		try {
			state.suppressInterrupt(); // Suppress interrupt.

			// Delete the objects.
			handle.deleteResults = soap.delete(((SObjectBatch)bindParams).ids,
					sessionHeader, callOptions, null, null, null, null,
					null, null, null, null, null, null, null, null);

		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			logExit(null);
		}

		return handle;
	}

	final GetServerTimestampResult getServerTimestamp(
			ConnectionProperties connectionProperties,
			OperationInfo state) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("GETSERVERTIMESTAMP", null);
		}

		GetServerTimestampResult timestampResult = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			// The timestamp is formatted for the exit log only when FINE is on, and it must be
			// non-null.
			timestampResult = soap.getServerTimestamp(sessionHeader, callOptions, null);
		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (WebServiceException e) {
			throw faultFactory.webServiceFault(e, false);
		}

		if (loggable) {
			String timestamp = null;
			timestamp = formatCalendar(timestampResult.getTimestamp());
			logExit("TIMESTAMP: " + timestamp);
		}

		return timestampResult;
	}

	/**
	 * Only UnexpectedErrorFault and InvalidSObjectFault are translated, so a WebServiceException
	 * propagates as thrown. With FINE on, both dates and the result's latest date must be non-null
	 * for formatting.
	 */
	final GetUpdatedResult getUpdated(String objectType,
			XMLGregorianCalendar startDate, 
			XMLGregorianCalendar endDate,
			ConnectionProperties connectionProperties,
			OperationInfo state) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			String startTime = null;
			startTime = formatCalendar(startDate);

			String endTime = null;
			endTime = formatCalendar(endDate);
			logEnter("GETUPDATED", "OBJECT TYPE: " + objectType + " START DATE: " + startTime + " END DATE: " + endTime);
		}

		GetUpdatedResult getUpdatedResult = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			getUpdatedResult = soap.getUpdated(objectType, startDate, endDate, sessionHeader, callOptions, null);

		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		}

		if (loggable) {
			String latestTime = null;
			latestTime = formatCalendar(getUpdatedResult.getLatestDateCovered());
			logExit("ID COUNT: " + getUpdatedResult.getIds().size() + " LATEST DATE COVERED: " + latestTime);
		}

		return getUpdatedResult;
	}

	/**
	 * Mirrors getUpdated with the same fault handling. The exit log also formats the earliest date
	 * available.
	 */
	final GetDeletedResult getDeleted(String objectType, XMLGregorianCalendar startDate, XMLGregorianCalendar endDate,
			ConnectionProperties connectionProperties,
			OperationInfo state) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			String startTime = null;
			startTime = formatCalendar(startDate);

			String endTime = null;
			endTime = formatCalendar(endDate);
			logEnter("GETDELETED", "OBJECT TYPE: " + objectType + " START DATE: " + startTime + " END DATE: " + endTime);
		} 

		GetDeletedResult getDeletedResult = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			getDeletedResult = soap.getDeleted(objectType, startDate, endDate, sessionHeader, callOptions, null);

		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		} catch (InvalidSObjectFault e) {
			throw faultFactory.exceptionFault(e, 10019);
		}

		if (loggable) {
			String latestTime = null;
			latestTime = formatCalendar(getDeletedResult.getLatestDateCovered());

			String earliestTime = null;
			earliestTime = formatCalendar(getDeletedResult.getEarliestDateAvailable());
			
			logExit("DELETED ROW COUNT: " + getDeletedResult.getDeletedRecords().size() + " LATEST DATE COVERED: "
					+ latestTime + " EARLIEST DATE AVAILABLE: " + earliestTime);
		} 

		return getDeletedResult;
	}

	/**
	 * Only UnexpectedErrorFault is translated here. The id list is logged through its toString.
	 */
	final List<EmptyRecycleBinResult> emptyRecycleBin(
			ArrayList<String> emptyIDs,
			ConnectionProperties connectionProperties,
			OperationInfo state) throws PhoenixException {

		final boolean loggable = getLogger().isLoggable(Level.FINE);

		configureTimeouts(httpPolicy, connectionProperties);

		++callCount2;

		if (loggable) {
			logEnter("EMPTYRECYLEBIN", "IDS: " + emptyIDs);
		}

		List<EmptyRecycleBinResult> emptyRecycleBinResults = null;

		try {
			state.suppressInterrupt(); // Suppress interrupt.
			emptyRecycleBinResults = soap.emptyRecycleBin(emptyIDs, sessionHeader, callOptions, null);

		} catch (UnexpectedErrorFault e) {
			throw faultFactory.unexpectedFault(e);
		}

		if (loggable) {
			logExit("EMPTIED ROW COUNT: " + emptyRecycleBinResults.size());
		}

		return emptyRecycleBinResults;
	}

	/**
	 * Executes an HTTP GET REST request on the current session.
	 * 
	 * @param request
	 *            the request to execute.
	 * @param connectionProperties
	 *            the connection properties.
	 * @throws PhoenixException
	 */
	final void doHttpGet(
			BaseResponseProcessor request,
			ConnectionProperties connectionProperties) throws PhoenixException {

		HttpGet get = null;
		// The processor builds the full URL from baseUrl, so open must have run first.
		String url = request.buildUrl(baseUrl);
		String reportName = request.getHandlerName();

		if (getLogger().isLoggable(Level.FINE)) {
			if (getLogger().isLoggable(Level.FINER)) {
				logMemoryUsage();
			}

			getLogger().logMessage(Level.FINE, "SfWebServiceSession.doHttpGet", "REST " + reportName + ": " + url);
		}

		try {
			// Build the request.
			get = new HttpGet(url);

			// Processors reporting isComplete send the session id as an sid cookie. All others
			// send it in the X-SFDC-Session header.
			if (request.isComplete()) {
				get.setHeader("Cookie", "sid=" + sessionId2);
			} else {
				get.setHeader("X-SFDC-Session", sessionId2);
			}

			// The request is counted before execution, so failed requests are included.
			requestCount++;

			// Execute the request.
			CloseableHttpResponse response = this.httpClient.execute(get);

			// Log the response status code and reason.
			if (getLogger().isLoggable(Level.FINE)) {
				getLogger().logMessage(Level.FINE, "SfWebServiceSession.doHttpGet", "REST " + reportName + " RETURNED: "
						+ response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
			}

			// This stream is read only in the FINEST branch. Otherwise the entity content is
			// passed on unread.
			InputStream is = response.getEntity().getContent();

			// If the log level allows for it, log the response
			// for doing the parse.

			InputStream newContent = null;

			// At FINEST, the body is read fully into memory in 8000-byte chunks and logged as
			// UTF-8 text. It is then replayed from the byte array, because the entity stream can
			// be consumed only once.
			if (getLogger().isLoggable(Level.FINEST)) {
				ByteArrayOutputStream bos;

				Header contentType = response.getFirstHeader("Content-Type");

				if (contentType != null) {
					getLogger().logMessage(Level.FINEST, "SfWebServiceSession.doHttpGet", "REPORT " + reportName + " RESPONSE CONTENT TYPE: " + contentType.getValue());
				}

				bos = new ByteArrayOutputStream();

				byte[] buffer = new byte[8000];

				while (true) {
					int n = is.read(buffer);
					if (n == -1) {
						break;
					}

					bos.write(buffer, 0, n);
				}

				byte[] roundTrip = bos.toByteArray();
				String response2 = new String(roundTrip, "UTF-8");

				getLogger().clear()
                        .addField("REPORT", (Object) reportName)
                        .addField("RESPONSE", (Object) response2);
				getLogger().log(Level.FINEST, "SfWebServiceSession.doHttpGet");
				newContent = new ByteArrayInputStream(roundTrip);
			} else {
				// Don't incur cost of response parsing.
				newContent = response.getEntity().getContent();
			}

			// Any status other than 200 is an error.
			if (response.getStatusLine().getStatusCode() != 200) {
				// The error is built from the response content.
				throw request.createError(
						response.getStatusLine().getStatusCode(), newContent);
			}

			// Else process the request.
			else if (newContent != null) {
				// This is reached only for status 200. Any other status, e.g. 204 or 404, goes to
				// createError with the body, and the returned exception is thrown.
				request.processResponse(newContent);
				newContent.close();
			}
		} catch (IOException e) {
			// IOExceptions from executing the request or reading the body are mapped by
			// faultFactory.
			throw faultFactory.ioFault(e);
		} finally {
			if (get != null) {
				// The connection is released in finally, so it is returned whether the request
				// succeeds, fails or throws a PhoenixException.
				get.releaseConnection();
			}
		}
	}
	
	/**
	 * Executes a REST request on the current session: a POST processor with content through
	 * doHttpPost, any other processor through doHttpGet.
	 * 
	 * @param request
	 *            the request to execute.
	 * @param props
	 *            the connection properties.
	 * @throws PhoenixException
	 */
	final void execute(BaseResponseProcessor request, ConnectionProperties props)
			throws PhoenixException {

		// A PostRequestProcessor whose hasContent is false is sent as a GET, the same as any other
		// processor.
		if (request instanceof PostRequestProcessor && ((PostRequestProcessor) request).hasContent()) {
			doHttpPost((PostRequestProcessor) request, props);
		} else {
			doHttpGet(request, props);
		}
	}

	/**
	 * Executes an HTTP POST REST request on the current session.
	 * 
	 * @param postRequest
	 *            the request to execute.
	 * @param props
	 *            the connection properties.
	 * @throws PhoenixException
	 */
	final void doHttpPost(PostRequestProcessor postRequest, ConnectionProperties props)
			throws PhoenixException {

		HttpPost post = null;
		String url = postRequest.buildUrl( baseUrl);
		String  reportName = postRequest.getHandlerName();

		if (getLogger().isLoggable(Level.FINE)) {
			if (getLogger().isLoggable(Level.FINER)) {
				logMemoryUsage();
			}
			getLogger().clear();
			getLogger().log(Level.FINE, "HTTP POST " + reportName + ": " + url);
		}

		try {
			// Build the request.
			post = new HttpPost(url);
			if (postRequest.isComplete()) {
				post.setHeader("Cookie", "sid=" + sessionId2);
			} else {
				post.setHeader("X-SFDC-Session", sessionId2);
			}
			
			// configurePost runs after the session header is set and before execution, so the
			// processor supplies the body and any extra headers.
			postRequest.configurePost(post);
			// As with GET, the request is counted before execution.
			requestCount++;

			// Execute the request.
			CloseableHttpResponse response = httpClient.execute(post);

			// Log the response status code and reason.
			if (getLogger().isLoggable(Level.FINE)) {
				getLogger().log(
						Level.FINE,
						"HTTP POST " + reportName + " RETURNED: "
								+ response.getStatusLine().getStatusCode()
								+ " "
								+ response.getStatusLine().getReasonPhrase());
			}

			InputStream is = response.getEntity().getContent();

			// If the log level allows for it, log the response
			// for doing the parse.

			InputStream newContent = null;

			// This matches the GET path: at FINEST the body is buffered, logged as UTF-8 and
			// replayed from the byte array.
			if (getLogger().isLoggable(Level.FINEST)) {
				Header h = response.getFirstHeader("Content-Type");

				if (h != null) {
					getLogger().log(Level.FINEST,
							"REPORT " + reportName + " RESPONSE CONTENT TYPE: " + h.getValue());
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] buffer = new byte[8000];

				while (true) {
					int n = is.read(buffer);
					if (n == -1) {
						break;
					}

					bos.write(buffer, 0, n);
				}

				byte[] roundTrip = bos.toByteArray();
				String aString = new String(roundTrip, "UTF-8");
				
				getLogger().log(Level.FINEST, "HTTP POST " + reportName + "  RESPONSE: \n" + aString);
				newContent = new ByteArrayInputStream(roundTrip);
			} else {
				// Don't incur cost of response parsing.
				newContent = response.getEntity().getContent();
			}

			// Only 200 through 202 are accepted. For example, 201 is processed while 203 or 204 go
			// to createError.
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200, 201 or 202 are accepted.
			if (statusCode < 200 || statusCode > 202) {
				// The error is built from the response content.
				throw postRequest.createError(statusCode,
						newContent);
			}

			// Else process the request.
			else if (newContent != null) {
				postRequest.processResponse(newContent);
				newContent.close();
			}
		} catch (IOException e) {
			// IOExceptions are mapped by faultFactory, as in doHttpGet.
			throw faultFactory.ioFault(e);
		} finally {

			if (post != null) {
				// The connection is released in finally on every exit path.
				post.releaseConnection();
			}
		}
	}

	/**
	 * Determines if an http proxy is enabled.
	 * 
	 * @return true if an http proxy is detected.
	 */
	final boolean isProxyEnabled() {

		// Both http.proxyHost and http.proxyPort must be non-empty, so a host without a port
		// returns false. A failed privileged action also leaves the result false.
		boolean proxyEnabled = false;

		try {
			// We need to access system properties. Do it as a
			// privileged action.
			proxyEnabled = AccessController
					.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
						public Boolean run() throws java.io.IOException {
							// Check the required system properties. If they
							// exist to any extent then assume the
							// http proxy is enabled.

							return ((System.getProperty("http.proxyHost", "")
									.length() > 0) && (System.getProperty(
									"http.proxyPort", "").length() > 0));
						}
					}).booleanValue();
		} catch (PrivilegedActionException pae) {
		}

		return proxyEnabled;
	}

	/**
	 * Configure timeout interval.
	 * 
	 * @param policy
	 *            The client policy.
	 * @param connectionProperties
	 *            the connection properties.
	 */
	private final void configureTimeouts(HTTPClientPolicy policy, ConnectionProperties connectionProperties) {

		// Note: The value is in seconds so make milliseconds.
		long newTimeout = connectionProperties.getInteger("wstimeout").intValue() * 1000L;

		// Receive timeout.
		httpPolicy.setReceiveTimeout(newTimeout);

		// Connection timeout.
		httpPolicy.setConnectionTimeout(newTimeout);

		// Chunking.
		if (connectionProperties.isFalse("enablehttpchunking")) {
			// wstimeout is in seconds and is applied in milliseconds to both connect and receive,
			// so 60 gives 60000. Chunking is only ever switched off here; a later call with
			// enablehttpchunking true does not switch it back on.
			httpPolicy.setAllowChunking(false);
		}
		
	}
}
