/*
 * Calls every operation of the partner SOAP port once, in a fixed order, and prints what each
 * returns. main first picks the WSDL location: a local file or URL from the first argument,
 * otherwise the default held by SforceService. It builds the service from that location and
 * SERVICE_NAME, then takes one Soap port that every later block shares. Each braced block declares
 * its own arguments, makes fresh Holder objects for out headers, calls the port and prints the
 * result and holder values. Faults a block catches are printed and the run goes on; any other
 * exception leaves main and stops the remaining calls.
 */
package com.sforce.soap.partner;

import javax.xml.ws.Holder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

/**
 * Final, with only a private constructor, so the class is never instantiated or subclassed and
 * serves only as a holder for the static main entry point.
 */
public final class Soap_Soap_Client {

    /**
     * Namespace and local part together must name a service element declared in the WSDL that main
     * loads; the JAX-WS Service constructor looks the service up by this exact QName, so a
     * mismatch in either half makes service creation fail before any call is made.
     */
    private static final QName SERVICE_NAME = new QName("urn:partner.soap.sforce.com", "SforceService");

    /**
     * Empty private constructor keeps callers from creating instances; everything runs through the
     * static main method.
     */
    private Soap_Soap_Client() {
    }

    /**
     * Optional args[0] replaces the default WSDL location, and any further arguments are ignored.
     * main declares throws Exception, so any exception that no block catches ends main with a
     * stack trace, and the later calls and the final System.exit are skipped.
     */
    public static void main(String args[]) throws Exception {
        // Starting value used whenever no usable argument is supplied or the argument cannot be
        // turned into a URL, so wsdlURL is never left unset when the service is built.
        URL wsdlURL = SforceService.WSDL_LOCATION;
        // The argument is used only when it exists, is not null and is not empty. For example,
        // running with no arguments or with "" as the first argument keeps the default location
        // and skips the whole file and URL check.
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) { 
            // The argument is first treated as a file path, so a path to a local WSDL wins over
            // URL parsing even when the same text could also be read as a URL.
            File wsdlFile = new File(args[0]);
            try {
                // An existing file is turned into a file: URL through its URI, which handles
                // relative paths against the working directory and escapes characters such as
                // spaces. For example, a relative path to an existing WSDL file becomes an
                // absolute file: URL.
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    // When no such file exists, the text must carry a protocol the URL class
                    // recognises, such as http or file. For example, plain text like abc with no
                    // matching file has no protocol and throws MalformedURLException.
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
                // After a parse failure only the stack trace is printed; wsdlURL keeps the value
                // it had, which is the default, because the assignment on the failing line never
                // completes. The run then goes on with that default.
                e.printStackTrace();
            }
        }
      
        // The JAX-WS Service constructor reads the WSDL at wsdlURL right away and looks up
        // SERVICE_NAME in it. An unreadable document or an unknown service name throws a
        // WebServiceException here, which escapes main before any operation runs.
        SforceService ss = new SforceService(wsdlURL, SERVICE_NAME);
        // One port proxy is shared by all the blocks below, so anything set on its request
        // context, such as an endpoint address, would affect every later call. The blocks never
        // change it, so the address comes from the WSDL port definition.
        Soap port = ss.getSoap();  
        
