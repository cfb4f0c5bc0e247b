package com.sforce.soap.partner;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The partner service described by partner.wsdl, which lies beside the adapter classes. The
 * port's endpoint address is the one in the description until the caller sets another.
 */
@WebServiceClient(name = "SforceService",
                  wsdlLocation = "classpath:com/ellefen/jdbc/sforce/adapter/partner.wsdl",
                  targetNamespace = "urn:partner.soap.sforce.com")
public class SforceService extends Service {

    /**
     * The description on the class path; null when the resource is missing.
     */
    public final static URL WSDL_LOCATION = SforceService.class.getResource("/com/ellefen/jdbc/sforce/adapter/partner.wsdl");

    public final static QName SERVICE = new QName("urn:partner.soap.sforce.com", "SforceService");
    public final static QName Soap = new QName("urn:partner.soap.sforce.com", "Soap");

    public SforceService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public SforceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Each call returns a new proxy with its own request context.
     */
    @WebEndpoint(name = "Soap")
    public Soap getSoap() {
        return super.getPort(Soap, Soap.class);
    }

}
