/*
 * Wraps a SOAP metadata port for one session. The constructor builds the session and call-option
 * headers from the parent session, and connect must run before any operation, because it creates
 * the port, wires proxy, logging and compression interceptors, points the endpoint at the metadata
 * server and reads the organization namespace. Each operation follows the same steps: check its
 * arguments, apply the timeout from "wstimeout", bump the parent's callCount2, log at FINE,
 * suppress interrupts on the callback, call the port, and map a WebServiceException to a
 * PhoenixException. When any required argument is null or empty, an operation returns null without
 * contacting the server.
 */
package com.ellefen.jdbc.sforce.adapter;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.ClientImpl;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.message.Message;
import org.apache.cxf.transport.common.gzip.GZIPInInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPOutInterceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.OperationInfo;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.sforce.soap._2006._04.metadata.AllOrNoneHeader;
import com.sforce.soap._2006._04.metadata.CallOptions;
import com.sforce.soap._2006._04.metadata.DeleteResult;
import com.sforce.soap._2006._04.metadata.DescribeMetadataResult;
import com.sforce.soap._2006._04.metadata.FileProperties;
import com.sforce.soap._2006._04.metadata.ListMetadataQuery;
import com.sforce.soap._2006._04.metadata.Metadata;
import com.sforce.soap._2006._04.metadata.MetadataPortType;
import com.sforce.soap._2006._04.metadata.MetadataService;
import com.sforce.soap._2006._04.metadata.ReadResult;
import com.sforce.soap._2006._04.metadata.SaveResult;
import com.sforce.soap._2006._04.metadata.SessionHeader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

class MetadataClient {

  @SuppressWarnings("unused")
  static private String revisionTag = "$Revision: #1 $";

  /**
   * Set only by connect, and every operation calls through it, so it must be connected first.
   */
  private MetadataPortType metadataPort;
  /**
   * Carries the session id taken from connection.sessionId2 in the constructor and is sent on
   * every call.
   */
  private final SessionHeader sessionHeader;
  private final CallOptions callOptions;
  private final SforceWebServiceSession connection;
  /**
   * The conduit's own client policy, so timeouts written to it by applyTimeouts take effect on the
   * next request.
   */
  private HTTPClientPolicy clientPolicy;
  private final LogBuilder logger;
  private final SforceErrorMapper errorTranslator;

  /**
   * The most metadata objects one request may carry, fixed at 10 and only exposed through
   * getMaxBatchSize(); no call in this class reads it.
   */
  private final int maxBatchSize = 10;

  /**
   * Stays null until connect gets a describe result.
   */
  private String organizationNamespace = null;

  /**
   * Takes the logger and fault mapper from the parent session and builds the headers reused by all
   * calls.
   */
  MetadataClient (SforceWebServiceSession parent) {
    connection = parent;
    logger = connection.getLogger();
    errorTranslator = connection.faultFactory;
    callOptions = new CallOptions();
    callOptions.setClient("YOUR_CLIENT_ID");
    sessionHeader = new SessionHeader();
    sessionHeader.setSessionId(connection.sessionId2);
  } // MetadataClient

