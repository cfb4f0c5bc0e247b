package com.sforce.soap._2006._04.metadata;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import java.util.List;

/**
 * The metadata SOAP port, document/literal wrapped. The body of each call is the wrapper element
 * named by @RequestWrapper, the headers are passed as parameters marked header = true, and the
 * return value is the "result" content of the @ResponseWrapper element.
 */
@WebService(targetNamespace = "http://soap.sforce.com/2006/04/metadata", name = "MetadataPortType")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface MetadataPortType {

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "createMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.CreateMetadata")
    @ResponseWrapper(localName = "createMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.CreateMetadataResponse")
    public List<SaveResult> createMetadata(
        @WebParam(name = "metadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        List<Metadata> metadata,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        AllOrNoneHeader allOrNoneHeader
    );

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "readMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.ReadMetadata")
    @ResponseWrapper(localName = "readMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.ReadMetadataResponse")
    public ReadResult readMetadata(
        @WebParam(name = "type", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        String type,
        @WebParam(name = "fullNames", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        List<String> fullNames,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions
    );

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "updateMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.UpdateMetadata")
    @ResponseWrapper(localName = "updateMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.UpdateMetadataResponse")
    public List<SaveResult> updateMetadata(
        @WebParam(name = "metadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        List<Metadata> metadata,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        AllOrNoneHeader allOrNoneHeader
    );

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "deleteMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.DeleteMetadata")
    @ResponseWrapper(localName = "deleteMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.DeleteMetadataResponse")
    public List<DeleteResult> deleteMetadata(
        @WebParam(name = "type", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        String type,
        @WebParam(name = "fullNames", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        List<String> fullNames,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        AllOrNoneHeader allOrNoneHeader
    );

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "describeMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.DescribeMetadata")
    @ResponseWrapper(localName = "describeMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.DescribeMetadataResponse")
    public DescribeMetadataResult describeMetadata(
        @WebParam(name = "asOfVersion", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        double asOfVersion,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions
    );

    @WebMethod
    @WebResult(name = "result", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
    @RequestWrapper(localName = "listMetadata", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.ListMetadata")
    @ResponseWrapper(localName = "listMetadataResponse", targetNamespace = "http://soap.sforce.com/2006/04/metadata", className = "com.sforce.soap._2006._04.metadata.ListMetadataResponse")
    public List<FileProperties> listMetadata(
        @WebParam(name = "queries", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        List<ListMetadataQuery> queries,
        @WebParam(name = "asOfVersion", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
        double asOfVersion,
        @WebParam(name = "SessionHeader", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "http://soap.sforce.com/2006/04/metadata", header = true)
        CallOptions callOptions
    );

}
