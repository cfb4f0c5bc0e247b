/*
 * Gives JAXB one place to find object factories and scoped element declarations for types in the
 * urn:partner.soap.sforce.com namespace, and lets callers build those objects without calling
 * constructors directly. Most methods call a no-argument constructor and hand back a fresh
 * instance on every call. The methods at the end pair a static QName with an @XmlElementDecl and
 * wrap one value in a JAXBElement that carries the element name, the declared Java type and the
 * owning class. The class has no instance fields, and the QName constants are built once at class
 * initialization and only read afterwards. Each of the 24 constants is used by exactly one of the
 * 24 wrapper methods.
 */
package com.sforce.soap.partner;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry()
public class ObjectFactory {

    private static final QName _SearchResultSearchResultsMetadata_QNAME = new QName("urn:partner.soap.sforce.com", "searchResultsMetadata");
    /**
     * This constant and the seven after it serve only the wrapper methods scoped to
     * DescribeLayoutButton. Local names such as url, width or content are generic. The scope in
     * each declaration limits the mapping to children of DescribeLayoutButton, so an element with
     * the same local name under another class is not bound by these declarations.
     */
    private static final QName _DescribeLayoutButtonUrl_QNAME = new QName("urn:partner.soap.sforce.com", "url");
    private static final QName _DescribeLayoutButtonEncoding_QNAME = new QName("urn:partner.soap.sforce.com", "encoding");
    private static final QName _DescribeLayoutButtonContentSource_QNAME = new QName("urn:partner.soap.sforce.com", "contentSource");
    private static final QName _DescribeLayoutButtonWidth_QNAME = new QName("urn:partner.soap.sforce.com", "width");
    private static final QName _DescribeLayoutButtonBehavior_QNAME = new QName("urn:partner.soap.sforce.com", "behavior");
    private static final QName _DescribeLayoutButtonContent_QNAME = new QName("urn:partner.soap.sforce.com", "content");
    private static final QName _DescribeLayoutButtonWindowPosition_QNAME = new QName("urn:partner.soap.sforce.com", "windowPosition");
    private static final QName _DescribeLayoutButtonHeight_QNAME = new QName("urn:partner.soap.sforce.com", "height");
    /**
     * Used only by createRelatedListColumnLookupId, whose declaration is scoped to
     * RelatedListColumn.
     */
    private static final QName _RelatedListColumnLookupId_QNAME = new QName("urn:partner.soap.sforce.com", "lookupId");
    /**
     * Names the one element in this set whose wrapped value is a structured FilteredLookupInfo
     * object rather than a string or number; its scope is Field.
     */
    private static final QName _FieldFilteredLookupInfo_QNAME = new QName("urn:partner.soap.sforce.com", "filteredLookupInfo");
    /**
     * This constant and the next two serve EmailFileAttachment. The local name id is scoped to
     * that class, so an id element elsewhere in the namespace is not matched by this declaration.
     */
    private static final QName _EmailFileAttachmentContentType_QNAME = new QName("urn:partner.soap.sforce.com", "contentType");
    private static final QName _EmailFileAttachmentBody_QNAME = new QName("urn:partner.soap.sforce.com", "body");
    private static final QName _EmailFileAttachmentId_QNAME = new QName("urn:partner.soap.sforce.com", "id");
    /**
     * The text element is scoped to SearchSnippet. A SearchSnippet can itself be wrapped as the
     * snippet child of SearchRecord, so these two declarations describe two levels of one nested
     * structure.
     */
    private static final QName _SearchSnippetText_QNAME = new QName("urn:partner.soap.sforce.com", "text");
    /**
     * This constant and the next serve PerformQuickActionResult; both wrap plain strings.
     */
    private static final QName _PerformQuickActionResultSuccessMessage_QNAME = new QName("urn:partner.soap.sforce.com", "successMessage");
    private static final QName _PerformQuickActionResultContextId_QNAME = new QName("urn:partner.soap.sforce.com", "contextId");
    /**
     * This constant and the following three all belong to SingleEmailMessage, so four distinct
     * optional string children of that class share this one scope.
     */
    private static final QName _SingleEmailMessageTemplateName_QNAME = new QName("urn:partner.soap.sforce.com", "templateName");
    private static final QName _SingleEmailMessageOrgWideEmailAddressId_QNAME = new QName("urn:partner.soap.sforce.com", "orgWideEmailAddressId");
    private static final QName _SingleEmailMessageInReplyTo_QNAME = new QName("urn:partner.soap.sforce.com", "inReplyTo");
    private static final QName _SingleEmailMessageReferences_QNAME = new QName("urn:partner.soap.sforce.com", "references");
    private static final QName _SearchRecordSnippet_QNAME = new QName("urn:partner.soap.sforce.com", "snippet");
    /**
     * This constant and the next are the two declarations scoped to DescribeSoqlListView, the last
     * pair in the set.
     */
    private static final QName _DescribeSoqlListViewScopeEntityId_QNAME = new QName("urn:partner.soap.sforce.com", "scopeEntityId");
    private static final QName _DescribeSoqlListViewRelatedEntityId_QNAME = new QName("urn:partner.soap.sforce.com", "relatedEntityId");

    /**
     * Public no-argument constructor, so JAXB or any caller can create the registry reflectively
     * or directly. It sets up nothing, because all shared data lives in the static QName
     * constants.
     */
    public ObjectFactory() {
    }

    /**
     * Every no-argument factory follows the same shape: one constructor call, no caching or
     * pooling. Two calls therefore never return the same object. The factory applies no defaults
     * of its own; any initial field values come from the type's own constructor.
     */
    public DescribePathAssistantsResponse createDescribePathAssistantsResponse() {
        return new DescribePathAssistantsResponse();
    }

    /**
     * Response and result types get separate factories. Putting a result object into a response is
     * left entirely to the caller or to JAXB during unmarshalling; this class never links them.
     */
    public DescribePathAssistantsResult createDescribePathAssistantsResult() {
        return new DescribePathAssistantsResult();
    }

    public DescribeQuickActionsForRecordTypeResponse createDescribeQuickActionsForRecordTypeResponse() {
        return new DescribeQuickActionsForRecordTypeResponse();
    }

    public DescribeQuickActionResult createDescribeQuickActionResult() {
        return new DescribeQuickActionResult();
    }

    public DescribeTheme createDescribeTheme() {
        return new DescribeTheme();
    }

    public ChangeOwnPasswordResponse createChangeOwnPasswordResponse() {
        return new ChangeOwnPasswordResponse();
    }

    public ChangeOwnPasswordResult createChangeOwnPasswordResult() {
        return new ChangeOwnPasswordResult();
    }