        {
        // Every block from here to the end has the same shape: declare each argument in the order
        // the port method takes it, make a new Holder for each out header, call the port, then
        // print. Here undelete receives a null id list and ten null header and option objects,
        // plus two holders, one for debugging info and one for limit info.
        System.out.println("Invoking undelete...");
        java.util.List _undelete_ids = null;
        com.sforce.soap.partner.SessionHeader _undelete_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _undelete_callOptions = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _undelete_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _undelete_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _undelete_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _undelete_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _undelete_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _undelete_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _undelete_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _undelete_packageVersionHeader = null;
        // Holder is used as a raw type, so its value is an Object. Each holder starts with a null
        // value, and the port fills it only when the call returns normally; printing then relies
        // on the object's own toString.
        Holder _undelete_debuggingInfo = new Holder();
        Holder _undelete_limitInfoHeader = new Holder();
        // Only UnexpectedErrorFault is caught in this block. Any other exception from undelete,
        // such as a JAX-WS runtime exception, leaves main, so no later block runs and System.exit
        // is never reached.
        try {
            java.util.List _return = port.undelete(_undelete_ids, _undelete_sessionHeader, _undelete_callOptions, _undelete_allowFieldTruncationHeader, _undelete_disableFeedTrackingHeader, _undelete_streamingEnabledHeader, _undelete_allOrNoneHeader, _undelete_duplicateRuleHeader, _undelete_localeOptions, _undelete_debuggingHeader, _undelete_packageVersionHeader, _undelete_debuggingInfo, _undelete_limitInfoHeader);
            // String concatenation prints null when the port returns null; otherwise it prints the
            // List's toString. For example, an empty result prints as undelete.result=[].
            System.out.println("undelete.result=" + _return);
            // The holder values are printed only after the result line inside the try. On a fault
            // the catch runs instead, so holder contents from a failed call are never shown and
            // are dropped with the block.
            System.out.println("undelete._undelete_debuggingInfo=" + _undelete_debuggingInfo.value);
            System.out.println("undelete._undelete_limitInfoHeader=" + _undelete_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            // The word Expected marks a fault type this block declares it handles. Printing
            // ex.toString() gives a one-line summary instead of a stack trace, and the run moves
            // on to the next block.
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // First block with no try around the call. describePathAssistants receives two empty
        // strings, a null picklist list and three null header objects. Anything it throws leaves
        // main at once and skips every block below, which differs from the guarded blocks where
        // listed faults are printed and the run goes on.
        System.out.println("Invoking describePathAssistants...");
        java.lang.String _describePathAssistants_parentObjectType = "";
        java.lang.String _describePathAssistants_recordTypeId = "";
        java.util.List _describePathAssistants_picklistValues = null;
        com.sforce.soap.partner.SessionHeader _describePathAssistants_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describePathAssistants_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describePathAssistants_packageVersionHeader = null;
        // The only out value for this call is limit info; no debugging info holder exists here, so
        // the block prints just the result and this holder.
        Holder _describePathAssistants_limitInfoHeader = new Holder();
        com.sforce.soap.partner.DescribePathAssistantsResult _return = port.describePathAssistants(_describePathAssistants_parentObjectType, _describePathAssistants_recordTypeId, _describePathAssistants_picklistValues, _describePathAssistants_sessionHeader, _describePathAssistants_callOptions, _describePathAssistants_packageVersionHeader, _describePathAssistants_limitInfoHeader);
        System.out.println("describePathAssistants.result=" + _return);
            System.out.println("describePathAssistants._describePathAssistants_limitInfoHeader=" + _describePathAssistants_limitInfoHeader.value);
        }
        {
        // includeHidden is declared as the Boolean wrapper rather than a primitive boolean, so it
        // can hold null, and null is what is passed. The other flags in this program, such as
        // withDefaults or global, are primitives set to false. Like the block before it, this call
        // is unguarded.
        System.out.println("Invoking describeSearchScopeOrder...");
        java.lang.Boolean _describeSearchScopeOrder_includeHidden = null;
        com.sforce.soap.partner.SessionHeader _describeSearchScopeOrder_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSearchScopeOrder_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSearchScopeOrder_packageVersionHeader = null;
        Holder _describeSearchScopeOrder_limitInfoHeader = new Holder();
        // The _return name is reused in every block; the surrounding braces end each block's
        // scope, which is what lets the same name be declared again with a different type, List
        // here and a result object elsewhere.
        java.util.List _return = port.describeSearchScopeOrder(_describeSearchScopeOrder_includeHidden, _describeSearchScopeOrder_sessionHeader, _describeSearchScopeOrder_callOptions, _describeSearchScopeOrder_packageVersionHeader, _describeSearchScopeOrder_limitInfoHeader);
        System.out.println("describeSearchScopeOrder.result=" + _return);
            System.out.println("describeSearchScopeOrder._describeSearchScopeOrder_limitInfoHeader=" + _describeSearchScopeOrder_limitInfoHeader.value);
        }
        {
        // describeAllTabs takes no request data at all: only the session header, call options and
        // package version header, all null, plus the limit info holder. The List it returns is
        // printed whole, so its toString decides how readable the output is.
        System.out.println("Invoking describeAllTabs...");
        com.sforce.soap.partner.SessionHeader _describeAllTabs_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeAllTabs_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeAllTabs_packageVersionHeader = null;
        Holder _describeAllTabs_limitInfoHeader = new Holder();
        try {
            // The call and both prints sit inside the try, so an UnexpectedErrorFault from the
            // call skips both prints and only the fault message appears for this operation.
            java.util.List _return = port.describeAllTabs(_describeAllTabs_sessionHeader, _describeAllTabs_callOptions, _describeAllTabs_packageVersionHeader, _describeAllTabs_limitInfoHeader);
            System.out.println("describeAllTabs.result=" + _return);
            System.out.println("describeAllTabs._describeAllTabs_limitInfoHeader=" + _describeAllTabs_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // create receives a null list of objects and thirteen null header and option objects, in
        // the port's parameter order, plus holders for debugging and limit info. Four fault types
        // are caught, each printing its own label, so the output shows which fault the port
        // raised; any other exception still ends the run.
        System.out.println("Invoking create...");
        java.util.List _create_sObjects = null;
        com.sforce.soap.partner.SessionHeader _create_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _create_callOptions = null;
        com.sforce.soap.partner.AssignmentRuleHeader _create_assignmentRuleHeader = null;
        com.sforce.soap.partner.MruHeader _create_mruHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _create_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _create_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _create_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _create_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _create_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _create_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _create_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _create_packageVersionHeader = null;
        com.sforce.soap.partner.EmailHeader _create_emailHeader = null;
        Holder _create_debuggingInfo = new Holder();
        Holder _create_limitInfoHeader = new Holder();
        try {
            // Each argument has to line up with the port method's parameter list by position. Most
            // of these header classes are distinct types, so a reordering among them would fail to
            // compile rather than send the wrong header.
            java.util.List _return = port.create(_create_sObjects, _create_sessionHeader, _create_callOptions, _create_assignmentRuleHeader, _create_mruHeader, _create_allowFieldTruncationHeader, _create_disableFeedTrackingHeader, _create_streamingEnabledHeader, _create_allOrNoneHeader, _create_duplicateRuleHeader, _create_localeOptions, _create_debuggingHeader, _create_packageVersionHeader, _create_emailHeader, _create_debuggingInfo, _create_limitInfoHeader);
            System.out.println("create.result=" + _return);
            System.out.println("create._create_debuggingInfo=" + _create_debuggingInfo.value);
            System.out.println("create._create_limitInfoHeader=" + _create_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // query sends an empty query string with five null header and option objects: session,
        // call options, query options, MRU and package version. Six fault types are caught:
        // InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault, InvalidQueryLocatorFault,
        // InvalidIdFault and UnexpectedErrorFault.
        System.out.println("Invoking query...");
        java.lang.String _query_queryString = "";
        com.sforce.soap.partner.SessionHeader _query_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _query_callOptions = null;
        com.sforce.soap.partner.QueryOptions _query_queryOptions = null;
        com.sforce.soap.partner.MruHeader _query_mruHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _query_packageVersionHeader = null;
        Holder _query_limitInfoHeader = new Holder();
        try {
            // The returned QueryResult is printed but not stored. The queryMore block later in the
            // sequence sends its own empty locator string, so nothing from this result feeds any
            // later call.
            com.sforce.soap.partner.QueryResult _return = port.query(_query_queryString, _query_sessionHeader, _query_callOptions, _query_queryOptions, _query_mruHeader, _query_packageVersionHeader, _query_limitInfoHeader);
            System.out.println("query.result=" + _return);
            System.out.println("query._query_limitInfoHeader=" + _query_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (MalformedQueryFault ex) {
            System.out.println("Expected exception: MalformedQueryFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidQueryLocatorFault ex) {
            System.out.println("Expected exception: InvalidQueryLocatorFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // update takes the same inputs as create plus OwnerChangeOptions, which makes fourteen
        // null header and option objects before the two holders. The same four faults are caught,
        // and the debugging and limit info holders are printed only when the call returns
        // normally.
        System.out.println("Invoking update...");
        java.util.List _update_sObjects = null;
        com.sforce.soap.partner.SessionHeader _update_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _update_callOptions = null;
        com.sforce.soap.partner.AssignmentRuleHeader _update_assignmentRuleHeader = null;
        com.sforce.soap.partner.MruHeader _update_mruHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _update_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _update_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _update_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _update_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _update_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _update_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _update_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _update_packageVersionHeader = null;
        com.sforce.soap.partner.EmailHeader _update_emailHeader = null;
        com.sforce.soap.partner.OwnerChangeOptions _update_ownerChangeOptions = null;
        Holder _update_debuggingInfo = new Holder();
        Holder _update_limitInfoHeader = new Holder();
        try {
            // Debugging info comes back in its own holder, ahead of limit info in the argument
            // list, which matches the order in which the two print lines below show them.
            java.util.List _return = port.update(_update_sObjects, _update_sessionHeader, _update_callOptions, _update_assignmentRuleHeader, _update_mruHeader, _update_allowFieldTruncationHeader, _update_disableFeedTrackingHeader, _update_streamingEnabledHeader, _update_allOrNoneHeader, _update_duplicateRuleHeader, _update_localeOptions, _update_debuggingHeader, _update_packageVersionHeader, _update_emailHeader, _update_ownerChangeOptions, _update_debuggingInfo, _update_limitInfoHeader);
            System.out.println("update.result=" + _return);
            System.out.println("update._update_debuggingInfo=" + _update_debuggingInfo.value);
            System.out.println("update._update_limitInfoHeader=" + _update_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSObjectListViews mixes reference and primitive arguments. The object type is an
        // empty string, withDefaults is false, the ListViewIsSoqlCompatible argument is null, and
        // pageSize and pageNumber are both 0. Two faults are caught, InvalidSObjectFault and
        // UnexpectedErrorFault.
        System.out.println("Invoking describeSObjectListViews...");
        java.lang.String _describeSObjectListViews_sobjectType = "";
        boolean _describeSObjectListViews_withDefaults = false;
        com.sforce.soap.partner.ListViewIsSoqlCompatible _describeSObjectListViews_compatible = null;
        // Primitive int fields cannot be null, so 0 is what is sent for both page size and page
        // number; nothing in this block checks or adjusts either value before the call.
        int _describeSObjectListViews_pageSize = 0;
        int _describeSObjectListViews_pageNumber = 0;
        com.sforce.soap.partner.SessionHeader _describeSObjectListViews_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSObjectListViews_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSObjectListViews_packageVersionHeader = null;
        Holder _describeSObjectListViews_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeSoqlListViewResult _return = port.describeSObjectListViews(_describeSObjectListViews_sobjectType, _describeSObjectListViews_withDefaults, _describeSObjectListViews_compatible, _describeSObjectListViews_pageSize, _describeSObjectListViews_pageNumber, _describeSObjectListViews_sessionHeader, _describeSObjectListViews_callOptions, _describeSObjectListViews_packageVersionHeader, _describeSObjectListViews_limitInfoHeader);
            System.out.println("describeSObjectListViews.result=" + _return);
            System.out.println("describeSObjectListViews._describeSObjectListViews_limitInfoHeader=" + _describeSObjectListViews_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSearchLayouts receives a null list of object types and three null header
        // objects. It catches InvalidSObjectFault and UnexpectedErrorFault, and on success prints
        // the returned List and the limit info holder.
        System.out.println("Invoking describeSearchLayouts...");
        java.util.List _describeSearchLayouts_sObjectsType = null;
        com.sforce.soap.partner.SessionHeader _describeSearchLayouts_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSearchLayouts_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSearchLayouts_packageVersionHeader = null;
        Holder _describeSearchLayouts_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeSearchLayouts(_describeSearchLayouts_sObjectsType, _describeSearchLayouts_sessionHeader, _describeSearchLayouts_callOptions, _describeSearchLayouts_packageVersionHeader, _describeSearchLayouts_limitInfoHeader);
            System.out.println("describeSearchLayouts.result=" + _return);
            System.out.println("describeSearchLayouts._describeSearchLayouts_limitInfoHeader=" + _describeSearchLayouts_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // queryAll has the same six catch clauses as query but a shorter argument list: session
        // header, call options and query options, with no MRU or package version header. An empty
        // query string is sent as it stands.
        System.out.println("Invoking queryAll...");
        java.lang.String _queryAll_queryString = "";
        com.sforce.soap.partner.SessionHeader _queryAll_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _queryAll_callOptions = null;
        com.sforce.soap.partner.QueryOptions _queryAll_queryOptions = null;
        Holder _queryAll_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.QueryResult _return = port.queryAll(_queryAll_queryString, _queryAll_sessionHeader, _queryAll_callOptions, _queryAll_queryOptions, _queryAll_limitInfoHeader);
            System.out.println("queryAll.result=" + _return);
            System.out.println("queryAll._queryAll_limitInfoHeader=" + _queryAll_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (MalformedQueryFault ex) {
            System.out.println("Expected exception: MalformedQueryFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidQueryLocatorFault ex) {
            System.out.println("Expected exception: InvalidQueryLocatorFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSoftphoneLayout takes only the three common header objects, all null, and the
        // limit info holder. UnexpectedErrorFault is the only fault caught; its
        // DescribeSoftphoneLayoutResult is printed through toString.
        System.out.println("Invoking describeSoftphoneLayout...");
        com.sforce.soap.partner.SessionHeader _describeSoftphoneLayout_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSoftphoneLayout_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSoftphoneLayout_packageVersionHeader = null;
        Holder _describeSoftphoneLayout_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeSoftphoneLayoutResult _return = port.describeSoftphoneLayout(_describeSoftphoneLayout_sessionHeader, _describeSoftphoneLayout_callOptions, _describeSoftphoneLayout_packageVersionHeader, _describeSoftphoneLayout_limitInfoHeader);
            System.out.println("describeSoftphoneLayout.result=" + _return);
            System.out.println("describeSoftphoneLayout._describeSoftphoneLayout_limitInfoHeader=" + _describeSoftphoneLayout_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // setPassword receives an empty userId and an empty password. Both are Strings passed side
        // by side, so swapping them would still compile; their order must follow the port method's
        // signature. Three faults are caught: InvalidNewPasswordFault, InvalidIdFault and
        // UnexpectedErrorFault.
        System.out.println("Invoking setPassword...");
        java.lang.String _setPassword_userId = "";
        java.lang.String _setPassword_password = "";
        com.sforce.soap.partner.SessionHeader _setPassword_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _setPassword_callOptions = null;
        Holder _setPassword_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.SetPasswordResult _return = port.setPassword(_setPassword_userId, _setPassword_password, _setPassword_sessionHeader, _setPassword_callOptions, _setPassword_limitInfoHeader);
            System.out.println("setPassword.result=" + _return);
            System.out.println("setPassword._setPassword_limitInfoHeader=" + _setPassword_limitInfoHeader.value);
        } catch (InvalidNewPasswordFault ex) {
            System.out.println("Expected exception: InvalidNewPasswordFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // resetPassword sends an empty userId with a null session header, call options and
        // EmailHeader. It catches InvalidIdFault and UnexpectedErrorFault and prints the
        // ResetPasswordResult and the limit info holder.
        System.out.println("Invoking resetPassword...");
        java.lang.String _resetPassword_userId = "";
        com.sforce.soap.partner.SessionHeader _resetPassword_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _resetPassword_callOptions = null;
        com.sforce.soap.partner.EmailHeader _resetPassword_emailHeader = null;
        Holder _resetPassword_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.ResetPasswordResult _return = port.resetPassword(_resetPassword_userId, _resetPassword_sessionHeader, _resetPassword_callOptions, _resetPassword_emailHeader, _resetPassword_limitInfoHeader);
            System.out.println("resetPassword.result=" + _return);
            System.out.println("resetPassword._resetPassword_limitInfoHeader=" + _resetPassword_limitInfoHeader.value);
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // sendEmail takes a null message list and only two header objects, session and call
        // options, with no package version header. Only UnexpectedErrorFault is caught here.
        System.out.println("Invoking sendEmail...");
        java.util.List _sendEmail_messages = null;
        com.sforce.soap.partner.SessionHeader _sendEmail_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _sendEmail_callOptions = null;
        Holder _sendEmail_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.sendEmail(_sendEmail_messages, _sendEmail_sessionHeader, _sendEmail_callOptions, _sendEmail_limitInfoHeader);
            System.out.println("sendEmail.result=" + _return);
            System.out.println("sendEmail._sendEmail_limitInfoHeader=" + _sendEmail_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // Unguarded again: retrieveMassQuickActionTemplates gets an empty object type, a null
        // names list and four null header and option objects. Here LocaleOptions comes after
        // PackageVersionHeader in the argument list, so this order has to be kept when setting
        // real values.
        System.out.println("Invoking retrieveMassQuickActionTemplates...");
        java.lang.String _retrieveMassQuickActionTemplates_sobjectType = "";
        java.util.List _retrieveMassQuickActionTemplates_names = null;
        com.sforce.soap.partner.SessionHeader _retrieveMassQuickActionTemplates_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _retrieveMassQuickActionTemplates_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _retrieveMassQuickActionTemplates_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _retrieveMassQuickActionTemplates_localeOptions = null;
        Holder _retrieveMassQuickActionTemplates_limitInfoHeader = new Holder();
        java.util.List _return = port.retrieveMassQuickActionTemplates(_retrieveMassQuickActionTemplates_sobjectType, _retrieveMassQuickActionTemplates_names, _retrieveMassQuickActionTemplates_sessionHeader, _retrieveMassQuickActionTemplates_callOptions, _retrieveMassQuickActionTemplates_packageVersionHeader, _retrieveMassQuickActionTemplates_localeOptions, _retrieveMassQuickActionTemplates_limitInfoHeader);
        System.out.println("retrieveMassQuickActionTemplates.result=" + _return);
            System.out.println("retrieveMassQuickActionTemplates._retrieveMassQuickActionTemplates_limitInfoHeader=" + _retrieveMassQuickActionTemplates_limitInfoHeader.value);
        }
        {
        // describeAvailableQuickActions is also called without a try. It sends an empty object
        // type and the same four header and option objects as the previous block, in the same
        // order, then prints the returned List.
        System.out.println("Invoking describeAvailableQuickActions...");
        java.lang.String _describeAvailableQuickActions_sobjectType = "";
        com.sforce.soap.partner.SessionHeader _describeAvailableQuickActions_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeAvailableQuickActions_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeAvailableQuickActions_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeAvailableQuickActions_localeOptions = null;
        Holder _describeAvailableQuickActions_limitInfoHeader = new Holder();
        java.util.List _return = port.describeAvailableQuickActions(_describeAvailableQuickActions_sobjectType, _describeAvailableQuickActions_sessionHeader, _describeAvailableQuickActions_callOptions, _describeAvailableQuickActions_packageVersionHeader, _describeAvailableQuickActions_localeOptions, _describeAvailableQuickActions_limitInfoHeader);
        System.out.println("describeAvailableQuickActions.result=" + _return);
            System.out.println("describeAvailableQuickActions._describeAvailableQuickActions_limitInfoHeader=" + _describeAvailableQuickActions_limitInfoHeader.value);
        }
        {
        // merge receives a null list of merge requests and twelve null header and option objects.
        // Unlike create and update it has no AllOrNoneHeader, so copying an argument list between
        // these blocks does not line up. Four faults are caught.
        System.out.println("Invoking merge...");
        java.util.List _merge_mergeRequests = null;
        com.sforce.soap.partner.SessionHeader _merge_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _merge_callOptions = null;
        com.sforce.soap.partner.AssignmentRuleHeader _merge_assignmentRuleHeader = null;
        com.sforce.soap.partner.MruHeader _merge_mruHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _merge_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _merge_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _merge_streamingEnabledHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _merge_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _merge_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _merge_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _merge_packageVersionHeader = null;
        com.sforce.soap.partner.EmailHeader _merge_emailHeader = null;
        Holder _merge_debuggingInfo = new Holder();
        Holder _merge_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.merge(_merge_mergeRequests, _merge_sessionHeader, _merge_callOptions, _merge_assignmentRuleHeader, _merge_mruHeader, _merge_allowFieldTruncationHeader, _merge_disableFeedTrackingHeader, _merge_streamingEnabledHeader, _merge_duplicateRuleHeader, _merge_localeOptions, _merge_debuggingHeader, _merge_packageVersionHeader, _merge_emailHeader, _merge_debuggingInfo, _merge_limitInfoHeader);
            System.out.println("merge.result=" + _return);
            System.out.println("merge._merge_debuggingInfo=" + _merge_debuggingInfo.value);
            System.out.println("merge._merge_limitInfoHeader=" + _merge_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeVisualForce is unguarded. It passes a primitive false as the first argument and
        // an empty string as the second, followed by three null header objects and the limit info
        // holder.
        System.out.println("Invoking describeVisualForce...");
        boolean _describeVisualForce_useExistingProcessResult = false;
        java.lang.String _describeVisualForce_VF_VFNAME = "";
        com.sforce.soap.partner.SessionHeader _describeVisualForce_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeVisualForce_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeVisualForce_packageVersionHeader = null;
        Holder _describeVisualForce_limitInfoHeader = new Holder();
        com.sforce.soap.partner.DescribeVisualForceResult _return = port.describeVisualForce(_describeVisualForce_useExistingProcessResult, _describeVisualForce_VF_VFNAME, _describeVisualForce_sessionHeader, _describeVisualForce_callOptions, _describeVisualForce_packageVersionHeader, _describeVisualForce_limitInfoHeader);
        System.out.println("describeVisualForce.result=" + _return);
            System.out.println("describeVisualForce._describeVisualForce_limitInfoHeader=" + _describeVisualForce_limitInfoHeader.value);
        }
        {
        // describeTheme sends a null list of platform types and three null header objects.
        // UnexpectedErrorFault is the only fault caught; the DescribeThemeResult and the limit
        // info holder are printed on success.
        System.out.println("Invoking describeTheme...");
        java.util.List _describeTheme_platformTypes = null;
        com.sforce.soap.partner.SessionHeader _describeTheme_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeTheme_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeTheme_packageVersionHeader = null;
        Holder _describeTheme_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeThemeResult _return = port.describeTheme(_describeTheme_platformTypes, _describeTheme_sessionHeader, _describeTheme_callOptions, _describeTheme_packageVersionHeader, _describeTheme_limitInfoHeader);
            System.out.println("describeTheme.result=" + _return);
            System.out.println("describeTheme._describeTheme_limitInfoHeader=" + _describeTheme_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // deleteByExample gets a null examples list and twelve null header and option objects.
        // PackageVersionHeader comes right after CallOptions here, unlike create, where it comes
        // near the end; each block follows its own port method's order. Only UnexpectedErrorFault
        // is caught.
        System.out.println("Invoking deleteByExample...");
        java.util.List _deleteByExample_examples = null;
        com.sforce.soap.partner.SessionHeader _deleteByExample_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _deleteByExample_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _deleteByExample_packageVersionHeader = null;
        com.sforce.soap.partner.UserTerritoryDeleteHeader _deleteByExample_userTerritoryDeleteHeader = null;
        com.sforce.soap.partner.EmailHeader _deleteByExample_emailHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _deleteByExample_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _deleteByExample_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _deleteByExample_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _deleteByExample_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _deleteByExample_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _deleteByExample_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _deleteByExample_debuggingHeader = null;
        Holder _deleteByExample_debuggingInfo = new Holder();
        Holder _deleteByExample_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.deleteByExample(_deleteByExample_examples, _deleteByExample_sessionHeader, _deleteByExample_callOptions, _deleteByExample_packageVersionHeader, _deleteByExample_userTerritoryDeleteHeader, _deleteByExample_emailHeader, _deleteByExample_allowFieldTruncationHeader, _deleteByExample_disableFeedTrackingHeader, _deleteByExample_streamingEnabledHeader, _deleteByExample_allOrNoneHeader, _deleteByExample_duplicateRuleHeader, _deleteByExample_localeOptions, _deleteByExample_debuggingHeader, _deleteByExample_debuggingInfo, _deleteByExample_limitInfoHeader);
            System.out.println("deleteByExample.result=" + _return);
            System.out.println("deleteByExample._deleteByExample_debuggingInfo=" + _deleteByExample_debuggingInfo.value);
            System.out.println("deleteByExample._deleteByExample_limitInfoHeader=" + _deleteByExample_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeQuickActions is unguarded. It sends a null list of quick action names and four
        // null header and option objects, ending with LocaleOptions before the limit info holder.
        System.out.println("Invoking describeQuickActions...");
        java.util.List _describeQuickActions_quickActions = null;
        com.sforce.soap.partner.SessionHeader _describeQuickActions_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeQuickActions_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeQuickActions_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeQuickActions_localeOptions = null;
        Holder _describeQuickActions_limitInfoHeader = new Holder();
        java.util.List _return = port.describeQuickActions(_describeQuickActions_quickActions, _describeQuickActions_sessionHeader, _describeQuickActions_callOptions, _describeQuickActions_packageVersionHeader, _describeQuickActions_localeOptions, _describeQuickActions_limitInfoHeader);
        System.out.println("describeQuickActions.result=" + _return);
            System.out.println("describeQuickActions._describeQuickActions_limitInfoHeader=" + _describeQuickActions_limitInfoHeader.value);
        }
        {
        // retrieve passes two empty Strings first, fieldList then sObjectType; like the password
        // pair, a swap would compile. A null id list and five null header objects follow. Five
        // faults are caught, the same as for query except InvalidQueryLocatorFault.
        System.out.println("Invoking retrieve...");
        java.lang.String _retrieve_fieldList = "";
        java.lang.String _retrieve_sObjectType = "";
        java.util.List _retrieve_ids = null;
        com.sforce.soap.partner.SessionHeader _retrieve_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _retrieve_callOptions = null;
        com.sforce.soap.partner.QueryOptions _retrieve_queryOptions = null;
        com.sforce.soap.partner.MruHeader _retrieve_mruHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _retrieve_packageVersionHeader = null;
        Holder _retrieve_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.retrieve(_retrieve_fieldList, _retrieve_sObjectType, _retrieve_ids, _retrieve_sessionHeader, _retrieve_callOptions, _retrieve_queryOptions, _retrieve_mruHeader, _retrieve_packageVersionHeader, _retrieve_limitInfoHeader);
            System.out.println("retrieve.result=" + _return);
            System.out.println("retrieve._retrieve_limitInfoHeader=" + _retrieve_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (MalformedQueryFault ex) {
            System.out.println("Expected exception: MalformedQueryFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // process receives a null actions list and nine null header and option objects, plus
        // debugging and limit info holders. It catches InvalidIdFault and UnexpectedErrorFault.
        System.out.println("Invoking process...");
        java.util.List _process_actions = null;
        com.sforce.soap.partner.SessionHeader _process_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _process_callOptions = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _process_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _process_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _process_streamingEnabledHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _process_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _process_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _process_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _process_packageVersionHeader = null;
        Holder _process_debuggingInfo = new Holder();
        Holder _process_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.process(_process_actions, _process_sessionHeader, _process_callOptions, _process_allowFieldTruncationHeader, _process_disableFeedTrackingHeader, _process_streamingEnabledHeader, _process_duplicateRuleHeader, _process_localeOptions, _process_debuggingHeader, _process_packageVersionHeader, _process_debuggingInfo, _process_limitInfoHeader);
            System.out.println("process.result=" + _return);
            System.out.println("process._process_debuggingInfo=" + _process_debuggingInfo.value);
            System.out.println("process._process_limitInfoHeader=" + _process_limitInfoHeader.value);
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // performQuickActions is unguarded and has fourteen null header and option objects. It
        // passes a DebuggingHeader but, unlike create or upsert, gets no debugging info holder
        // back, so only limit info is printed after the result.
        System.out.println("Invoking performQuickActions...");
        java.util.List _performQuickActions_quickActions = null;
        com.sforce.soap.partner.SessionHeader _performQuickActions_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _performQuickActions_callOptions = null;
        com.sforce.soap.partner.AssignmentRuleHeader _performQuickActions_assignmentRuleHeader = null;
        com.sforce.soap.partner.MruHeader _performQuickActions_mruHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _performQuickActions_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _performQuickActions_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _performQuickActions_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _performQuickActions_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _performQuickActions_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _performQuickActions_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _performQuickActions_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _performQuickActions_packageVersionHeader = null;
        com.sforce.soap.partner.EmailHeader _performQuickActions_emailHeader = null;
        com.sforce.soap.partner.OwnerChangeOptions _performQuickActions_ownerChangeOptions = null;
        Holder _performQuickActions_limitInfoHeader = new Holder();
        java.util.List _return = port.performQuickActions(_performQuickActions_quickActions, _performQuickActions_sessionHeader, _performQuickActions_callOptions, _performQuickActions_assignmentRuleHeader, _performQuickActions_mruHeader, _performQuickActions_allowFieldTruncationHeader, _performQuickActions_disableFeedTrackingHeader, _performQuickActions_streamingEnabledHeader, _performQuickActions_allOrNoneHeader, _performQuickActions_duplicateRuleHeader, _performQuickActions_localeOptions, _performQuickActions_debuggingHeader, _performQuickActions_packageVersionHeader, _performQuickActions_emailHeader, _performQuickActions_ownerChangeOptions, _performQuickActions_limitInfoHeader);
        System.out.println("performQuickActions.result=" + _return);
            System.out.println("performQuickActions._performQuickActions_limitInfoHeader=" + _performQuickActions_limitInfoHeader.value);
        }
        {
        // describePrimaryCompactLayouts is unguarded. It sends a null list of object types and
        // three null header objects, and prints the returned List and the limit info holder.
        System.out.println("Invoking describePrimaryCompactLayouts...");
        java.util.List _describePrimaryCompactLayouts_sobjectTypes = null;
        com.sforce.soap.partner.SessionHeader _describePrimaryCompactLayouts_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describePrimaryCompactLayouts_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describePrimaryCompactLayouts_packageVersionHeader = null;
        Holder _describePrimaryCompactLayouts_limitInfoHeader = new Holder();
        java.util.List _return = port.describePrimaryCompactLayouts(_describePrimaryCompactLayouts_sobjectTypes, _describePrimaryCompactLayouts_sessionHeader, _describePrimaryCompactLayouts_callOptions, _describePrimaryCompactLayouts_packageVersionHeader, _describePrimaryCompactLayouts_limitInfoHeader);
        System.out.println("describePrimaryCompactLayouts.result=" + _return);
            System.out.println("describePrimaryCompactLayouts._describePrimaryCompactLayouts_limitInfoHeader=" + _describePrimaryCompactLayouts_limitInfoHeader.value);
        }
        {
        // getUpdated sends an empty object type and null start and end dates of type
        // XMLGregorianCalendar, followed by session header and call options. It catches
        // InvalidSObjectFault and UnexpectedErrorFault.
        System.out.println("Invoking getUpdated...");
        java.lang.String _getUpdated_sObjectType = "";
        // Both date bounds are null, and nothing here builds XMLGregorianCalendar values; a caller
        // setting real bounds would create them, for example through a DatatypeFactory.
        javax.xml.datatype.XMLGregorianCalendar _getUpdated_startDate = null;
        javax.xml.datatype.XMLGregorianCalendar _getUpdated_endDate = null;
        com.sforce.soap.partner.SessionHeader _getUpdated_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _getUpdated_callOptions = null;
        Holder _getUpdated_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.GetUpdatedResult _return = port.getUpdated(_getUpdated_sObjectType, _getUpdated_startDate, _getUpdated_endDate, _getUpdated_sessionHeader, _getUpdated_callOptions, _getUpdated_limitInfoHeader);
            System.out.println("getUpdated.result=" + _return);
            System.out.println("getUpdated._getUpdated_limitInfoHeader=" + _getUpdated_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // executeListView packs its whole request into one ExecuteListViewRequest, which is null
        // here, followed by session, call options and MRU headers. No try wraps the call, so any
        // failure ends the run.
        System.out.println("Invoking executeListView...");
        com.sforce.soap.partner.ExecuteListViewRequest _executeListView_executeListViewRequest = null;
        com.sforce.soap.partner.SessionHeader _executeListView_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _executeListView_callOptions = null;
        com.sforce.soap.partner.MruHeader _executeListView_mruHeader = null;
        Holder _executeListView_limitInfoHeader = new Holder();
        com.sforce.soap.partner.ExecuteListViewResult _return = port.executeListView(_executeListView_executeListViewRequest, _executeListView_sessionHeader, _executeListView_callOptions, _executeListView_mruHeader, _executeListView_limitInfoHeader);
        System.out.println("executeListView.result=" + _return);
            System.out.println("executeListView._executeListView_limitInfoHeader=" + _executeListView_limitInfoHeader.value);
        }
        {
        // getUserInfo needs no request data: just a null session header, null call options and the
        // limit info holder. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking getUserInfo...");
        com.sforce.soap.partner.SessionHeader _getUserInfo_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _getUserInfo_callOptions = null;
        Holder _getUserInfo_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.GetUserInfoResult _return = port.getUserInfo(_getUserInfo_sessionHeader, _getUserInfo_callOptions, _getUserInfo_limitInfoHeader);
            System.out.println("getUserInfo.result=" + _return);
            System.out.println("getUserInfo._getUserInfo_limitInfoHeader=" + _getUserInfo_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeNouns is unguarded. It sends a null nouns list, two primitive flags both false,
        // and four null header and option objects, then prints the returned List.
        System.out.println("Invoking describeNouns...");
        java.util.List _describeNouns_nouns = null;
        boolean _describeNouns_global = false;
        boolean _describeNouns_custom = false;
        com.sforce.soap.partner.SessionHeader _describeNouns_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeNouns_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeNouns_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeNouns_localeOptions = null;
        Holder _describeNouns_limitInfoHeader = new Holder();
        java.util.List _return = port.describeNouns(_describeNouns_nouns, _describeNouns_global, _describeNouns_custom, _describeNouns_sessionHeader, _describeNouns_callOptions, _describeNouns_packageVersionHeader, _describeNouns_localeOptions, _describeNouns_limitInfoHeader);
        System.out.println("describeNouns.result=" + _return);
            System.out.println("describeNouns._describeNouns_limitInfoHeader=" + _describeNouns_limitInfoHeader.value);
        }
        {
        // getDeleted has the same argument shape as getUpdated: an empty object type, two null
        // XMLGregorianCalendar bounds, session header and call options. It catches the same two
        // faults.
        System.out.println("Invoking getDeleted...");
        java.lang.String _getDeleted_sObjectType = "";
        javax.xml.datatype.XMLGregorianCalendar _getDeleted_startDate = null;
        javax.xml.datatype.XMLGregorianCalendar _getDeleted_endDate = null;
        com.sforce.soap.partner.SessionHeader _getDeleted_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _getDeleted_callOptions = null;
        Holder _getDeleted_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.GetDeletedResult _return = port.getDeleted(_getDeleted_sObjectType, _getDeleted_startDate, _getDeleted_endDate, _getDeleted_sessionHeader, _getDeleted_callOptions, _getDeleted_limitInfoHeader);
            System.out.println("getDeleted.result=" + _return);
            System.out.println("getDeleted._getDeleted_limitInfoHeader=" + _getDeleted_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeDataCategoryGroupStructures sends a null pairs list, topCategoriesOnly as false,
        // and four null header and option objects. It catches InvalidSObjectFault and
        // UnexpectedErrorFault.
        System.out.println("Invoking describeDataCategoryGroupStructures...");
        java.util.List _describeDataCategoryGroupStructures_pairs = null;
        boolean _describeDataCategoryGroupStructures_topCategoriesOnly = false;
        com.sforce.soap.partner.SessionHeader _describeDataCategoryGroupStructures_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeDataCategoryGroupStructures_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeDataCategoryGroupStructures_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeDataCategoryGroupStructures_localeOptions = null;
        Holder _describeDataCategoryGroupStructures_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeDataCategoryGroupStructures(_describeDataCategoryGroupStructures_pairs, _describeDataCategoryGroupStructures_topCategoriesOnly, _describeDataCategoryGroupStructures_sessionHeader, _describeDataCategoryGroupStructures_callOptions, _describeDataCategoryGroupStructures_packageVersionHeader, _describeDataCategoryGroupStructures_localeOptions, _describeDataCategoryGroupStructures_limitInfoHeader);
            System.out.println("describeDataCategoryGroupStructures.result=" + _return);
            System.out.println("describeDataCategoryGroupStructures._describeDataCategoryGroupStructures_limitInfoHeader=" + _describeDataCategoryGroupStructures_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeGlobal takes no request data, only three null header objects and the limit info
        // holder. On success the DescribeGlobalResult is printed through its toString.
        System.out.println("Invoking describeGlobal...");
        com.sforce.soap.partner.SessionHeader _describeGlobal_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeGlobal_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeGlobal_packageVersionHeader = null;
        Holder _describeGlobal_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeGlobalResult _return = port.describeGlobal(_describeGlobal_sessionHeader, _describeGlobal_callOptions, _describeGlobal_packageVersionHeader, _describeGlobal_limitInfoHeader);
            System.out.println("describeGlobal.result=" + _return);
            System.out.println("describeGlobal._describeGlobal_limitInfoHeader=" + _describeGlobal_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeDataCategoryMappings also has no request data, but it takes LocaleOptions in
        // addition to the three common headers. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking describeDataCategoryMappings...");
        com.sforce.soap.partner.SessionHeader _describeDataCategoryMappings_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeDataCategoryMappings_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeDataCategoryMappings_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeDataCategoryMappings_localeOptions = null;
        Holder _describeDataCategoryMappings_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeDataCategoryMappings(_describeDataCategoryMappings_sessionHeader, _describeDataCategoryMappings_callOptions, _describeDataCategoryMappings_packageVersionHeader, _describeDataCategoryMappings_localeOptions, _describeDataCategoryMappings_limitInfoHeader);
            System.out.println("describeDataCategoryMappings.result=" + _return);
            System.out.println("describeDataCategoryMappings._describeDataCategoryMappings_limitInfoHeader=" + _describeDataCategoryMappings_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // renderStoredEmailTemplate takes a single RenderStoredEmailTemplateRequest, null here,
        // plus session header and call options. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking renderStoredEmailTemplate...");
        com.sforce.soap.partner.RenderStoredEmailTemplateRequest _renderStoredEmailTemplate_request = null;
        com.sforce.soap.partner.SessionHeader _renderStoredEmailTemplate_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _renderStoredEmailTemplate_callOptions = null;
        Holder _renderStoredEmailTemplate_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.RenderStoredEmailTemplateResult _return = port.renderStoredEmailTemplate(_renderStoredEmailTemplate_request, _renderStoredEmailTemplate_sessionHeader, _renderStoredEmailTemplate_callOptions, _renderStoredEmailTemplate_limitInfoHeader);
            System.out.println("renderStoredEmailTemplate.result=" + _return);
            System.out.println("renderStoredEmailTemplate._renderStoredEmailTemplate_limitInfoHeader=" + _renderStoredEmailTemplate_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // logout runs before login in this sequence. No block passes its output to another, so the
        // block order does not change what any call receives; every call gets a null session
        // header either way.
        System.out.println("Invoking logout...");
        com.sforce.soap.partner.SessionHeader _logout_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _logout_callOptions = null;
        Holder _logout_limitInfoHeader = new Holder();
        try {
            // logout returns nothing, so it is called as a statement and the block prints only the
            // limit info holder, with no result line.
            port.logout(_logout_sessionHeader, _logout_callOptions, _logout_limitInfoHeader);
            System.out.println("logout._logout_limitInfoHeader=" + _logout_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSoqlListViews takes one DescribeSoqlListViewsRequest, null here, plus three null
        // header objects. It catches InvalidSObjectFault and UnexpectedErrorFault, and its result
        // has the same type as describeSObjectListViews.
        System.out.println("Invoking describeSoqlListViews...");
        com.sforce.soap.partner.DescribeSoqlListViewsRequest _describeSoqlListViews_describeLvRequest = null;
        com.sforce.soap.partner.SessionHeader _describeSoqlListViews_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSoqlListViews_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSoqlListViews_packageVersionHeader = null;
        Holder _describeSoqlListViews_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeSoqlListViewResult _return = port.describeSoqlListViews(_describeSoqlListViews_describeLvRequest, _describeSoqlListViews_sessionHeader, _describeSoqlListViews_callOptions, _describeSoqlListViews_packageVersionHeader, _describeSoqlListViews_limitInfoHeader);
            System.out.println("describeSoqlListViews.result=" + _return);
            System.out.println("describeSoqlListViews._describeSoqlListViews_limitInfoHeader=" + _describeSoqlListViews_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // search sends an empty search string with three null header objects. Four faults are
        // caught: InvalidFieldFault, InvalidSObjectFault, MalformedSearchFault and
        // UnexpectedErrorFault.
        System.out.println("Invoking search...");
        java.lang.String _search_searchString = "";
        com.sforce.soap.partner.SessionHeader _search_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _search_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _search_packageVersionHeader = null;
        Holder _search_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.SearchResult _return = port.search(_search_searchString, _search_sessionHeader, _search_callOptions, _search_packageVersionHeader, _search_limitInfoHeader);
            System.out.println("search.result=" + _return);
            System.out.println("search._search_limitInfoHeader=" + _search_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (MalformedSearchFault ex) {
            System.out.println("Expected exception: MalformedSearchFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // findDuplicatesByIds sends a null id list and four null header objects, the last being
        // DuplicateRuleHeader. It catches InvalidIdFault and UnexpectedErrorFault.
        System.out.println("Invoking findDuplicatesByIds...");
        java.util.List _findDuplicatesByIds_ids = null;
        com.sforce.soap.partner.SessionHeader _findDuplicatesByIds_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _findDuplicatesByIds_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _findDuplicatesByIds_packageVersionHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _findDuplicatesByIds_duplicateRuleHeader = null;
        Holder _findDuplicatesByIds_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.findDuplicatesByIds(_findDuplicatesByIds_ids, _findDuplicatesByIds_sessionHeader, _findDuplicatesByIds_callOptions, _findDuplicatesByIds_packageVersionHeader, _findDuplicatesByIds_duplicateRuleHeader, _findDuplicatesByIds_limitInfoHeader);
            System.out.println("findDuplicatesByIds.result=" + _return);
            System.out.println("findDuplicatesByIds._findDuplicatesByIds_limitInfoHeader=" + _findDuplicatesByIds_limitInfoHeader.value);
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // sendEmailMessage has the same shape as sendEmail: a null list, session header and call
        // options, and the limit info holder, with only UnexpectedErrorFault caught.
        System.out.println("Invoking sendEmailMessage...");
        java.util.List _sendEmailMessage_messages = null;
        com.sforce.soap.partner.SessionHeader _sendEmailMessage_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _sendEmailMessage_callOptions = null;
        Holder _sendEmailMessage_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.sendEmailMessage(_sendEmailMessage_messages, _sendEmailMessage_sessionHeader, _sendEmailMessage_callOptions, _sendEmailMessage_limitInfoHeader);
            System.out.println("sendEmailMessage.result=" + _return);
            System.out.println("sendEmailMessage._sendEmailMessage_limitInfoHeader=" + _sendEmailMessage_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // changeOwnPassword passes the old password then the new one, both empty Strings; as with
        // setPassword, their order is checked only by position. Three faults are caught, including
        // separate InvalidNewPasswordFault and InvalidOldPasswordFault clauses.
        System.out.println("Invoking changeOwnPassword...");
        java.lang.String _changeOwnPassword_oldPassword = "";
        java.lang.String _changeOwnPassword_newPassword = "";
        com.sforce.soap.partner.SessionHeader _changeOwnPassword_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _changeOwnPassword_callOptions = null;
        Holder _changeOwnPassword_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.ChangeOwnPasswordResult _return = port.changeOwnPassword(_changeOwnPassword_oldPassword, _changeOwnPassword_newPassword, _changeOwnPassword_sessionHeader, _changeOwnPassword_callOptions, _changeOwnPassword_limitInfoHeader);
            System.out.println("changeOwnPassword.result=" + _return);
            System.out.println("changeOwnPassword._changeOwnPassword_limitInfoHeader=" + _changeOwnPassword_limitInfoHeader.value);
        } catch (InvalidNewPasswordFault ex) {
            System.out.println("Expected exception: InvalidNewPasswordFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidOldPasswordFault ex) {
            System.out.println("Expected exception: InvalidOldPasswordFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSObject sends an empty object type and four null header and option objects. It
        // catches InvalidSObjectFault and UnexpectedErrorFault and prints the
        // DescribeSObjectResult.
        System.out.println("Invoking describeSObject...");
        java.lang.String _describeSObject_sObjectType = "";
        com.sforce.soap.partner.SessionHeader _describeSObject_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSObject_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSObject_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeSObject_localeOptions = null;
        Holder _describeSObject_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeSObjectResult _return = port.describeSObject(_describeSObject_sObjectType, _describeSObject_sessionHeader, _describeSObject_callOptions, _describeSObject_packageVersionHeader, _describeSObject_localeOptions, _describeSObject_limitInfoHeader);
            System.out.println("describeSObject.result=" + _return);
            System.out.println("describeSObject._describeSObject_limitInfoHeader=" + _describeSObject_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeApprovalLayout is unguarded. It sends an empty object type, a null list of
        // approval layout names and three null header objects.
        System.out.println("Invoking describeApprovalLayout...");
        java.lang.String _describeApprovalLayout_sObjectType = "";
        java.util.List _describeApprovalLayout_approvalLayoutNames = null;
        com.sforce.soap.partner.SessionHeader _describeApprovalLayout_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeApprovalLayout_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeApprovalLayout_packageVersionHeader = null;
        Holder _describeApprovalLayout_limitInfoHeader = new Holder();
        com.sforce.soap.partner.DescribeApprovalLayoutResult _return = port.describeApprovalLayout(_describeApprovalLayout_sObjectType, _describeApprovalLayout_approvalLayoutNames, _describeApprovalLayout_sessionHeader, _describeApprovalLayout_callOptions, _describeApprovalLayout_packageVersionHeader, _describeApprovalLayout_limitInfoHeader);
        System.out.println("describeApprovalLayout.result=" + _return);
            System.out.println("describeApprovalLayout._describeApprovalLayout_limitInfoHeader=" + _describeApprovalLayout_limitInfoHeader.value);
        }
        {
        // describeQuickActionsForRecordType is unguarded, and its list argument comes before the
        // String record type, the reverse of the String-then-list order in describeApprovalLayout.
        System.out.println("Invoking describeQuickActionsForRecordType...");
        java.util.List _describeQuickActionsForRecordType_quickActionList = null;
        java.lang.String _describeQuickActionsForRecordType_recordType = "";
        com.sforce.soap.partner.SessionHeader _describeQuickActionsForRecordType_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeQuickActionsForRecordType_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeQuickActionsForRecordType_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeQuickActionsForRecordType_localeOptions = null;
        Holder _describeQuickActionsForRecordType_limitInfoHeader = new Holder();
        java.util.List _return = port.describeQuickActionsForRecordType(_describeQuickActionsForRecordType_quickActionList, _describeQuickActionsForRecordType_recordType, _describeQuickActionsForRecordType_sessionHeader, _describeQuickActionsForRecordType_callOptions, _describeQuickActionsForRecordType_packageVersionHeader, _describeQuickActionsForRecordType_localeOptions, _describeQuickActionsForRecordType_limitInfoHeader);
        System.out.println("describeQuickActionsForRecordType.result=" + _return);
            System.out.println("describeQuickActionsForRecordType._describeQuickActionsForRecordType_limitInfoHeader=" + _describeQuickActionsForRecordType_limitInfoHeader.value);
        }
        {
        // convertLead receives a null list and nine null header and option objects, the same set
        // process uses, plus debugging and limit info holders. Only UnexpectedErrorFault is
        // caught.
        System.out.println("Invoking convertLead...");
        java.util.List _convertLead_leadConverts = null;
        com.sforce.soap.partner.SessionHeader _convertLead_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _convertLead_callOptions = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _convertLead_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _convertLead_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _convertLead_streamingEnabledHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _convertLead_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _convertLead_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _convertLead_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _convertLead_packageVersionHeader = null;
        Holder _convertLead_debuggingInfo = new Holder();
        Holder _convertLead_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.convertLead(_convertLead_leadConverts, _convertLead_sessionHeader, _convertLead_callOptions, _convertLead_allowFieldTruncationHeader, _convertLead_disableFeedTrackingHeader, _convertLead_streamingEnabledHeader, _convertLead_duplicateRuleHeader, _convertLead_localeOptions, _convertLead_debuggingHeader, _convertLead_packageVersionHeader, _convertLead_debuggingInfo, _convertLead_limitInfoHeader);
            System.out.println("convertLead.result=" + _return);
            System.out.println("convertLead._convertLead_debuggingInfo=" + _convertLead_debuggingInfo.value);
            System.out.println("convertLead._convertLead_limitInfoHeader=" + _convertLead_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeDataCategoryGroups sends a null list of object names and four null header and
        // option objects. It catches InvalidSObjectFault and UnexpectedErrorFault.
        System.out.println("Invoking describeDataCategoryGroups...");
        java.util.List _describeDataCategoryGroups_sObjectNames = null;
        com.sforce.soap.partner.SessionHeader _describeDataCategoryGroups_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeDataCategoryGroups_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeDataCategoryGroups_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeDataCategoryGroups_localeOptions = null;
        Holder _describeDataCategoryGroups_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeDataCategoryGroups(_describeDataCategoryGroups_sObjectNames, _describeDataCategoryGroups_sessionHeader, _describeDataCategoryGroups_callOptions, _describeDataCategoryGroups_packageVersionHeader, _describeDataCategoryGroups_localeOptions, _describeDataCategoryGroups_limitInfoHeader);
            System.out.println("describeDataCategoryGroups.result=" + _return);
            System.out.println("describeDataCategoryGroups._describeDataCategoryGroups_limitInfoHeader=" + _describeDataCategoryGroups_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // findDuplicates sends a null records list and four null header objects ending with
        // DuplicateRuleHeader. Three faults are caught: InvalidFieldFault, InvalidSObjectFault and
        // UnexpectedErrorFault.
        System.out.println("Invoking findDuplicates...");
        java.util.List _findDuplicates_records = null;
        com.sforce.soap.partner.SessionHeader _findDuplicates_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _findDuplicates_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _findDuplicates_packageVersionHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _findDuplicates_duplicateRuleHeader = null;
        Holder _findDuplicates_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.findDuplicates(_findDuplicates_records, _findDuplicates_sessionHeader, _findDuplicates_callOptions, _findDuplicates_packageVersionHeader, _findDuplicates_duplicateRuleHeader, _findDuplicates_limitInfoHeader);
            System.out.println("findDuplicates.result=" + _return);
            System.out.println("findDuplicates._findDuplicates_limitInfoHeader=" + _findDuplicates_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // queryMore sends an empty locator string, not one taken from the earlier query result,
        // with three null header and option objects. It catches four faults: InvalidFieldFault,
        // MalformedQueryFault, InvalidQueryLocatorFault and UnexpectedErrorFault.
        System.out.println("Invoking queryMore...");
        java.lang.String _queryMore_queryLocator = "";
        com.sforce.soap.partner.SessionHeader _queryMore_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _queryMore_callOptions = null;
        com.sforce.soap.partner.QueryOptions _queryMore_queryOptions = null;
        Holder _queryMore_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.QueryResult _return = port.queryMore(_queryMore_queryLocator, _queryMore_sessionHeader, _queryMore_callOptions, _queryMore_queryOptions, _queryMore_limitInfoHeader);
            System.out.println("queryMore.result=" + _return);
            System.out.println("queryMore._queryMore_limitInfoHeader=" + _queryMore_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (MalformedQueryFault ex) {
            System.out.println("Expected exception: MalformedQueryFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidQueryLocatorFault ex) {
            System.out.println("Expected exception: InvalidQueryLocatorFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeCompactLayouts is unguarded. It sends an empty object type, a null list of
        // record type ids and three null header objects.
        System.out.println("Invoking describeCompactLayouts...");
        java.lang.String _describeCompactLayouts_sObjectType = "";
        java.util.List _describeCompactLayouts_recordTypeIds = null;
        com.sforce.soap.partner.SessionHeader _describeCompactLayouts_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeCompactLayouts_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeCompactLayouts_packageVersionHeader = null;
        Holder _describeCompactLayouts_limitInfoHeader = new Holder();
        com.sforce.soap.partner.DescribeCompactLayoutsResult _return = port.describeCompactLayouts(_describeCompactLayouts_sObjectType, _describeCompactLayouts_recordTypeIds, _describeCompactLayouts_sessionHeader, _describeCompactLayouts_callOptions, _describeCompactLayouts_packageVersionHeader, _describeCompactLayouts_limitInfoHeader);
        System.out.println("describeCompactLayouts.result=" + _return);
            System.out.println("describeCompactLayouts._describeCompactLayouts_limitInfoHeader=" + _describeCompactLayouts_limitInfoHeader.value);
        }
        {
        // retrieveQuickActionTemplates is unguarded. It passes a null list and then an empty
        // action string, followed by four null header and option objects.
        System.out.println("Invoking retrieveQuickActionTemplates...");
        java.util.List _retrieveQuickActionTemplates_sobjects = null;
        java.lang.String _retrieveQuickActionTemplates_action = "";
        com.sforce.soap.partner.SessionHeader _retrieveQuickActionTemplates_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _retrieveQuickActionTemplates_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _retrieveQuickActionTemplates_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _retrieveQuickActionTemplates_localeOptions = null;
        Holder _retrieveQuickActionTemplates_limitInfoHeader = new Holder();
        java.util.List _return = port.retrieveQuickActionTemplates(_retrieveQuickActionTemplates_sobjects, _retrieveQuickActionTemplates_action, _retrieveQuickActionTemplates_sessionHeader, _retrieveQuickActionTemplates_callOptions, _retrieveQuickActionTemplates_packageVersionHeader, _retrieveQuickActionTemplates_localeOptions, _retrieveQuickActionTemplates_limitInfoHeader);
        System.out.println("retrieveQuickActionTemplates.result=" + _return);
            System.out.println("retrieveQuickActionTemplates._retrieveQuickActionTemplates_limitInfoHeader=" + _retrieveQuickActionTemplates_limitInfoHeader.value);
        }
        {
        // renderEmailTemplate sends a null requests list with only session header and call
        // options. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking renderEmailTemplate...");
        java.util.List _renderEmailTemplate_requests = null;
        com.sforce.soap.partner.SessionHeader _renderEmailTemplate_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _renderEmailTemplate_callOptions = null;
        Holder _renderEmailTemplate_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.renderEmailTemplate(_renderEmailTemplate_requests, _renderEmailTemplate_sessionHeader, _renderEmailTemplate_callOptions, _renderEmailTemplate_limitInfoHeader);
            System.out.println("renderEmailTemplate.result=" + _return);
            System.out.println("renderEmailTemplate._renderEmailTemplate_limitInfoHeader=" + _renderEmailTemplate_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeAppMenu sends a null AppMenuType and an empty item type string, followed by
        // three null header objects. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking describeAppMenu...");
        com.sforce.soap.partner.AppMenuType _describeAppMenu_appMenuType = null;
        java.lang.String _describeAppMenu_appMenuItemType = "";
        com.sforce.soap.partner.SessionHeader _describeAppMenu_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeAppMenu_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeAppMenu_packageVersionHeader = null;
        Holder _describeAppMenu_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeAppMenuResult _return = port.describeAppMenu(_describeAppMenu_appMenuType, _describeAppMenu_appMenuItemType, _describeAppMenu_sessionHeader, _describeAppMenu_callOptions, _describeAppMenu_packageVersionHeader, _describeAppMenu_limitInfoHeader);
            System.out.println("describeAppMenu.result=" + _return);
            System.out.println("describeAppMenu._describeAppMenu_limitInfoHeader=" + _describeAppMenu_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // upsert has the longest argument list here: an empty external id field name, a null
        // object list, fourteen null header and option objects and two holders. The field name
        // comes before the list. The same four faults as create and update are caught.
        System.out.println("Invoking upsert...");
        java.lang.String _upsert_externalIDFieldName = "";
        java.util.List _upsert_sObjects = null;
        com.sforce.soap.partner.SessionHeader _upsert_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _upsert_callOptions = null;
        com.sforce.soap.partner.AssignmentRuleHeader _upsert_assignmentRuleHeader = null;
        com.sforce.soap.partner.MruHeader _upsert_mruHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _upsert_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _upsert_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _upsert_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _upsert_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _upsert_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _upsert_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _upsert_debuggingHeader = null;
        com.sforce.soap.partner.PackageVersionHeader _upsert_packageVersionHeader = null;
        com.sforce.soap.partner.EmailHeader _upsert_emailHeader = null;
        com.sforce.soap.partner.OwnerChangeOptions _upsert_ownerChangeOptions = null;
        Holder _upsert_debuggingInfo = new Holder();
        Holder _upsert_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.upsert(_upsert_externalIDFieldName, _upsert_sObjects, _upsert_sessionHeader, _upsert_callOptions, _upsert_assignmentRuleHeader, _upsert_mruHeader, _upsert_allowFieldTruncationHeader, _upsert_disableFeedTrackingHeader, _upsert_streamingEnabledHeader, _upsert_allOrNoneHeader, _upsert_duplicateRuleHeader, _upsert_localeOptions, _upsert_debuggingHeader, _upsert_packageVersionHeader, _upsert_emailHeader, _upsert_ownerChangeOptions, _upsert_debuggingInfo, _upsert_limitInfoHeader);
            System.out.println("upsert.result=" + _return);
            System.out.println("upsert._upsert_debuggingInfo=" + _upsert_debuggingInfo.value);
            System.out.println("upsert._upsert_limitInfoHeader=" + _upsert_limitInfoHeader.value);
        } catch (InvalidFieldFault ex) {
            System.out.println("Expected exception: InvalidFieldFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeGlobalTheme takes only three null header objects and the limit info holder. It
        // returns a DescribeGlobalTheme2, which is printed through its toString; only
        // UnexpectedErrorFault is caught.
        System.out.println("Invoking describeGlobalTheme...");
        com.sforce.soap.partner.SessionHeader _describeGlobalTheme_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeGlobalTheme_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeGlobalTheme_packageVersionHeader = null;
        Holder _describeGlobalTheme_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeGlobalTheme2 _return = port.describeGlobalTheme(_describeGlobalTheme_sessionHeader, _describeGlobalTheme_callOptions, _describeGlobalTheme_packageVersionHeader, _describeGlobalTheme_limitInfoHeader);
            System.out.println("describeGlobalTheme.result=" + _return);
            System.out.println("describeGlobalTheme._describeGlobalTheme_limitInfoHeader=" + _describeGlobalTheme_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeTabs has exactly the same arguments and catch clause as describeAllTabs; both
        // print a List result and the limit info holder.
        System.out.println("Invoking describeTabs...");
        com.sforce.soap.partner.SessionHeader _describeTabs_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeTabs_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeTabs_packageVersionHeader = null;
        Holder _describeTabs_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeTabs(_describeTabs_sessionHeader, _describeTabs_callOptions, _describeTabs_packageVersionHeader, _describeTabs_limitInfoHeader);
            System.out.println("describeTabs.result=" + _return);
            System.out.println("describeTabs._describeTabs_limitInfoHeader=" + _describeTabs_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeKnowledgeSettings takes four null header and option objects, including
        // LocaleOptions, and returns a KnowledgeSettings object. Only UnexpectedErrorFault is
        // caught.
        System.out.println("Invoking describeKnowledgeSettings...");
        com.sforce.soap.partner.SessionHeader _describeKnowledgeSettings_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeKnowledgeSettings_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeKnowledgeSettings_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeKnowledgeSettings_localeOptions = null;
        Holder _describeKnowledgeSettings_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.KnowledgeSettings _return = port.describeKnowledgeSettings(_describeKnowledgeSettings_sessionHeader, _describeKnowledgeSettings_callOptions, _describeKnowledgeSettings_packageVersionHeader, _describeKnowledgeSettings_localeOptions, _describeKnowledgeSettings_limitInfoHeader);
            System.out.println("describeKnowledgeSettings.result=" + _return);
            System.out.println("describeKnowledgeSettings._describeKnowledgeSettings_limitInfoHeader=" + _describeKnowledgeSettings_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // invalidateSessions sends a null list of session ids with session header and call
        // options. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking invalidateSessions...");
        java.util.List _invalidateSessions_sessionIds = null;
        com.sforce.soap.partner.SessionHeader _invalidateSessions_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _invalidateSessions_callOptions = null;
        Holder _invalidateSessions_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.invalidateSessions(_invalidateSessions_sessionIds, _invalidateSessions_sessionHeader, _invalidateSessions_callOptions, _invalidateSessions_limitInfoHeader);
            System.out.println("invalidateSessions.result=" + _return);
            System.out.println("invalidateSessions._invalidateSessions_limitInfoHeader=" + _invalidateSessions_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // emptyRecycleBin sends a null list of record ids with session header and call options.
        // Only UnexpectedErrorFault is caught.
        System.out.println("Invoking emptyRecycleBin...");
        java.util.List _emptyRecycleBin_recordIds = null;
        com.sforce.soap.partner.SessionHeader _emptyRecycleBin_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _emptyRecycleBin_callOptions = null;
        Holder _emptyRecycleBin_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.emptyRecycleBin(_emptyRecycleBin_recordIds, _emptyRecycleBin_sessionHeader, _emptyRecycleBin_callOptions, _emptyRecycleBin_limitInfoHeader);
            System.out.println("emptyRecycleBin.result=" + _return);
            System.out.println("emptyRecycleBin._emptyRecycleBin_limitInfoHeader=" + _emptyRecycleBin_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // login is the only block with no SessionHeader and no Holder: it passes an empty username
        // and password, a null LoginScopeHeader and null call options. The LoginResult is printed
        // and never passed to any other block. Three faults are caught, including LoginFault.
        System.out.println("Invoking login...");
        java.lang.String _login_username = "";
        java.lang.String _login_password = "";
        com.sforce.soap.partner.LoginScopeHeader _login_loginScopeHeader = null;
        com.sforce.soap.partner.CallOptions _login_callOptions = null;
        try {
            com.sforce.soap.partner.LoginResult _return = port.login(_login_username, _login_password, _login_loginScopeHeader, _login_callOptions);
            System.out.println("login.result=" + _return);
        } catch (LoginFault ex) {
            System.out.println("Expected exception: LoginFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSearchableEntities is unguarded. It sends global as false and three null header
        // objects, then prints the returned List.
        System.out.println("Invoking describeSearchableEntities...");
        boolean _describeSearchableEntities_global = false;
        com.sforce.soap.partner.SessionHeader _describeSearchableEntities_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSearchableEntities_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSearchableEntities_packageVersionHeader = null;
        Holder _describeSearchableEntities_limitInfoHeader = new Holder();
        java.util.List _return = port.describeSearchableEntities(_describeSearchableEntities_global, _describeSearchableEntities_sessionHeader, _describeSearchableEntities_callOptions, _describeSearchableEntities_packageVersionHeader, _describeSearchableEntities_limitInfoHeader);
        System.out.println("describeSearchableEntities.result=" + _return);
            System.out.println("describeSearchableEntities._describeSearchableEntities_limitInfoHeader=" + _describeSearchableEntities_limitInfoHeader.value);
        }
        {
        // getServerTimestamp takes only session header and call options plus the limit info
        // holder. Only UnexpectedErrorFault is caught.
        System.out.println("Invoking getServerTimestamp...");
        com.sforce.soap.partner.SessionHeader _getServerTimestamp_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _getServerTimestamp_callOptions = null;
        Holder _getServerTimestamp_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.GetServerTimestampResult _return = port.getServerTimestamp(_getServerTimestamp_sessionHeader, _getServerTimestamp_callOptions, _getServerTimestamp_limitInfoHeader);
            System.out.println("getServerTimestamp.result=" + _return);
            System.out.println("getServerTimestamp._getServerTimestamp_limitInfoHeader=" + _getServerTimestamp_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeLayout passes two empty Strings, object type then layout name, followed by a
        // null list of record type ids and three null header objects. It catches
        // InvalidSObjectFault, InvalidIdFault and UnexpectedErrorFault.
        System.out.println("Invoking describeLayout...");
        java.lang.String _describeLayout_sObjectType = "";
        java.lang.String _describeLayout_layoutName = "";
        java.util.List _describeLayout_recordTypeIds = null;
        com.sforce.soap.partner.SessionHeader _describeLayout_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeLayout_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeLayout_packageVersionHeader = null;
        Holder _describeLayout_limitInfoHeader = new Holder();
        try {
            com.sforce.soap.partner.DescribeLayoutResult _return = port.describeLayout(_describeLayout_sObjectType, _describeLayout_layoutName, _describeLayout_recordTypeIds, _describeLayout_sessionHeader, _describeLayout_callOptions, _describeLayout_packageVersionHeader, _describeLayout_limitInfoHeader);
            System.out.println("describeLayout.result=" + _return);
            System.out.println("describeLayout._describeLayout_limitInfoHeader=" + _describeLayout_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (InvalidIdFault ex) {
            System.out.println("Expected exception: InvalidIdFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // delete uses the same twelve header and option objects, in the same order, as
        // deleteByExample, but its first argument is a null id list. Debugging and limit info
        // holders are printed on success; only UnexpectedErrorFault is caught.
        System.out.println("Invoking delete...");
        java.util.List _delete_ids = null;
        com.sforce.soap.partner.SessionHeader _delete_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _delete_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _delete_packageVersionHeader = null;
        com.sforce.soap.partner.UserTerritoryDeleteHeader _delete_userTerritoryDeleteHeader = null;
        com.sforce.soap.partner.EmailHeader _delete_emailHeader = null;
        com.sforce.soap.partner.AllowFieldTruncationHeader _delete_allowFieldTruncationHeader = null;
        com.sforce.soap.partner.DisableFeedTrackingHeader _delete_disableFeedTrackingHeader = null;
        com.sforce.soap.partner.StreamingEnabledHeader _delete_streamingEnabledHeader = null;
        com.sforce.soap.partner.AllOrNoneHeader _delete_allOrNoneHeader = null;
        com.sforce.soap.partner.DuplicateRuleHeader _delete_duplicateRuleHeader = null;
        com.sforce.soap.partner.LocaleOptions _delete_localeOptions = null;
        com.sforce.soap.partner.DebuggingHeader _delete_debuggingHeader = null;
        Holder _delete_debuggingInfo = new Holder();
        Holder _delete_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.delete(_delete_ids, _delete_sessionHeader, _delete_callOptions, _delete_packageVersionHeader, _delete_userTerritoryDeleteHeader, _delete_emailHeader, _delete_allowFieldTruncationHeader, _delete_disableFeedTrackingHeader, _delete_streamingEnabledHeader, _delete_allOrNoneHeader, _delete_duplicateRuleHeader, _delete_localeOptions, _delete_debuggingHeader, _delete_debuggingInfo, _delete_limitInfoHeader);
            System.out.println("delete.result=" + _return);
            System.out.println("delete._delete_debuggingInfo=" + _delete_debuggingInfo.value);
            System.out.println("delete._delete_limitInfoHeader=" + _delete_limitInfoHeader.value);
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }
        {
        // describeSObjects is the last call. It sends a null list of object types and four null
        // header and option objects, and catches InvalidSObjectFault and UnexpectedErrorFault.
        System.out.println("Invoking describeSObjects...");
        java.util.List _describeSObjects_sObjectTypes = null;
        com.sforce.soap.partner.SessionHeader _describeSObjects_sessionHeader = null;
        com.sforce.soap.partner.CallOptions _describeSObjects_callOptions = null;
        com.sforce.soap.partner.PackageVersionHeader _describeSObjects_packageVersionHeader = null;
        com.sforce.soap.partner.LocaleOptions _describeSObjects_localeOptions = null;
        Holder _describeSObjects_limitInfoHeader = new Holder();
        try {
            java.util.List _return = port.describeSObjects(_describeSObjects_sObjectTypes, _describeSObjects_sessionHeader, _describeSObjects_callOptions, _describeSObjects_packageVersionHeader, _describeSObjects_localeOptions, _describeSObjects_limitInfoHeader);
            System.out.println("describeSObjects.result=" + _return);
            System.out.println("describeSObjects._describeSObjects_limitInfoHeader=" + _describeSObjects_limitInfoHeader.value);
        } catch (InvalidSObjectFault ex) {
            System.out.println("Expected exception: InvalidSObjectFault has occurred.");
            System.out.println(ex.toString());
        } catch (UnexpectedErrorFault ex) {
            System.out.println("Expected exception: UnexpectedErrorFault has occurred.");
            System.out.println(ex.toString());
        }
        }

        // Reached only when every block either returned or had its fault caught. System.exit(0)
        // ends the JVM with status 0 even if threads started by the web service runtime are still
        // alive.
        System.exit(0);
    }

}