  /**
   * The steps run in order: the port is created first, because the CXF client and its HTTP conduit
   * are obtained from it, and the interceptors and endpoint must be in place before the describe
   * call at the end.
   */
  final void connect (SforceSession session) 
      throws PhoenixException {

    URL url = connection.getResourceUrl("metadata.wsdl");
    MetadataService service = new MetadataService(url);
    ConnectionProperties connectionProperties = session.getPropertyMap();

    // Compression is on only when "wscompressdata" equals "Compress", ignoring case; any other
    // value leaves it off.
    final boolean compressData = connectionProperties.getString("wscompressdata").equalsIgnoreCase("Compress");

    metadataPort = service.getMetadata();
    Client client = ClientProxy.getClient(metadataPort);
    // The cast assumes the HTTP transport; clientPolicy keeps a live handle on this conduit's
    // settings.
    HTTPConduit conduit = (HTTPConduit) ((ClientImpl) client).getConduit();
    clientPolicy = conduit.getClient();
    
    // Add any proxy authorization that might be required ...
    ProxyAuthorizationPolicy p = connection.createProxyPolicy(connectionProperties);
    // A proxy authorization is installed only when the parent returns a policy for these
    // properties.
    if (p != null) {
      conduit.setProxyAuthorization(p);
    }
  
    // Interceptors...
    List<Interceptor<? extends Message>> in = client.getInInterceptors();
    List<Interceptor<? extends Message>> out = client.getOutInterceptors();
    
    // The query-result interceptor is always added to the inbound chain, ahead of any logging or
    // GZIP interceptor.
    in.add(new QueryResultInInterceptor());

    // ... then look at logging
    if (connectionProperties.getBoolean("logsoap")) {
      in.add(new LoggingInInterceptor());
      out.add(new LoggingOutInterceptor());
    } 

    // ... then look at compression
    if (compressData) {
      in.add(new GZIPInInterceptor());
      out.add(new GZIPOutInterceptor());
    }
    
    // And set the end point
    ((BindingProvider) metadataPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", connection.metadataServerUrl);
    // Response elements the JAXB classes do not declare are skipped instead of failing the call.
    ((BindingProvider) metadataPort).getRequestContext().put("set-jaxb-validation-event-handler", Boolean.FALSE);

    // Determine the organization namespace
    DescribeMetadataResult result = describeMetadata(session.getApiVersion(), connectionProperties, session.getConnectionState());
    // describeMetadata returns null when the API version is null or empty, and the namespace then
    // stays null.
    if (result != null) {
        organizationNamespace = result.getOrganizationNamespace();
    }
  } // connect
  
  public int getMaxBatchSize() {
    return maxBatchSize;
  }

  /**
   * The metadata server address the port sends its requests to.
   */
  final String getEndpoint() {
    return connection.metadataServerUrl;
  }
 
  /**
   * Returns null before connect, or when the describe call returned no result.
   */
  public String getOrganizationNamespace() {
	  return organizationNamespace;
  }

  /**
   * Sends the objects in one request with all-or-none set, and returns the per-item save results,
   * or null when the list is null or empty or when either the properties or the callback is null.
   */
  final List<SaveResult> createMetadata (List<Metadata> metadata, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    List<SaveResult> result = null;

    // Each check becomes 1 or 0, and the bitwise AND is non-zero only when every one is 1; for
    // example, an empty list gives 0 and the method returns null. Each operand is null-safe on its
    // own, so evaluating all of them is harmless.
    if ((1 & (((metadata != null) && (metadata.size() > 0)) ? 1 : 0) 
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      // The level is read once so that logEnter and logExit are either both written or both
      // skipped; a thrown fault skips logExit.
      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      // The call is counted before the request, so failed calls are counted too.
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA createMetadata", "count: " + metadata.size());

      callback.suppressInterrupt();

      try {

        // All-or-none asks the service to apply every item or none of them.
        AllOrNoneHeader header = new AllOrNoneHeader();
        header.setAllOrNone(true);

        result = metadataPort.createMetadata(metadata, sessionHeader, callOptions, header);
      }
      catch (WebServiceException wse) {
        // The false argument is passed the same way in every operation of this class.
        throw errorTranslator.webServiceFault(wse, false);
      }
      if (fine) 
        connection.logExit(null);
    }
    return result;
  } // createMetadata

  /**
   * Reads the named components of one metadata type, with no all-or-none header; it returns null
   * when the type or the name list is null or empty, or when either the properties or the callback
   * is null.
   */
  final ReadResult readMetadata (String type, List<String> fullNames, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    ReadResult result = null;

    if ((1 & (((type != null) && (type.length() > 0)) ? 1 : 0) 
        & (((fullNames != null) && (fullNames.size() > 0)) ? 1 : 0)
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA readMetadata", "type: " + type + ", count: " + fullNames.size());

      callback.suppressInterrupt();
      try {
        result = metadataPort.readMetadata(type, fullNames, sessionHeader, callOptions);
      }
      catch (WebServiceException wse) {
        throw errorTranslator.webServiceFault(wse, false);
      }
      if (fine) 
        connection.logExit(null);
    }

    return result;
  } // readMetadata

  /**
   * Same guard and all-or-none header as createMetadata, but it updates existing components.
   */
  final List<SaveResult> updateMetadata (List<Metadata> metadata, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    List<SaveResult> result = null;

    if ((1 & (((metadata != null) && (metadata.size() > 0)) ? 1 : 0) 
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA updateMetadata", "count: " + metadata.size());

      callback.suppressInterrupt();
      try {
        AllOrNoneHeader header = new AllOrNoneHeader();
        header.setAllOrNone(true);

        result = metadataPort.updateMetadata(
            metadata, 
            sessionHeader, 
            callOptions,
            header);
      }
      catch (WebServiceException wse) {
        throw errorTranslator.webServiceFault(wse, false);
      }
      if (fine) 
        connection.logExit(null);
    }
    return result;
  } // updateMetadata

  /**
   * Deletes the named components of one type in one all-or-none request, using the same argument
   * checks as readMetadata.
   */
  final List<DeleteResult> deleteMetadata (String type, List<String> fullNames, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    List<DeleteResult> result = null;

    if ((1 & (((type != null) && (type.length() > 0)) ? 1 : 0) 
        & (((fullNames != null) && (fullNames.size() > 0)) ? 1 : 0)
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA deleteMetadata", "type: " + type + ", count: " + fullNames.size());

      callback.suppressInterrupt();
      try {
        AllOrNoneHeader header = new AllOrNoneHeader();
        header.setAllOrNone(true);

        result = metadataPort.deleteMetadata(type, fullNames, sessionHeader, callOptions, header);
      }
      catch (WebServiceException wse) {
        throw errorTranslator.webServiceFault(wse, false);
      }

      if (fine) 
        connection.logExit(null);
    }
    return result;
  } // deleteMetadata

  /**
   * Parses the API version text as a double, for example "48.0" to 48.0, and asks the server which
   * metadata types that version offers.
   */
  final DescribeMetadataResult describeMetadata (String apiVersion, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    DescribeMetadataResult result = null;
    // The 0.0 start value is never sent, because a parse failure throws before the port call.
    Double apiVersionValue = Double.valueOf(0.0d) ;

    if ((1 & (((apiVersion != null) && (apiVersion.length() > 0)) ? 1 : 0) 
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA describeMetadata", "API version: " + apiVersion);

      try {
        // Parsing happens after the call is counted and logged, so text such as "v48" still counts
        // as a call, then fails with fault 10022.
        apiVersionValue = Double.valueOf(apiVersion);
      }
      catch (NumberFormatException nfe) {
    	  throw errorTranslator.exceptionFault(nfe, 10022);
      }
      callback.suppressInterrupt();
      try {
        result = metadataPort.describeMetadata(apiVersionValue, sessionHeader, callOptions);
      }
      catch (WebServiceException wse) {
        throw errorTranslator.webServiceFault(wse, false);
      }
      if (fine) 
        connection.logExit(null);
    }
    return result;
  } // describeMetadata

  /**
   * Lists the components of one type for the given API version; the type is wrapped in a
   * one-element query list for the port.
   */
  final List<FileProperties> listMetadata (String type, String apiVersion, ConnectionProperties connectionProperties, OperationInfo callback) 
      throws PhoenixException {

    List<FileProperties> result = null;
    Double apiVersionValue = Double.valueOf(0.0d) ;

    if ((1 & (((type != null) && (type.length() > 0)) ? 1 : 0) 
        & (((apiVersion != null) && (apiVersion.length() > 0)) ? 1 : 0)
        & ((connectionProperties != null) ? 1 : 0)
        & ((callback != null) ? 1 : 0)) != 0) { 

      final boolean fine = logger.isLoggable(Level.FINE);
      applyTimeouts(clientPolicy, connectionProperties);
      connection.callCount2++;
      if (fine) 
        connection.logEnter("METADATA listMetadata", "type: " + type + ", API version: " + apiVersion);

      ListMetadataQuery query = new ListMetadataQuery();
      query.setType(type);
      List<ListMetadataQuery> queries = new ArrayList<ListMetadataQuery>();
      queries.add(query);
      
      try {
        apiVersionValue = Double.valueOf(apiVersion);
      }
      catch (NumberFormatException nfe) {
    	  throw errorTranslator.exceptionFault(nfe, 10022);
      }
      callback.suppressInterrupt();
      try {
        result = metadataPort.listMetadata(queries, apiVersionValue, sessionHeader, callOptions);
      }
      catch (WebServiceException wse) {
        throw errorTranslator.webServiceFault(wse, false);
      }
      if (fine) 
        connection.logExit(null);
    }
    return result;
  } // listMetadata

  private final void applyTimeouts(HTTPClientPolicy client, ConnectionProperties connectionProperties) {
    // "wstimeout" is in seconds and is multiplied as a long, so 30 becomes 30000 ms; in CXF a
    // value of 0 means no timeout.
    final long wsTimeout = connectionProperties.getInteger("wstimeout") * 1000L;
    // Both the receive and connection timeouts are set on the conduit's policy before every call,
    // so a changed property applies to the next request.
    clientPolicy.setReceiveTimeout(wsTimeout);
    clientPolicy.setConnectionTimeout(wsTimeout);
  } // applyTimeouts

} // MetadataClient