    /**
     * Returns an empty Upsert. Nothing here fills in or checks its content before it is
     * marshalled.
     */
    public Upsert createUpsert() {
        return new Upsert();
    }

    public DuplicateRuleHeader createDuplicateRuleHeader() {
        return new DuplicateRuleHeader();
    }

    public DescribeDataCategoryGroupStructuresResponse createDescribeDataCategoryGroupStructuresResponse() {
        return new DescribeDataCategoryGroupStructuresResponse();
    }

    public DescribeDataCategoryGroupStructureResult createDescribeDataCategoryGroupStructureResult() {
        return new DescribeDataCategoryGroupStructureResult();
    }

    /**
     * Each no-argument method is named create plus the simple name of the type it returns, so
     * createSearch yields Search. New types should follow the same pattern.
     */
    public Search createSearch() {
        return new Search();
    }

    public DescribeSearchScopeOrder createDescribeSearchScopeOrder() {
        return new DescribeSearchScopeOrder();
    }

    public DescribeDataCategoryGroups createDescribeDataCategoryGroups() {
        return new DescribeDataCategoryGroups();
    }

    public PerformQuickActionsResponse createPerformQuickActionsResponse() {
        return new PerformQuickActionsResponse();
    }

    public PerformQuickActionResult createPerformQuickActionResult() {
        return new PerformQuickActionResult();
    }

    public RetrieveQuickActionTemplates createRetrieveQuickActionTemplates() {
        return new RetrieveQuickActionTemplates();
    }

    public FindDuplicatesByIdsResponse createFindDuplicatesByIdsResponse() {
        return new FindDuplicatesByIdsResponse();
    }

    public FindDuplicatesResult createFindDuplicatesResult() {
        return new FindDuplicatesResult();
    }

    public DescribeVisualForce createDescribeVisualForce() {
        return new DescribeVisualForce();
    }

    public DescribeKnowledgeSettingsResponse createDescribeKnowledgeSettingsResponse() {
        return new DescribeKnowledgeSettingsResponse();
    }

    public KnowledgeSettings createKnowledgeSettings() {
        return new KnowledgeSettings();
    }

    public DescribeSObjectListViewsResponse createDescribeSObjectListViewsResponse() {
        return new DescribeSObjectListViewsResponse();
    }

    public DescribeSoqlListViewResult createDescribeSoqlListViewResult() {
        return new DescribeSoqlListViewResult();
    }

    public DebuggingHeader createDebuggingHeader() {
        return new DebuggingHeader();
    }

    public LogInfo createLogInfo() {
        return new LogInfo();
    }

    public FindDuplicatesResponse createFindDuplicatesResponse() {
        return new FindDuplicatesResponse();
    }

    public DebuggingInfo createDebuggingInfo() {
        return new DebuggingInfo();
    }

    public GetUserInfoResponse createGetUserInfoResponse() {
        return new GetUserInfoResponse();
    }

    public GetUserInfoResult createGetUserInfoResult() {
        return new GetUserInfoResult();
    }

    public QueryMoreResponse createQueryMoreResponse() {
        return new QueryMoreResponse();
    }

    /**
     * Returns a new, empty QueryResult. Instances read from the wire are produced by JAXB itself,
     * not by this method.
     */
    public QueryResult createQueryResult() {
        return new QueryResult();
    }

    public DescribeNouns createDescribeNouns() {
        return new DescribeNouns();
    }

    public DescribeTabsResponse createDescribeTabsResponse() {
        return new DescribeTabsResponse();
    }

    public DescribeTabSetResult createDescribeTabSetResult() {
        return new DescribeTabSetResult();
    }

    public MruHeader createMruHeader() {
        return new MruHeader();
    }

    /**
     * The create-plus-type-name pattern produces the doubled name createCreate because the
     * returned type is called Create.
     */
    public Create createCreate() {
        return new Create();
    }

    public AllowFieldTruncationHeader createAllowFieldTruncationHeader() {
        return new AllowFieldTruncationHeader();
    }

    public DescribeSearchableEntitiesResponse createDescribeSearchableEntitiesResponse() {
        return new DescribeSearchableEntitiesResponse();
    }

    public DescribeSearchableEntityResult createDescribeSearchableEntityResult() {
        return new DescribeSearchableEntityResult();
    }

    public GetServerTimestampResponse createGetServerTimestampResponse() {
        return new GetServerTimestampResponse();
    }

    public GetServerTimestampResult createGetServerTimestampResult() {
        return new GetServerTimestampResult();
    }

    public SendEmailResponse createSendEmailResponse() {
        return new SendEmailResponse();
    }

    public SendEmailResult createSendEmailResult() {
        return new SendEmailResult();
    }

    public DescribeAvailableQuickActions createDescribeAvailableQuickActions() {
        return new DescribeAvailableQuickActions();
    }

    public AllOrNoneHeader createAllOrNoneHeader() {
        return new AllOrNoneHeader();
    }

    public DescribeSearchableEntities createDescribeSearchableEntities() {
        return new DescribeSearchableEntities();
    }

    public DescribeAllTabsResponse createDescribeAllTabsResponse() {
        return new DescribeAllTabsResponse();
    }

    public DescribeTab createDescribeTab() {
        return new DescribeTab();
    }

    public DescribeGlobalTheme createDescribeGlobalTheme() {
        return new DescribeGlobalTheme();
    }

    public UserTerritoryDeleteHeader createUserTerritoryDeleteHeader() {
        return new UserTerritoryDeleteHeader();
    }

    public DescribeQuickActionsResponse createDescribeQuickActionsResponse() {
        return new DescribeQuickActionsResponse();
    }

    public InvalidateSessionsResponse createInvalidateSessionsResponse() {
        return new InvalidateSessionsResponse();
    }

    public InvalidateSessionsResult createInvalidateSessionsResult() {
        return new InvalidateSessionsResult();
    }

    /**
     * Like every factory here, returns an independent object. Reusing one instance for several
     * requests, or sharing it between threads, is the caller's decision.
     */
    public Undelete createUndelete() {
        return new Undelete();
    }

    public FindDuplicates createFindDuplicates() {
        return new FindDuplicates();
    }

    public MergeResponse createMergeResponse() {
        return new MergeResponse();
    }

    public MergeResult createMergeResult() {
        return new MergeResult();
    }

    public ConvertLeadResponse createConvertLeadResponse() {
        return new ConvertLeadResponse();
    }

    public LeadConvertResult createLeadConvertResult() {
        return new LeadConvertResult();
    }

    public DescribeApprovalLayout createDescribeApprovalLayout() {
        return new DescribeApprovalLayout();
    }

