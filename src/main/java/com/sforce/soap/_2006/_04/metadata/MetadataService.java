package com.sforce.soap._2006._04.metadata;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

import java.net.URL;

/**
 * The metadata service of metadata.wsdl. Its one port, Metadata, is reached with getMetadata(); the
 * port's address comes from the WSDL's soap:address until the caller sets another endpoint.
 */
@WebServiceClient(name = "MetadataService", targetNamespace = "http://soap.sforce.com/2006/04/metadata", wsdlLocation = "/com/ellefen/jdbc/sforce/adapter/metadata.wsdl")
public class MetadataService extends Service {

    /**
     * The metadata.wsdl resource beside the adapter classes, or null when it is not on the class
     * path.
     */
    public final static URL WSDL_LOCATION = MetadataService.class.getResource("/com/ellefen/jdbc/sforce/adapter/metadata.wsdl");

    private final static QName SERVICE = new QName("http://soap.sforce.com/2006/04/metadata", "MetadataService");
    private final static QName PORT = new QName("http://soap.sforce.com/2006/04/metadata", "Metadata");

    public MetadataService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    @WebEndpoint(name = "Metadata")
    public MetadataPortType getMetadata() {
        return super.getPort(PORT, MetadataPortType.class);
    }

}
