package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import javax.xml.datatype.XMLGregorianCalendar;

import java.util.List;

/**
 * The partner API port, document/literal wrapped. Each method takes the body elements of its
 * request, then its SOAP headers, which may be null and are then not sent; Holder parameters
 * receive response headers and may be null as well. Each fault the server describes arrives as
 * the exception of that name.
 */
@WebService(targetNamespace = "urn:partner.soap.sforce.com", name = "Soap")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
@XmlSeeAlso({ObjectFactory.class, com.sforce.soap.partner.sobject.ObjectFactory.class})
public interface Soap {

    @WebMethod
    @RequestWrapper(localName = "undelete", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Undelete")
    @ResponseWrapper(localName = "undeleteResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.UndeleteResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<UndeleteResult> undelete(
        @WebParam(name = "ids", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> ids,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describePathAssistants", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribePathAssistants")
    @ResponseWrapper(localName = "describePathAssistantsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribePathAssistantsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribePathAssistantsResult describePathAssistants(
        @WebParam(name = "parentObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String parentObjectType,
        @WebParam(name = "recordTypeId", targetNamespace = "urn:partner.soap.sforce.com")
        String recordTypeId,
        @WebParam(name = "picklistValues", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> picklistValues,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describeSearchScopeOrder", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchScopeOrder")
    @ResponseWrapper(localName = "describeSearchScopeOrderResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchScopeOrderResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeSearchScopeOrderResult> describeSearchScopeOrder(
        @WebParam(name = "includeHidden", targetNamespace = "urn:partner.soap.sforce.com")
        Boolean includeHidden,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describeAllTabs", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAllTabs")
    @ResponseWrapper(localName = "describeAllTabsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAllTabsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeTab> describeAllTabs(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "create", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Create")
    @ResponseWrapper(localName = "createResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.CreateResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<SaveResult> create(
        @WebParam(name = "sObjects", targetNamespace = "urn:partner.soap.sforce.com")
        List<SObject> sObjects,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AssignmentRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AssignmentRuleHeader assignmentRuleHeader,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "query", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Query")
    @ResponseWrapper(localName = "queryResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.QueryResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public QueryResult query(
        @WebParam(name = "queryString", targetNamespace = "urn:partner.soap.sforce.com")
        String queryString,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "QueryOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        QueryOptions queryOptions,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault,
            InvalidQueryLocatorFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "update", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Update")
    @ResponseWrapper(localName = "updateResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.UpdateResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<SaveResult> update(
        @WebParam(name = "sObjects", targetNamespace = "urn:partner.soap.sforce.com")
        List<SObject> sObjects,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AssignmentRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AssignmentRuleHeader assignmentRuleHeader,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(name = "OwnerChangeOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        OwnerChangeOptions ownerChangeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSObjectListViews", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObjectListViews")
    @ResponseWrapper(localName = "describeSObjectListViewsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObjectListViewsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeSoqlListViewResult describeSObjectListViews(
        @WebParam(name = "sobjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sobjectType,
        @WebParam(name = "withDefaults", targetNamespace = "urn:partner.soap.sforce.com")
        boolean withDefaults,
        @WebParam(name = "compatible", targetNamespace = "urn:partner.soap.sforce.com")
        ListViewIsSoqlCompatible compatible,
        @WebParam(name = "pageSize", targetNamespace = "urn:partner.soap.sforce.com")
        int pageSize,
        @WebParam(name = "pageNumber", targetNamespace = "urn:partner.soap.sforce.com")
        int pageNumber,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSearchLayouts", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchLayouts")
    @ResponseWrapper(localName = "describeSearchLayoutsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchLayoutsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeSearchLayoutResult> describeSearchLayouts(
        @WebParam(name = "sObjectsType", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sObjectsType,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "queryAll", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.QueryAll")
    @ResponseWrapper(localName = "queryAllResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.QueryAllResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public QueryResult queryAll(
        @WebParam(name = "queryString", targetNamespace = "urn:partner.soap.sforce.com")
        String queryString,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "QueryOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        QueryOptions queryOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault,
            InvalidQueryLocatorFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSoftphoneLayout", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSoftphoneLayout")
    @ResponseWrapper(localName = "describeSoftphoneLayoutResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSoftphoneLayoutResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeSoftphoneLayoutResult describeSoftphoneLayout(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "setPassword", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SetPassword")
    @ResponseWrapper(localName = "setPasswordResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SetPasswordResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public SetPasswordResult setPassword(
        @WebParam(name = "userId", targetNamespace = "urn:partner.soap.sforce.com")
        String userId,
        @WebParam(name = "password", targetNamespace = "urn:partner.soap.sforce.com")
        String password,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidNewPasswordFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "resetPassword", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ResetPassword")
    @ResponseWrapper(localName = "resetPasswordResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ResetPasswordResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public ResetPasswordResult resetPassword(
        @WebParam(name = "userId", targetNamespace = "urn:partner.soap.sforce.com")
        String userId,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "sendEmail", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SendEmail")
    @ResponseWrapper(localName = "sendEmailResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SendEmailResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<SendEmailResult> sendEmail(
        @WebParam(name = "messages", targetNamespace = "urn:partner.soap.sforce.com")
        List<Email> messages,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "retrieveMassQuickActionTemplates", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RetrieveMassQuickActionTemplates")
    @ResponseWrapper(localName = "retrieveMassQuickActionTemplatesResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RetrieveMassQuickActionTemplatesResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<QuickActionTemplateResult> retrieveMassQuickActionTemplates(
        @WebParam(name = "sobjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sobjectType,
        @WebParam(name = "names", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> names,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describeAvailableQuickActions", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAvailableQuickActions")
    @ResponseWrapper(localName = "describeAvailableQuickActionsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAvailableQuickActionsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeAvailableQuickActionResult> describeAvailableQuickActions(
        @WebParam(name = "sobjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sobjectType,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "merge", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Merge")
    @ResponseWrapper(localName = "mergeResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.MergeResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<MergeResult> merge(
        @WebParam(name = "mergeRequests", targetNamespace = "urn:partner.soap.sforce.com")
        List<MergeRequest> mergeRequests,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AssignmentRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AssignmentRuleHeader assignmentRuleHeader,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeVisualForce", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeVisualForce")
    @ResponseWrapper(localName = "describeVisualForceResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeVisualForceResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeVisualForceResult describeVisualForce(
        @WebParam(name = "useExistingProcessResult", targetNamespace = "urn:partner.soap.sforce.com")
        boolean useExistingProcessResult,
        @WebParam(name = "VF_VFNAME", targetNamespace = "urn:partner.soap.sforce.com")
        String VF_VFNAME,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describeTheme", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeTheme")
    @ResponseWrapper(localName = "describeThemeResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeThemeResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeThemeResult describeTheme(
        @WebParam(name = "platformTypes", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> platformTypes,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "deleteByExample", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DeleteByExample")
    @ResponseWrapper(localName = "deleteByExampleResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DeleteByExampleResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DeleteByExampleResult> deleteByExample(
        @WebParam(name = "examples", targetNamespace = "urn:partner.soap.sforce.com")
        List<SObject> examples,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "UserTerritoryDeleteHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        UserTerritoryDeleteHeader userTerritoryDeleteHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeQuickActions", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeQuickActions")
    @ResponseWrapper(localName = "describeQuickActionsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeQuickActionsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeQuickActionResult> describeQuickActions(
        @WebParam(name = "quickActions", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> quickActions,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "retrieve", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Retrieve")
    @ResponseWrapper(localName = "retrieveResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RetrieveResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<SObject> retrieve(
        @WebParam(name = "fieldList", targetNamespace = "urn:partner.soap.sforce.com")
        String fieldList,
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "ids", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> ids,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "QueryOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        QueryOptions queryOptions,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault, InvalidIdFault,
            UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "process", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Process")
    @ResponseWrapper(localName = "processResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ProcessResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<ProcessResult> process(
        @WebParam(name = "actions", targetNamespace = "urn:partner.soap.sforce.com")
        List<ProcessRequest> actions,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "performQuickActions", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.PerformQuickActions")
    @ResponseWrapper(localName = "performQuickActionsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.PerformQuickActionsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<PerformQuickActionResult> performQuickActions(
        @WebParam(name = "quickActions", targetNamespace = "urn:partner.soap.sforce.com")
        List<PerformQuickActionRequest> quickActions,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AssignmentRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AssignmentRuleHeader assignmentRuleHeader,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(name = "OwnerChangeOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        OwnerChangeOptions ownerChangeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describePrimaryCompactLayouts", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribePrimaryCompactLayouts")
    @ResponseWrapper(localName = "describePrimaryCompactLayoutsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribePrimaryCompactLayoutsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeCompactLayout> describePrimaryCompactLayouts(
        @WebParam(name = "sobjectTypes", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sobjectTypes,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "getUpdated", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetUpdated")
    @ResponseWrapper(localName = "getUpdatedResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetUpdatedResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public GetUpdatedResult getUpdated(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "startDate", targetNamespace = "urn:partner.soap.sforce.com")
        XMLGregorianCalendar startDate,
        @WebParam(name = "endDate", targetNamespace = "urn:partner.soap.sforce.com")
        XMLGregorianCalendar endDate,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "executeListView", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ExecuteListView")
    @ResponseWrapper(localName = "executeListViewResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ExecuteListViewResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public ExecuteListViewResult executeListView(
        @WebParam(name = "executeListViewRequest", targetNamespace = "urn:partner.soap.sforce.com")
        ExecuteListViewRequest executeListViewRequest,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "getUserInfo", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetUserInfo")
    @ResponseWrapper(localName = "getUserInfoResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetUserInfoResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public GetUserInfoResult getUserInfo(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeNouns", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeNouns")
    @ResponseWrapper(localName = "describeNounsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeNounsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeNounResult> describeNouns(
        @WebParam(name = "nouns", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> nouns,
        @WebParam(name = "global", targetNamespace = "urn:partner.soap.sforce.com")
        boolean global,
        @WebParam(name = "custom", targetNamespace = "urn:partner.soap.sforce.com")
        boolean custom,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "getDeleted", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetDeleted")
    @ResponseWrapper(localName = "getDeletedResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetDeletedResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public GetDeletedResult getDeleted(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "startDate", targetNamespace = "urn:partner.soap.sforce.com")
        XMLGregorianCalendar startDate,
        @WebParam(name = "endDate", targetNamespace = "urn:partner.soap.sforce.com")
        XMLGregorianCalendar endDate,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeDataCategoryGroupStructures", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryGroupStructures")
    @ResponseWrapper(localName = "describeDataCategoryGroupStructuresResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryGroupStructuresResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeDataCategoryGroupStructureResult> describeDataCategoryGroupStructures(
        @WebParam(name = "pairs", targetNamespace = "urn:partner.soap.sforce.com")
        List<DataCategoryGroupSobjectTypePair> pairs,
        @WebParam(name = "topCategoriesOnly", targetNamespace = "urn:partner.soap.sforce.com")
        boolean topCategoriesOnly,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeGlobal", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeGlobal")
    @ResponseWrapper(localName = "describeGlobalResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeGlobalResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeGlobalResult describeGlobal(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeDataCategoryMappings", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryMappings")
    @ResponseWrapper(localName = "describeDataCategoryMappingsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryMappingsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeDataCategoryMappingResult> describeDataCategoryMappings(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "renderStoredEmailTemplate", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RenderStoredEmailTemplate")
    @ResponseWrapper(localName = "renderStoredEmailTemplateResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RenderStoredEmailTemplateResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public RenderStoredEmailTemplateResult renderStoredEmailTemplate(
        @WebParam(name = "request", targetNamespace = "urn:partner.soap.sforce.com")
        RenderStoredEmailTemplateRequest request,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "logout", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Logout")
    @ResponseWrapper(localName = "logoutResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.LogoutResponse")
    public void logout(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSoqlListViews", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSoqlListViews")
    @ResponseWrapper(localName = "describeSoqlListViewsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSoqlListViewsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeSoqlListViewResult describeSoqlListViews(
        @WebParam(name = "describeLvRequest", targetNamespace = "urn:partner.soap.sforce.com")
        DescribeSoqlListViewsRequest describeLvRequest,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "search", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Search")
    @ResponseWrapper(localName = "searchResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SearchResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public SearchResult search(
        @WebParam(name = "searchString", targetNamespace = "urn:partner.soap.sforce.com")
        String searchString,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, MalformedSearchFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "findDuplicatesByIds", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.FindDuplicatesByIds")
    @ResponseWrapper(localName = "findDuplicatesByIdsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.FindDuplicatesByIdsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<FindDuplicatesResult> findDuplicatesByIds(
        @WebParam(name = "ids", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> ids,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "sendEmailMessage", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SendEmailMessage")
    @ResponseWrapper(localName = "sendEmailMessageResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.SendEmailMessageResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<SendEmailResult> sendEmailMessage(
        @WebParam(name = "messages", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> messages,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "changeOwnPassword", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ChangeOwnPassword")
    @ResponseWrapper(localName = "changeOwnPasswordResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ChangeOwnPasswordResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public ChangeOwnPasswordResult changeOwnPassword(
        @WebParam(name = "oldPassword", targetNamespace = "urn:partner.soap.sforce.com")
        String oldPassword,
        @WebParam(name = "newPassword", targetNamespace = "urn:partner.soap.sforce.com")
        String newPassword,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidNewPasswordFault, InvalidOldPasswordFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSObject", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObject")
    @ResponseWrapper(localName = "describeSObjectResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObjectResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeSObjectResult describeSObject(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeApprovalLayout", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeApprovalLayout")
    @ResponseWrapper(localName = "describeApprovalLayoutResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeApprovalLayoutResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeApprovalLayoutResult describeApprovalLayout(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "approvalLayoutNames", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> approvalLayoutNames,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "describeQuickActionsForRecordType", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeQuickActionsForRecordType")
    @ResponseWrapper(localName = "describeQuickActionsForRecordTypeResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeQuickActionsForRecordTypeResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeQuickActionResult> describeQuickActionsForRecordType(
        @WebParam(name = "quickActionList", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> quickActionList,
        @WebParam(name = "recordType", targetNamespace = "urn:partner.soap.sforce.com")
        String recordType,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "convertLead", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ConvertLead")
    @ResponseWrapper(localName = "convertLeadResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.ConvertLeadResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<LeadConvertResult> convertLead(
        @WebParam(name = "leadConverts", targetNamespace = "urn:partner.soap.sforce.com")
        List<LeadConvert> leadConverts,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeDataCategoryGroups", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryGroups")
    @ResponseWrapper(localName = "describeDataCategoryGroupsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeDataCategoryGroupsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeDataCategoryGroupResult> describeDataCategoryGroups(
        @WebParam(name = "sObjectNames", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sObjectNames,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "findDuplicates", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.FindDuplicates")
    @ResponseWrapper(localName = "findDuplicatesResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.FindDuplicatesResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<FindDuplicatesResult> findDuplicates(
        @WebParam(name = "records", targetNamespace = "urn:partner.soap.sforce.com")
        List<SObject> records,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "queryMore", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.QueryMore")
    @ResponseWrapper(localName = "queryMoreResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.QueryMoreResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public QueryResult queryMore(
        @WebParam(name = "queryLocator", targetNamespace = "urn:partner.soap.sforce.com")
        String queryLocator,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "QueryOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        QueryOptions queryOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, MalformedQueryFault, InvalidQueryLocatorFault,
            UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeCompactLayouts", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeCompactLayouts")
    @ResponseWrapper(localName = "describeCompactLayoutsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeCompactLayoutsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeCompactLayoutsResult describeCompactLayouts(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "recordTypeIds", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> recordTypeIds,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "retrieveQuickActionTemplates", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RetrieveQuickActionTemplates")
    @ResponseWrapper(localName = "retrieveQuickActionTemplatesResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RetrieveQuickActionTemplatesResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<QuickActionTemplateResult> retrieveQuickActionTemplates(
        @WebParam(name = "sobjects", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sobjects,
        @WebParam(name = "action", targetNamespace = "urn:partner.soap.sforce.com")
        String action,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "renderEmailTemplate", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RenderEmailTemplate")
    @ResponseWrapper(localName = "renderEmailTemplateResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.RenderEmailTemplateResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<RenderEmailTemplateResult> renderEmailTemplate(
        @WebParam(name = "requests", targetNamespace = "urn:partner.soap.sforce.com")
        List<RenderEmailTemplateRequest> requests,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeAppMenu", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAppMenu")
    @ResponseWrapper(localName = "describeAppMenuResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeAppMenuResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeAppMenuResult describeAppMenu(
        @WebParam(name = "appMenuType", targetNamespace = "urn:partner.soap.sforce.com")
        AppMenuType appMenuType,
        @WebParam(name = "appMenuItemType", targetNamespace = "urn:partner.soap.sforce.com")
        String appMenuItemType,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "upsert", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Upsert")
    @ResponseWrapper(localName = "upsertResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.UpsertResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<UpsertResult> upsert(
        @WebParam(name = "externalIDFieldName", targetNamespace = "urn:partner.soap.sforce.com")
        String externalIDFieldName,
        @WebParam(name = "sObjects", targetNamespace = "urn:partner.soap.sforce.com")
        List<SObject> sObjects,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "AssignmentRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AssignmentRuleHeader assignmentRuleHeader,
        @WebParam(name = "MruHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        MruHeader mruHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(name = "OwnerChangeOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        OwnerChangeOptions ownerChangeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidFieldFault, InvalidSObjectFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeGlobalTheme", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeGlobalTheme")
    @ResponseWrapper(localName = "describeGlobalThemeResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeGlobalThemeResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeGlobalTheme2 describeGlobalTheme(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeTabs", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeTabs")
    @ResponseWrapper(localName = "describeTabsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeTabsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeTabSetResult> describeTabs(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeKnowledgeSettings", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeKnowledgeSettings")
    @ResponseWrapper(localName = "describeKnowledgeSettingsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeKnowledgeSettingsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public KnowledgeSettings describeKnowledgeSettings(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "invalidateSessions", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.InvalidateSessions")
    @ResponseWrapper(localName = "invalidateSessionsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.InvalidateSessionsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<InvalidateSessionsResult> invalidateSessions(
        @WebParam(name = "sessionIds", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sessionIds,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "emptyRecycleBin", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.EmptyRecycleBin")
    @ResponseWrapper(localName = "emptyRecycleBinResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.EmptyRecycleBinResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<EmptyRecycleBinResult> emptyRecycleBin(
        @WebParam(name = "ids", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> recordIds,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "login", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Login")
    @ResponseWrapper(localName = "loginResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.LoginResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public LoginResult login(
        @WebParam(name = "username", targetNamespace = "urn:partner.soap.sforce.com")
        String username,
        @WebParam(name = "password", targetNamespace = "urn:partner.soap.sforce.com")
        String password,
        @WebParam(name = "LoginScopeHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LoginScopeHeader loginScopeHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions
    )
        throws LoginFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSearchableEntities", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchableEntities")
    @ResponseWrapper(localName = "describeSearchableEntitiesResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSearchableEntitiesResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeSearchableEntityResult> describeSearchableEntities(
        @WebParam(name = "global", targetNamespace = "urn:partner.soap.sforce.com")
        boolean global,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    );

    @WebMethod
    @RequestWrapper(localName = "getServerTimestamp", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetServerTimestamp")
    @ResponseWrapper(localName = "getServerTimestampResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.GetServerTimestampResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public GetServerTimestampResult getServerTimestamp(
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeLayout", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeLayout")
    @ResponseWrapper(localName = "describeLayoutResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeLayoutResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public DescribeLayoutResult describeLayout(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        String sObjectType,
        @WebParam(name = "layoutName", targetNamespace = "urn:partner.soap.sforce.com")
        String layoutName,
        @WebParam(name = "recordTypeIds", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> recordTypeIds,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, InvalidIdFault, UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "delete", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.Delete")
    @ResponseWrapper(localName = "deleteResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DeleteResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DeleteResult> delete(
        @WebParam(name = "ids", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> ids,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "UserTerritoryDeleteHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        UserTerritoryDeleteHeader userTerritoryDeleteHeader,
        @WebParam(name = "EmailHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        EmailHeader emailHeader,
        @WebParam(name = "AllowFieldTruncationHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllowFieldTruncationHeader allowFieldTruncationHeader,
        @WebParam(name = "DisableFeedTrackingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DisableFeedTrackingHeader disableFeedTrackingHeader,
        @WebParam(name = "StreamingEnabledHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        StreamingEnabledHeader streamingEnabledHeader,
        @WebParam(name = "AllOrNoneHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        AllOrNoneHeader allOrNoneHeader,
        @WebParam(name = "DuplicateRuleHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DuplicateRuleHeader duplicateRuleHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(name = "DebuggingHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        DebuggingHeader debuggingHeader,
        @WebParam(mode = WebParam.Mode.OUT, name = "DebuggingInfo", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<DebuggingInfo> debuggingInfo,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws UnexpectedErrorFault;

    @WebMethod
    @RequestWrapper(localName = "describeSObjects", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObjects")
    @ResponseWrapper(localName = "describeSObjectsResponse", targetNamespace = "urn:partner.soap.sforce.com", className = "com.sforce.soap.partner.DescribeSObjectsResponse")
    @WebResult(name = "result", targetNamespace = "urn:partner.soap.sforce.com")
    public List<DescribeSObjectResult> describeSObjects(
        @WebParam(name = "sObjectType", targetNamespace = "urn:partner.soap.sforce.com")
        List<String> sObjectTypes,
        @WebParam(name = "SessionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        SessionHeader sessionHeader,
        @WebParam(name = "CallOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        CallOptions callOptions,
        @WebParam(name = "PackageVersionHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        PackageVersionHeader packageVersionHeader,
        @WebParam(name = "LocaleOptions", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        LocaleOptions localeOptions,
        @WebParam(mode = WebParam.Mode.OUT, name = "LimitInfoHeader", targetNamespace = "urn:partner.soap.sforce.com", header = true)
        Holder<LimitInfoHeader> limitInfoHeader
    )
        throws InvalidSObjectFault, UnexpectedErrorFault;

}