    public Query createQuery() {
        return new Query();
    }

    public Merge createMerge() {
        return new Merge();
    }

    /**
     * MergeRequest has its own factory alongside Merge, so callers can build the inner request
     * object and the outer one separately and combine them themselves.
     */
    public MergeRequest createMergeRequest() {
        return new MergeRequest();
    }

    public QueryAll createQueryAll() {
        return new QueryAll();
    }

    public DescribeAppMenuResponse createDescribeAppMenuResponse() {
        return new DescribeAppMenuResponse();
    }

    public DescribeAppMenuResult createDescribeAppMenuResult() {
        return new DescribeAppMenuResult();
    }

    public DescribeSObjects createDescribeSObjects() {
        return new DescribeSObjects();
    }

    public ExecuteListView createExecuteListView() {
        return new ExecuteListView();
    }

    public ExecuteListViewRequest createExecuteListViewRequest() {
        return new ExecuteListViewRequest();
    }

    public DescribeSObject createDescribeSObject() {
        return new DescribeSObject();
    }

    public RenderEmailTemplate createRenderEmailTemplate() {
        return new RenderEmailTemplate();
    }

    public RenderEmailTemplateRequest createRenderEmailTemplateRequest() {
        return new RenderEmailTemplateRequest();
    }

    public StreamingEnabledHeader createStreamingEnabledHeader() {
        return new StreamingEnabledHeader();
    }

    public Delete createDelete() {
        return new Delete();
    }

    public DescribePathAssistants createDescribePathAssistants() {
        return new DescribePathAssistants();
    }

    public DescribeTabs createDescribeTabs() {
        return new DescribeTabs();
    }

    public SetPassword createSetPassword() {
        return new SetPassword();
    }

    public EmailHeader createEmailHeader() {
        return new EmailHeader();
    }

    public DescribeLayoutResponse createDescribeLayoutResponse() {
        return new DescribeLayoutResponse();
    }

    public DescribeLayoutResult createDescribeLayoutResult() {
        return new DescribeLayoutResult();
    }

    public RetrieveQuickActionTemplatesResponse createRetrieveQuickActionTemplatesResponse() {
        return new RetrieveQuickActionTemplatesResponse();
    }

    public QuickActionTemplateResult createQuickActionTemplateResult() {
        return new QuickActionTemplateResult();
    }

    public LoginResponse createLoginResponse() {
        return new LoginResponse();
    }

    public LoginResult createLoginResult() {
        return new LoginResult();
    }

    public DescribePrimaryCompactLayouts createDescribePrimaryCompactLayouts() {
        return new DescribePrimaryCompactLayouts();
    }

    public FindDuplicatesByIds createFindDuplicatesByIds() {
        return new FindDuplicatesByIds();
    }

    public LimitInfoHeader createLimitInfoHeader() {
        return new LimitInfoHeader();
    }

    public LimitInfo createLimitInfo() {
        return new LimitInfo();
    }

    public DescribeKnowledgeSettings createDescribeKnowledgeSettings() {
        return new DescribeKnowledgeSettings();
    }

    public RetrieveMassQuickActionTemplatesResponse createRetrieveMassQuickActionTemplatesResponse() {
        return new RetrieveMassQuickActionTemplatesResponse();
    }

    public InvalidateSessions createInvalidateSessions() {
        return new InvalidateSessions();
    }

    public DescribeSearchLayoutsResponse createDescribeSearchLayoutsResponse() {
        return new DescribeSearchLayoutsResponse();
    }

    public DescribeSearchLayoutResult createDescribeSearchLayoutResult() {
        return new DescribeSearchLayoutResult();
    }

	/**
	 * Inside this package the simple name Process refers to a type declared in the package, if one
	 * exists, ahead of java.lang.Process. Same-package types take precedence over the implicit
	 * java.lang import. If no such type existed, this would construct java.lang.Process, which has
	 * no public constructor, and would not compile.
	 */
	public Process createProcess() {
		return new Process();
	}

	/**
	 * A separate type from the one built by createProcess. The two factories are independent and
	 * never reference each other.
	 */
	public ProcessRequest createProcessRequest() {
		return new ProcessRequest();
	}

	public DescribeAllTabs createDescribeAllTabs() {
		return new DescribeAllTabs();
	}

	public EmptyRecycleBin createEmptyRecycleBin() {
		return new EmptyRecycleBin();
	}

	public Logout createLogout() {
		return new Logout();
	}

	public SetPasswordResponse createSetPasswordResponse() {
		return new SetPasswordResponse();
	}

	public SetPasswordResult createSetPasswordResult() {
		return new SetPasswordResult();
	}

	public GetDeletedResponse createGetDeletedResponse() {
		return new GetDeletedResponse();
	}

	public GetDeletedResult createGetDeletedResult() {
		return new GetDeletedResult();
	}

	public DescribeSoqlListViews createDescribeSoqlListViews() {
		return new DescribeSoqlListViews();
	}

	public DescribeSoqlListViewsRequest createDescribeSoqlListViewsRequest() {
		return new DescribeSoqlListViewsRequest();
	}

	public DescribeSObjectsResponse createDescribeSObjectsResponse() {
		return new DescribeSObjectsResponse();
	}

	public DescribeSObjectResult createDescribeSObjectResult() {
		return new DescribeSObjectResult();
	}

	public RetrieveMassQuickActionTemplates createRetrieveMassQuickActionTemplates() {
		return new RetrieveMassQuickActionTemplates();
	}

	public DescribeSObjectListViews createDescribeSObjectListViews() {
		return new DescribeSObjectListViews();
	}

	public UpsertResponse createUpsertResponse() {
		return new UpsertResponse();
	}

	public UpsertResult createUpsertResult() {
		return new UpsertResult();
	}

	public DescribeSearchScopeOrderResponse createDescribeSearchScopeOrderResponse() {
		return new DescribeSearchScopeOrderResponse();
	}

	public DescribeSearchScopeOrderResult createDescribeSearchScopeOrderResult() {
		return new DescribeSearchScopeOrderResult();
	}

	public AssignmentRuleHeader createAssignmentRuleHeader() {
		return new AssignmentRuleHeader();
	}

	public QueryOptions createQueryOptions() {
		return new QueryOptions();
	}

	public GetUpdatedResponse createGetUpdatedResponse() {
		return new GetUpdatedResponse();
	}

	public GetUpdatedResult createGetUpdatedResult() {
		return new GetUpdatedResult();
	}

	public DescribeSObjectResponse createDescribeSObjectResponse() {
		return new DescribeSObjectResponse();
	}

	public QueryAllResponse createQueryAllResponse() {
		return new QueryAllResponse();
	}

	public QueryMore createQueryMore() {
		return new QueryMore();
	}

	public ResetPasswordResponse createResetPasswordResponse() {
		return new ResetPasswordResponse();
	}

	public ResetPasswordResult createResetPasswordResult() {
		return new ResetPasswordResult();
	}

	public CreateResponse createCreateResponse() {
		return new CreateResponse();
	}

	public SaveResult createSaveResult() {
		return new SaveResult();
	}

	/**
	 * Returns a blank Login object. Any values it needs must be set by the caller before it is
	 * marshalled.
	 */
	public Login createLogin() {
		return new Login();
	}

	public PerformQuickActions createPerformQuickActions() {
		return new PerformQuickActions();
	}

	public PerformQuickActionRequest createPerformQuickActionRequest() {
		return new PerformQuickActionRequest();
	}

	public PackageVersionHeader createPackageVersionHeader() {
		return new PackageVersionHeader();
	}

	public PackageVersion createPackageVersion() {
		return new PackageVersion();
	}

	public DescribeGlobalResponse createDescribeGlobalResponse() {
		return new DescribeGlobalResponse();
	}

	public DescribeGlobalResult createDescribeGlobalResult() {
		return new DescribeGlobalResult();
	}

	public LogoutResponse createLogoutResponse() {
		return new LogoutResponse();
	}

	public DescribeApprovalLayoutResponse createDescribeApprovalLayoutResponse() {
		return new DescribeApprovalLayoutResponse();
	}

	public DescribeApprovalLayoutResult createDescribeApprovalLayoutResult() {
		return new DescribeApprovalLayoutResult();
	}

	public DescribeQuickActions createDescribeQuickActions() {
		return new DescribeQuickActions();
	}

	public GetDeleted createGetDeleted() {
		return new GetDeleted();
	}

	public DescribeDataCategoryGroupsResponse createDescribeDataCategoryGroupsResponse() {
		return new DescribeDataCategoryGroupsResponse();
	}

	public DescribeDataCategoryGroupResult createDescribeDataCategoryGroupResult() {
		return new DescribeDataCategoryGroupResult();
	}

	public SendEmailMessageResponse createSendEmailMessageResponse() {
		return new SendEmailMessageResponse();
	}

	public DescribeGlobalThemeResponse createDescribeGlobalThemeResponse() {
		return new DescribeGlobalThemeResponse();
	}

	/**
	 * DescribeGlobalTheme2 is a distinct class from DescribeGlobalTheme, created further up.
	 * Calling the wrong factory gives an object of the other type, and it cannot be cast across.
	 */
	public DescribeGlobalTheme2 createDescribeGlobalTheme2() {
		return new DescribeGlobalTheme2();
	}

	public DescribeDataCategoryMappingsResponse createDescribeDataCategoryMappingsResponse() {
		return new DescribeDataCategoryMappingsResponse();
	}

	public DescribeDataCategoryMappingResult createDescribeDataCategoryMappingResult() {
		return new DescribeDataCategoryMappingResult();
	}

	public DisableFeedTrackingHeader createDisableFeedTrackingHeader() {
		return new DisableFeedTrackingHeader();
	}

	public DescribePrimaryCompactLayoutsResponse createDescribePrimaryCompactLayoutsResponse() {
		return new DescribePrimaryCompactLayoutsResponse();
	}

	public DescribeCompactLayout createDescribeCompactLayout() {
		return new DescribeCompactLayout();
	}

	public DescribeVisualForceResponse createDescribeVisualForceResponse() {
		return new DescribeVisualForceResponse();
	}

	public DescribeVisualForceResult createDescribeVisualForceResult() {
		return new DescribeVisualForceResult();
	}

	public RenderEmailTemplateResponse createRenderEmailTemplateResponse() {
		return new RenderEmailTemplateResponse();
	}

	public RenderEmailTemplateResult createRenderEmailTemplateResult() {
		return new RenderEmailTemplateResult();
	}

	public ProcessResponse createProcessResponse() {
		return new ProcessResponse();
	}

	public ProcessResult createProcessResult() {
		return new ProcessResult();
	}

	public ConvertLead createConvertLead() {
		return new ConvertLead();
	}

	public LeadConvert createLeadConvert() {
		return new LeadConvert();
	}

	public SendEmail createSendEmail() {
		return new SendEmail();
	}

	public Email createEmail() {
		return new Email();
	}

	public DescribeQuickActionsForRecordType createDescribeQuickActionsForRecordType() {
		return new DescribeQuickActionsForRecordType();
	}

	public ExecuteListViewResponse createExecuteListViewResponse() {
		return new ExecuteListViewResponse();
	}

	public ExecuteListViewResult createExecuteListViewResult() {
		return new ExecuteListViewResult();
	}

	public DescribeDataCategoryGroupStructures createDescribeDataCategoryGroupStructures() {
		return new DescribeDataCategoryGroupStructures();
	}

	public DataCategoryGroupSobjectTypePair createDataCategoryGroupSobjectTypePair() {
		return new DataCategoryGroupSobjectTypePair();
	}

	public UndeleteResponse createUndeleteResponse() {
		return new UndeleteResponse();
	}

	public UndeleteResult createUndeleteResult() {
		return new UndeleteResult();
	}

	public Update createUpdate() {
		return new Update();
	}

	public DescribeDataCategoryMappings createDescribeDataCategoryMappings() {
		return new DescribeDataCategoryMappings();
	}

	public ResetPassword createResetPassword() {
		return new ResetPassword();
	}

	public DeleteByExample createDeleteByExample() {
		return new DeleteByExample();
	}

	public DescribeSoqlListViewsResponse createDescribeSoqlListViewsResponse() {
		return new DescribeSoqlListViewsResponse();
	}

	public GetUpdated createGetUpdated() {
		return new GetUpdated();
	}

	public DeleteByExampleResponse createDeleteByExampleResponse() {
		return new DeleteByExampleResponse();
	}

	public DeleteByExampleResult createDeleteByExampleResult() {
		return new DeleteByExampleResult();
	}

	public DescribeNounsResponse createDescribeNounsResponse() {
		return new DescribeNounsResponse();
	}

	public DescribeNounResult createDescribeNounResult() {
		return new DescribeNounResult();
	}

	public DescribeAvailableQuickActionsResponse createDescribeAvailableQuickActionsResponse() {
		return new DescribeAvailableQuickActionsResponse();
	}

	public DescribeAvailableQuickActionResult createDescribeAvailableQuickActionResult() {
		return new DescribeAvailableQuickActionResult();
	}

	public CurrencyConversionHeader createCurrencyConversionHeader() {
		return new CurrencyConversionHeader();
	}

	public DescribeSoftphoneLayout createDescribeSoftphoneLayout() {
		return new DescribeSoftphoneLayout();
	}

	public DescribeThemeResponse createDescribeThemeResponse() {
		return new DescribeThemeResponse();
	}

	public DescribeThemeResult createDescribeThemeResult() {
		return new DescribeThemeResult();
	}

	public RenderStoredEmailTemplate createRenderStoredEmailTemplate() {
		return new RenderStoredEmailTemplate();
	}

	public RenderStoredEmailTemplateRequest createRenderStoredEmailTemplateRequest() {
		return new RenderStoredEmailTemplateRequest();
	}

	/**
	 * Returns an empty CallOptions. Like the other header and option types here, it starts with
	 * whatever its own constructor sets.
	 */
	public CallOptions createCallOptions() {
		return new CallOptions();
	}

	public UpdateResponse createUpdateResponse() {
		return new UpdateResponse();
	}

	public RenderStoredEmailTemplateResponse createRenderStoredEmailTemplateResponse() {
		return new RenderStoredEmailTemplateResponse();
	}

	public RenderStoredEmailTemplateResult createRenderStoredEmailTemplateResult() {
		return new RenderStoredEmailTemplateResult();
	}

	public SendEmailMessage createSendEmailMessage() {
		return new SendEmailMessage();
	}

	public DescribeSoftphoneLayoutResponse createDescribeSoftphoneLayoutResponse() {
		return new DescribeSoftphoneLayoutResponse();
	}

	public DescribeSoftphoneLayoutResult createDescribeSoftphoneLayoutResult() {
		return new DescribeSoftphoneLayoutResult();
	}

	public OwnerChangeOptions createOwnerChangeOptions() {
		return new OwnerChangeOptions();
	}

	public OwnerChangeOption createOwnerChangeOption() {
		return new OwnerChangeOption();
	}

	public DescribeCompactLayoutsResponse createDescribeCompactLayoutsResponse() {
		return new DescribeCompactLayoutsResponse();
	}

	public DescribeCompactLayoutsResult createDescribeCompactLayoutsResult() {
		return new DescribeCompactLayoutsResult();
	}

	public LoginScopeHeader createLoginScopeHeader() {
		return new LoginScopeHeader();
	}

	public SearchResponse createSearchResponse() {
		return new SearchResponse();
	}

	public SearchResult createSearchResult() {
		return new SearchResult();
	}

	public DescribeSearchLayouts createDescribeSearchLayouts() {
		return new DescribeSearchLayouts();
	}

	public GetUserInfo createGetUserInfo() {
		return new GetUserInfo();
	}

	public QueryResponse createQueryResponse() {
		return new QueryResponse();
	}

	public EmptyRecycleBinResponse createEmptyRecycleBinResponse() {
		return new EmptyRecycleBinResponse();
	}

	public EmptyRecycleBinResult createEmptyRecycleBinResult() {
		return new EmptyRecycleBinResult();
	}

	public GetServerTimestamp createGetServerTimestamp() {
		return new GetServerTimestamp();
	}

	public RetrieveResponse createRetrieveResponse() {
		return new RetrieveResponse();
	}

	public SessionHeader createSessionHeader() {
		return new SessionHeader();
	}

	public LocaleOptions createLocaleOptions() {
		return new LocaleOptions();
	}

	public ChangeOwnPassword createChangeOwnPassword() {
		return new ChangeOwnPassword();
	}

	public DescribeAppMenu createDescribeAppMenu() {
		return new DescribeAppMenu();
	}

	public DeleteResponse createDeleteResponse() {
		return new DeleteResponse();
	}

	public DeleteResult createDeleteResult() {
		return new DeleteResult();
	}

	public DescribeLayout createDescribeLayout() {
		return new DescribeLayout();
	}

	public DescribeCompactLayouts createDescribeCompactLayouts() {
		return new DescribeCompactLayouts();
	}

	public Retrieve createRetrieve() {
		return new Retrieve();
	}

	public DescribeGlobal createDescribeGlobal() {
		return new DescribeGlobal();
	}

	/**
	 * Returns a new NameCaseValue. The factory sets no values on it.
	 */
	public NameCaseValue createNameCaseValue() {
		return new NameCaseValue();
	}

	public DescribeSoftphoneLayoutItem createDescribeSoftphoneLayoutItem() {
		return new DescribeSoftphoneLayoutItem();
	}

	public VisualforcePage createVisualforcePage() {
		return new VisualforcePage();
	}

	public DescribeSoftphoneLayoutSection createDescribeSoftphoneLayoutSection() {
		return new DescribeSoftphoneLayoutSection();
	}

	public DescribeSoqlListViewParams createDescribeSoqlListViewParams() {
		return new DescribeSoqlListViewParams();
	}

	public MatchRecord createMatchRecord() {
		return new MatchRecord();
	}

	public AnalyticsCloudComponent createAnalyticsCloudComponent() {
		return new AnalyticsCloudComponent();
	}

	public SearchSnippet createSearchSnippet() {
		return new SearchSnippet();
	}

	public ReportChartComponent createReportChartComponent() {
		return new ReportChartComponent();
	}

	public CustomLinkComponent createCustomLinkComponent() {
		return new CustomLinkComponent();
	}

	public KnowledgeLanguageItem createKnowledgeLanguageItem() {
		return new KnowledgeLanguageItem();
	}

	public DescribeLayoutSaveOption createDescribeLayoutSaveOption() {
		return new DescribeLayoutSaveOption();
	}

	public ChildRelationship createChildRelationship() {
		return new ChildRelationship();
	}

	public DescribeLayoutComponent createDescribeLayoutComponent() {
		return new DescribeLayoutComponent();
	}

	public SoqlSubQueryCondition createSoqlSubQueryCondition() {
		return new SoqlSubQueryCondition();
	}

	public DescribePathAssistantField createDescribePathAssistantField() {
		return new DescribePathAssistantField();
	}

	public SoqlCondition createSoqlCondition() {
		return new SoqlCondition();
	}

	public SearchResultsMetadata createSearchResultsMetadata() {
		return new SearchResultsMetadata();
	}

	public DescribeSoftphoneLayoutInfoField createDescribeSoftphoneLayoutInfoField() {
		return new DescribeSoftphoneLayoutInfoField();
	}

	public DescribeLayoutButton createDescribeLayoutButton() {
		return new DescribeLayoutButton();
	}

	public SendEmailError createSendEmailError() {
		return new SendEmailError();
	}

	public ListViewColumn createListViewColumn() {
		return new ListViewColumn();
	}

	public DescribeLayoutItem createDescribeLayoutItem() {
		return new DescribeLayoutItem();
	}

	public MatchResult createMatchResult() {
		return new MatchResult();
	}

	public DescribePathAssistant createDescribePathAssistant() {
		return new DescribePathAssistant();
	}

	public FieldComponent createFieldComponent() {
		return new FieldComponent();
	}

	public SoqlConditionGroup createSoqlConditionGroup() {
		return new SoqlConditionGroup();
	}

	public DescribeQuickActionListResult createDescribeQuickActionListResult() {
		return new DescribeQuickActionListResult();
	}

	public DescribeLayoutButtonSection createDescribeLayoutButtonSection() {
		return new DescribeLayoutButtonSection();
	}

	public Canvas createCanvas() {
		return new Canvas();
	}

	public ExtendedErrorDetails createExtendedErrorDetails() {
		return new ExtendedErrorDetails();
	}

	public RelatedList createRelatedList() {
		return new RelatedList();
	}

	public DescribeThemeItem createDescribeThemeItem() {
		return new DescribeThemeItem();
	}

	public EntitySearchMetadata createEntitySearchMetadata() {
		return new EntitySearchMetadata();
	}

	public RelationshipReferenceTo createRelationshipReferenceTo() {
		return new RelationshipReferenceTo();
	}

	public SoqlNotCondition createSoqlNotCondition() {
		return new SoqlNotCondition();
	}

	public DescribeQuickActionListItemResult createDescribeQuickActionListItemResult() {
		return new DescribeQuickActionListItemResult();
	}

	public DescribeSoftphoneScreenPopOption createDescribeSoftphoneScreenPopOption() {
		return new DescribeSoftphoneScreenPopOption();
	}

	public DescribeSoqlListView createDescribeSoqlListView() {
		return new DescribeSoqlListView();
	}

	public FilteredLookupInfo createFilteredLookupInfo() {
		return new FilteredLookupInfo();
	}

	public RecordTypesSupported createRecordTypesSupported() {
		return new RecordTypesSupported();
	}

	public DataCategory createDataCategory() {
		return new DataCategory();
	}

	public DescribeLayoutSection createDescribeLayoutSection() {
		return new DescribeLayoutSection();
	}

	public ListViewRecordColumn createListViewRecordColumn() {
		return new ListViewRecordColumn();
	}

	public PicklistForRecordType createPicklistForRecordType() {
		return new PicklistForRecordType();
	}

	/**
	 * Field is also the scope class of the filteredLookupInfo declaration near the end. An
	 * instance from this method does not include that child; it is added by whoever fills the
	 * Field in.
	 */
	public Field createField() {
		return new Field();
	}

	public DuplicateResult createDuplicateResult() {
		return new DuplicateResult();
	}

	public EntitySearchPromotionMetadata createEntitySearchPromotionMetadata() {
		return new EntitySearchPromotionMetadata();
	}

	public RenderEmailTemplateError createRenderEmailTemplateError() {
		return new RenderEmailTemplateError();
	}

	/**
	 * DescribeLayout2 is its own class, separate from DescribeLayout. Each has its own create
	 * method, and neither factory delegates to the other.
	 */
	public DescribeLayout2 createDescribeLayout2() {
		return new DescribeLayout2();
	}

	public PicklistEntry createPicklistEntry() {
		return new PicklistEntry();
	}

	public SearchLayoutField createSearchLayoutField() {
		return new SearchLayoutField();
	}

	public SearchRecord createSearchRecord() {
		return new SearchRecord();
	}

	public NamedLayoutInfo createNamedLayoutInfo() {
		return new NamedLayoutInfo();
	}

	public SearchLayoutFieldsDisplayed createSearchLayoutFieldsDisplayed() {
		return new SearchLayoutFieldsDisplayed();
	}

	public RelatedListColumn createRelatedListColumn() {
		return new RelatedListColumn();
	}

	public DescribeQuickActionDefaultValue createDescribeQuickActionDefaultValue() {
		return new DescribeQuickActionDefaultValue();
	}

	public NameValuePair createNameValuePair() {
		return new NameValuePair();
	}

	/**
	 * As with Process, the simple name Error resolves to a same-package type when one is declared,
	 * ahead of java.lang.Error. Same-package types take precedence over the implicit java.lang
	 * import. Code that refers to Error elsewhere in this package sees the same resolution.
	 */
	public Error createError() {
		return new Error();
	}

	public FieldLevelSearchMetadata createFieldLevelSearchMetadata() {
		return new FieldLevelSearchMetadata();
	}

	public DescribeApprovalLayout2 createDescribeApprovalLayout2() {
		return new DescribeApprovalLayout2();
	}

	public LabelsSearchMetadata createLabelsSearchMetadata() {
		return new LabelsSearchMetadata();
	}

	public EntityIntentQueryMetadata createEntityIntentQueryMetadata() {
		return new EntityIntentQueryMetadata();
	}

	public DescribeColor createDescribeColor() {
		return new DescribeColor();
	}

	public NameObjectValuePair createNameObjectValuePair() {
		return new NameObjectValuePair();
	}

	public RecordTypeInfo createRecordTypeInfo() {
		return new RecordTypeInfo();
	}

	public DescribeColumn createDescribeColumn() {
		return new DescribeColumn();
	}

	public RelatedContent createRelatedContent() {
		return new RelatedContent();
	}

	public DescribeRelatedContentItem createDescribeRelatedContentItem() {
		return new DescribeRelatedContentItem();
	}

	public FieldLayoutComponent createFieldLayoutComponent() {
		return new FieldLayoutComponent();
	}

	public DescribeLayoutFeedView createDescribeLayoutFeedView() {
		return new DescribeLayoutFeedView();
	}

	public ProcessWorkitemRequest createProcessWorkitemRequest() {
		return new ProcessWorkitemRequest();
	}

	public JunctionIdListNames createJunctionIdListNames() {
		return new JunctionIdListNames();
	}

	public SoqlWhereCondition createSoqlWhereCondition() {
		return new SoqlWhereCondition();
	}

	public DescribeLayoutFeedFilter createDescribeLayoutFeedFilter() {
		return new DescribeLayoutFeedFilter();
	}

	public SearchRecordMetadata createSearchRecordMetadata() {
		return new SearchRecordMetadata();
	}

	public ListViewOrderBy createListViewOrderBy() {
		return new ListViewOrderBy();
	}

	public ActionOverride createActionOverride() {
		return new ActionOverride();
	}

	public SearchLayoutButtonsDisplayed createSearchLayoutButtonsDisplayed() {
		return new SearchLayoutButtonsDisplayed();
	}

	public RecordTypeCompactLayoutMapping createRecordTypeCompactLayoutMapping() {
		return new RecordTypeCompactLayoutMapping();
	}

	public ChangeEventHeader createChangeEventHeader() {
		return new ChangeEventHeader();
	}

	public RelatedListSort createRelatedListSort() {
		return new RelatedListSort();
	}

	/**
	 * Returns an empty EmailFileAttachment. Its contentType, body and id children are built
	 * separately with the scoped wrapper methods at the end.
	 */
	public EmailFileAttachment createEmailFileAttachment() {
		return new EmailFileAttachment();
	}

	public DescribePathAssistantStep createDescribePathAssistantStep() {
		return new DescribePathAssistantStep();
	}

	public ProcessSubmitRequest createProcessSubmitRequest() {
		return new ProcessSubmitRequest();
	}

	public Location createLocation() {
		return new Location();
	}

	public DuplicateError createDuplicateError() {
		return new DuplicateError();
	}

	public StringList createStringList() {
		return new StringList();
	}

	public AdditionalInformationMap createAdditionalInformationMap() {
		return new AdditionalInformationMap();
	}

	public DescribeIcon createDescribeIcon() {
		return new DescribeIcon();
	}

	public EntitySpellCorrectionMetadata createEntitySpellCorrectionMetadata() {
		return new EntitySpellCorrectionMetadata();
	}

	public DeletedRecord createDeletedRecord() {
		return new DeletedRecord();
	}

	public FieldDiff createFieldDiff() {
		return new FieldDiff();
	}

	public RenderEmailTemplateBodyResult createRenderEmailTemplateBodyResult() {
		return new RenderEmailTemplateBodyResult();
	}

	/**
	 * Returns a new SingleEmailMessage. The four optional string children declared for this class
	 * near the end are not created here.
	 */
	public SingleEmailMessage createSingleEmailMessage() {
		return new SingleEmailMessage();
	}

	public MassEmailMessage createMassEmailMessage() {
		return new MassEmailMessage();
	}

	public DescribeAppMenuItem createDescribeAppMenuItem() {
		return new DescribeAppMenuItem();
	}

	public ListViewRecord createListViewRecord() {
		return new ListViewRecord();
	}

	public DescribeGlobalSObjectResult createDescribeGlobalSObjectResult() {
		return new DescribeGlobalSObjectResult();
	}

	public RecordTypeMapping createRecordTypeMapping() {
		return new RecordTypeMapping();
	}

	public DescribeLayoutRow createDescribeLayoutRow() {
		return new DescribeLayoutRow();
	}

	public DescribeSoftphoneLayoutCallType createDescribeSoftphoneLayoutCallType() {
		return new DescribeSoftphoneLayoutCallType();
	}

	public ScopeInfo createScopeInfo() {
		return new ScopeInfo();
	}

	public Address createAddress() {
		return new Address();
	}

	/**
	 * Last of the plain factories. After this come the element factories, which take a value and
	 * wrap it instead of creating a bean.
	 */
	public SearchLayoutButton createSearchLayoutButton() {
		return new SearchLayoutButton();
	}

    /**
     * The annotation declares the element {urn:partner.soap.sforce.com}searchResultsMetadata as
     * valid only inside SearchResult. SearchResult is written here with its full package name, but
     * it is the same class as the SearchResult.class passed in the body. The namespace and name
     * must stay equal to the QName constant used below.
     */
    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "searchResultsMetadata", scope = com.sforce.soap.partner.SearchResult.class)
    public JAXBElement<SearchResultsMetadata> createSearchResultSearchResultsMetadata(SearchResultsMetadata value) {
        // The JAXBElement arguments are, in order: element name, declared type, scope and value.
        // Passing null as the value makes isNil() return true, and JAXB then marshals the element
        // with xsi:nil="true" instead of content.
        return new JAXBElement<SearchResultsMetadata>(_SearchResultSearchResultsMetadata_QNAME, SearchResultsMetadata.class, SearchResult.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "url", scope = DescribeLayoutButton.class)
    public JAXBElement<String> createDescribeLayoutButtonUrl(String value) {
        // Example: createDescribeLayoutButtonUrl("x") returns an element whose
        // getName().getLocalPart() is "url". Its getDeclaredType() is String.class, its getScope()
        // is DescribeLayoutButton.class and isGlobalScope() is false. Marshalled, it is written as
        // <url>x</url> in the partner namespace.
        return new JAXBElement<String>(_DescribeLayoutButtonUrl_QNAME, String.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "encoding", scope = DescribeLayoutButton.class)
    public JAXBElement<String> createDescribeLayoutButtonEncoding(String value) {
        return new JAXBElement<String>(_DescribeLayoutButtonEncoding_QNAME, String.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "contentSource", scope = DescribeLayoutButton.class)
    public JAXBElement<WebLinkType> createDescribeLayoutButtonContentSource(WebLinkType value) {
        // The declared type is WebLinkType. When the runtime class of the value equals the
        // declared type, JAXB writes no xsi:type attribute. A value of a subclass would get one.
        return new JAXBElement<WebLinkType>(_DescribeLayoutButtonContentSource_QNAME, WebLinkType.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "width", scope = DescribeLayoutButton.class)
    public JAXBElement<Integer> createDescribeLayoutButtonWidth(Integer value) {
        // The value is an Integer rather than an int, so null can reach the wrapper and produce a
        // nil element. Example: width 300 marshals as <width>300</width>; null marshals as an
        // empty element marked xsi:nil="true".
        return new JAXBElement<Integer>(_DescribeLayoutButtonWidth_QNAME, Integer.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "behavior", scope = DescribeLayoutButton.class)
    public JAXBElement<WebLinkWindowType> createDescribeLayoutButtonBehavior(WebLinkWindowType value) {
        // Same pattern as the other DescribeLayoutButton wrappers, but the value type is
        // WebLinkWindowType. The type in the JAXBElement generic, the class literal and the
        // annotated method's parameter must all match.
        return new JAXBElement<WebLinkWindowType>(_DescribeLayoutButtonBehavior_QNAME, WebLinkWindowType.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "content", scope = DescribeLayoutButton.class)
    public JAXBElement<String> createDescribeLayoutButtonContent(String value) {
        return new JAXBElement<String>(_DescribeLayoutButtonContent_QNAME, String.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "windowPosition", scope = DescribeLayoutButton.class)
    public JAXBElement<WebLinkPosition> createDescribeLayoutButtonWindowPosition(WebLinkPosition value) {
        // Wraps a WebLinkPosition under windowPosition. The scope is again DescribeLayoutButton,
        // so the same local name under another parent would not use this declaration.
        return new JAXBElement<WebLinkPosition>(_DescribeLayoutButtonWindowPosition_QNAME, WebLinkPosition.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "height", scope = DescribeLayoutButton.class)
    public JAXBElement<Integer> createDescribeLayoutButtonHeight(Integer value) {
        // The height twin of the width wrapper. Null marks the element nil rather than omitting
        // it; to leave the element out entirely, the owning object must not hold a JAXBElement at
        // all.
        return new JAXBElement<Integer>(_DescribeLayoutButtonHeight_QNAME, Integer.class, DescribeLayoutButton.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "lookupId", scope = RelatedListColumn.class)
    public JAXBElement<String> createRelatedListColumnLookupId(String value) {
        // The only declaration scoped to RelatedListColumn. It wraps a String id under the local
        // name lookupId.
        return new JAXBElement<String>(_RelatedListColumnLookupId_QNAME, String.class, RelatedListColumn.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "filteredLookupInfo", scope = Field.class)
    public JAXBElement<FilteredLookupInfo> createFieldFilteredLookupInfo(FilteredLookupInfo value) {
        // Wraps a whole FilteredLookupInfo object instead of a simple value. Its own children are
        // marshalled from that object's bindings inside the filteredLookupInfo element.
        return new JAXBElement<FilteredLookupInfo>(_FieldFilteredLookupInfo_QNAME, FilteredLookupInfo.class, Field.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "contentType", scope = EmailFileAttachment.class)
    public JAXBElement<String> createEmailFileAttachmentContentType(String value) {
        return new JAXBElement<String>(_EmailFileAttachmentContentType_QNAME, String.class, EmailFileAttachment.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "body", scope = EmailFileAttachment.class)
    public JAXBElement<byte[]> createEmailFileAttachmentBody(byte[] value) {
        // JAXB maps byte[] to xs:base64Binary by default, so the bytes are written as base64 text.
        // Example: the three bytes 1, 2, 3 marshal as <body>AQID</body>. The cast leaves the value
        // unchanged because the parameter is already byte[].
        return new JAXBElement<byte[]>(_EmailFileAttachmentBody_QNAME, byte[].class, EmailFileAttachment.class, ((byte[]) value));
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "id", scope = EmailFileAttachment.class)
    public JAXBElement<String> createEmailFileAttachmentId(String value) {
        // The declaration and the QName both use the local name id. It is scoped to
        // EmailFileAttachment, so it does not collide with id elements scoped to other classes.
        return new JAXBElement<String>(_EmailFileAttachmentId_QNAME, String.class, EmailFileAttachment.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "text", scope = SearchSnippet.class)
    public JAXBElement<String> createSearchSnippetText(String value) {
        // Wraps the text of a SearchSnippet. The resulting SearchSnippet can in turn be wrapped by
        // createSearchRecordSnippet to sit inside a SearchRecord.
        return new JAXBElement<String>(_SearchSnippetText_QNAME, String.class, SearchSnippet.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "successMessage", scope = PerformQuickActionResult.class)
    public JAXBElement<String> createPerformQuickActionResultSuccessMessage(String value) {
        // The first of the two string wrappers scoped to PerformQuickActionResult. A null argument
        // produces a nil successMessage element.
        return new JAXBElement<String>(_PerformQuickActionResultSuccessMessage_QNAME, String.class, PerformQuickActionResult.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "contextId", scope = PerformQuickActionResult.class)
    public JAXBElement<String> createPerformQuickActionResultContextId(String value) {
        // The contextId counterpart of the wrapper above. It shares that wrapper's scope, but its
        // name constant is separate.
        return new JAXBElement<String>(_PerformQuickActionResultContextId_QNAME, String.class, PerformQuickActionResult.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "templateName", scope = SingleEmailMessage.class)
    public JAXBElement<String> createSingleEmailMessageTemplateName(String value) {
        // The first of four wrappers scoped to SingleEmailMessage. Each uses its own QName
        // constant, so all four can appear in the same message without being confused.
        return new JAXBElement<String>(_SingleEmailMessageTemplateName_QNAME, String.class, SingleEmailMessage.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "orgWideEmailAddressId", scope = SingleEmailMessage.class)
    public JAXBElement<String> createSingleEmailMessageOrgWideEmailAddressId(String value) {
        // Wraps a String under orgWideEmailAddressId. The value is passed through without any
        // format check.
        return new JAXBElement<String>(_SingleEmailMessageOrgWideEmailAddressId_QNAME, String.class, SingleEmailMessage.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "inReplyTo", scope = SingleEmailMessage.class)
    public JAXBElement<String> createSingleEmailMessageInReplyTo(String value) {
        // Wraps a String under inReplyTo. As with the other wrappers, the string is neither
        // trimmed nor validated.
        return new JAXBElement<String>(_SingleEmailMessageInReplyTo_QNAME, String.class, SingleEmailMessage.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "references", scope = SingleEmailMessage.class)
    public JAXBElement<String> createSingleEmailMessageReferences(String value) {
        // The last SingleEmailMessage wrapper, for the element named references.
        return new JAXBElement<String>(_SingleEmailMessageReferences_QNAME, String.class, SingleEmailMessage.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "snippet", scope = SearchRecord.class)
    public JAXBElement<SearchSnippet> createSearchRecordSnippet(SearchSnippet value) {
        // Wraps a SearchSnippet as the snippet child of a SearchRecord. Together with
        // createSearchSnippetText this builds a two-level nesting: SearchRecord, then snippet,
        // then text.
        return new JAXBElement<SearchSnippet>(_SearchRecordSnippet_QNAME, SearchSnippet.class, SearchRecord.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "scopeEntityId", scope = DescribeSoqlListView.class)
    public JAXBElement<String> createDescribeSoqlListViewScopeEntityId(String value) {
        // The first of the two wrappers scoped to DescribeSoqlListView. It wraps a String under
        // scopeEntityId.
        return new JAXBElement<String>(_DescribeSoqlListViewScopeEntityId_QNAME, String.class, DescribeSoqlListView.class, value);
    }

    @XmlElementDecl(namespace = "urn:partner.soap.sforce.com", name = "relatedEntityId", scope = DescribeSoqlListView.class)
    public JAXBElement<String> createDescribeSoqlListViewRelatedEntityId(String value) {
        // The final wrapper. It uses the last QName constant and shares DescribeSoqlListView as
        // its scope with the wrapper above.
        return new JAXBElement<String>(_DescribeSoqlListViewRelatedEntityId_QNAME, String.class, DescribeSoqlListView.class, value);
    }

}
