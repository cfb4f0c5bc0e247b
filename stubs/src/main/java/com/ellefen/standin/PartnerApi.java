/*
 * Stand-in for Salesforce (not the real service): the partner SOAP API at
 * /services/Soap/u/<version>, answering the operations the driver calls.
 */
package com.ellefen.standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ellefen.standin.Org.Change;
import com.ellefen.standin.Org.Child;
import com.ellefen.standin.Org.ExternalRef;
import com.ellefen.standin.Org.FieldDef;
import com.ellefen.standin.Org.Rec;
import com.ellefen.standin.Org.RowError;
import com.ellefen.standin.Org.SType;
import com.ellefen.standin.Org.Session;

/**
 * login, getUserInfo, describeGlobal, describeSObjects, query, queryAll, queryMore, retrieve,
 * create, update, upsert, delete, getServerTimestamp, getUpdated, getDeleted, emptyRecycleBin
 * and convertLead. Answers carry only the elements the driver's partner WSDL declares, without
 * whitespace, in its namespaces (records with the prefix sf).
 */
final class PartnerApi {

	private final Org org;
	private final Map<String, Cursor> cursors = new HashMap<>();
	private long cursorCount;

	/** The rest of a query result that queryMore hands out. */
	private static final class Cursor {
		Soql.Query query;
		List<Rec> rows;
		int pos;
		boolean all;
	}

	PartnerApi(Org org) {
		this.org = org;
	}

	/** Answers a request; base is https://host of the request, version the API version of its path. */
	StandIn.Reply handle(Document doc, String base, String version) {
		Element envelope = doc.getDocumentElement();
		Element header = Xml.child(envelope, "Header");
		Element body = Xml.child(envelope, "Body");
		Element call = Xml.child(body, null);
		if (call == null || !Xml.PARTNER.equals(call.getNamespaceURI())) {
			return noOperation(call);
		}
		String op = Xml.local(call);
		try {
			if (op.equals("login")) {
				return ok(login(call, base, version));
			}
			Session s = org.session(Xml.childText(Xml.child(header, "SessionHeader"), "sessionId"));
			if (s == null) {
				throw Fault.invalidSession();
			}
			String batch = Xml.childText(Xml.child(header, "QueryOptions"), "batchSize");
			int batchSize = batch == null ? 500 : Math.max(200, Math.min(2000, Integer.parseInt(batch.trim())));
			switch (op) {
			case "getUserInfo":
				return ok(response(op, userInfo(s, "result")));
			case "describeGlobal":
				return ok(describeGlobal());
			case "describeSObjects":
				return ok(describeSObjects(call));
			case "query":
			case "queryAll":
				return ok(query(op, Xml.childText(call, "queryString"), op.equals("queryAll"), batchSize));
			case "queryMore":
				return ok(queryMore(Xml.childText(call, "queryLocator"), batchSize));
			case "retrieve":
				return ok(retrieve(call));
			case "create":
			case "update":
			case "upsert":
				return ok(save(op, call, s));
			case "delete":
				return ok(delete(call, s));
			case "getServerTimestamp":
				return ok(response(op, new Xml().open("result").leaf("timestamp", Org.DATETIME.format(org.now()))
						.close("result").toString()));
			case "getUpdated":
			case "getDeleted":
				return ok(replication(op, call));
			case "emptyRecycleBin":
				return ok(emptyRecycleBin(call));
			case "convertLead":
				return ok(convertLead(call, s));
			default:
				return noOperation(call);
			}
		} catch (Fault f) {
			return new StandIn.Reply(500, "text/xml; charset=utf-8", Xml.apiFault(f, true));
		}
	}

	private static StandIn.Reply ok(String body) {
		return new StandIn.Reply(200, "text/xml; charset=utf-8", Xml.envelope(body));
	}

	private static StandIn.Reply noOperation(Element call) {
		String name = call == null ? "" : "{" + call.getNamespaceURI() + "}" + Xml.local(call);
		return new StandIn.Reply(500, "text/xml; charset=utf-8", Xml.soapFault("soapenv:Client",
				"No operation available for request " + name + ", please check the WSDL for the service.", null));
	}

	private static String response(String op, String content) {
		return "<" + op + "Response xmlns=\"" + Xml.PARTNER + "\">" + content + "</" + op + "Response>";
	}

	// ------------------------------------------------------------------ login and describe

	private String login(Element call, String base, String version) {
		Org.Login login = org.login(Xml.childText(call, "username"), Xml.childText(call, "password"));
		if (login == null) {
			throw new Fault("LoginFault", "INVALID_LOGIN", "Invalid username, password, security token; or user locked out.");
		}
		Session s = org.newSession(login);
		String org15 = org.orgId.substring(0, 15);
		Xml x = new Xml().open("result")
				.leaf("metadataServerUrl", base + "/services/Soap/m/" + version + "/" + org15)
				.leaf("sandbox", Boolean.TRUE.equals(org.organization().values.get("issandbox")))
				.leaf("serverUrl", base + "/services/Soap/u/" + version + "/" + org15)
				.leaf("sessionId", s.id)
				.raw(userInfo(s, "userInfo"))
				.close("result");
		return response("login", x.toString());
	}

	private String userInfo(Session s, String element) {
		Object locale = org.user(s).values.get("localesidkey");
		return new Xml().open(element).leaf("organizationName", org.organization().values.get("name"))
				.leaf("userLocale", locale == null ? "en_US" : locale).close(element).toString();
	}

	private String describeGlobal() {
		Xml x = new Xml().open("result");
		for (SType t : org.types.values()) {
			x.open("sobjects").leaf("name", t.name).leaf("queryable", t.queryable).close("sobjects");
		}
		return response("describeGlobal", x.close("result").toString());
	}

	private String describeSObjects(Element call) {
		Xml x = new Xml();
		for (String name : Xml.childTexts(call, "sObjectType")) {
			SType t = org.type(name);
			x.open("result");
			for (Child c : t.children) {
				x.open("childRelationships").leaf("cascadeDelete", c.cascadeDelete).leaf("childSObject", c.child.name)
						.leaf("field", c.field.name).opt("relationshipName", c.relationshipName).close("childRelationships");
			}
			x.leaf("createable", t.createable).leaf("custom", t.custom).leaf("deletable", t.deletable);
			for (FieldDef f : t.fields.values()) {
				x.open("fields").leaf("autoNumber", f.autoNumber).leaf("caseSensitive", f.caseSensitive)
						.leaf("createable", f.createable).leaf("custom", f.custom)
						.opt("defaultValueFormula", f.defaultValue).leaf("filterable", f.filterable)
						.leaf("htmlFormatted", f.htmlFormatted).leaf("idLookup", f.idLookup).leaf("label", f.label)
						.leaf("length", f.length).leaf("name", f.name).leaf("namePointing", f.namePointing)
						.leaf("nillable", f.nillable);
				for (String p : f.picklist) {
					x.open("picklistValues").leaf("defaultValue", p.equals(f.defaultPicklist)).leaf("label", p)
							.leaf("value", p).close("picklistValues");
				}
				x.leaf("precision", f.precision);
				for (String r : f.referenceTo) {
					x.leaf("referenceTo", r);
				}
				x.opt("relationshipName", f.relationshipName).leaf("scale", f.scale).leaf("type", f.type)
						.leaf("unique", f.unique).leaf("updateable", f.updateable).close("fields");
			}
			x.leaf("keyPrefix", t.keyPrefix).leaf("label", t.label).leaf("name", t.name)
					.leaf("queryable", t.queryable).leaf("retrieveable", t.retrieveable)
					.leaf("updateable", t.updateable).close("result");
		}
		return response("describeSObjects", x.toString());
	}

	// ------------------------------------------------------------------ queries

	private String query(String op, String soql, boolean all, int batchSize) {
		Soql.Query q = Soql.parse(org, soql);
		List<Rec> rows = Soql.rows(org, q, all);
		if (q.count) {
			return response(op, new Xml().open("result", "xsi:type", "QueryResult").leaf("done", true)
					.leaf("queryLocator", null).leaf("size", rows.size()).close("result").toString());
		}
		Cursor c = new Cursor();
		c.query = q;
		c.rows = rows;
		c.all = all;
		return response(op, page(c, batchSize));
	}

	private String queryMore(String locator, int batchSize) {
		Cursor c = locator == null ? null : cursors.remove(locator);
		if (c == null) {
			throw new Fault("InvalidQueryLocatorFault", "INVALID_QUERY_LOCATOR", "invalid query locator");
		}
		return response("queryMore", page(c, batchSize));
	}

	/** The next batch of a cursor as a result element; a locator is kept while rows remain. */
	private String page(Cursor c, int batchSize) {
		int end = Math.min(c.rows.size(), c.pos + batchSize);
		String locator = null;
		if (end < c.rows.size()) {
			locator = String.format("01g5g%010d-%d", ++cursorCount, end);
			cursors.put(locator, c);
		}
		Xml x = new Xml().open("result", "xsi:type", "QueryResult").leaf("done", locator == null)
				.leaf("queryLocator", locator);
		Soql.Rel shape = Soql.shape(c.query);
		for (Rec r : c.rows.subList(c.pos, end)) {
			x.open("records", "xsi:type", "sf:sObject");
			record(x, r, shape, c.all, false);
			x.close("records");
		}
		c.pos = end;
		return x.leaf("size", c.rows.size()).close("result").toString();
	}

	/** type, Id (nil unless selected), then the selected fields, parents and subqueries in order. */
	private void record(Xml x, Rec r, Soql.Rel shape, boolean all, boolean forceId) {
		x.leaf("sf:type", r.type.name);
		boolean idSelected = forceId;
		for (Object part : shape.parts) {
			idSelected |= part instanceof FieldDef && ((FieldDef) part).name.equals("Id");
		}
		x.leaf("sf:Id", idSelected ? r.id : null);
		for (Object part : shape.parts) {
			if (part instanceof FieldDef) {
				FieldDef f = r.type.field(((FieldDef) part).name);
				x.leaf("sf:" + ((FieldDef) part).name, f == null ? null : Org.format(f, r.get(f)));
			} else if (part instanceof Soql.Rel) {
				Soql.Rel rel = (Soql.Rel) part;
				String name = "sf:" + rel.hop.relationshipName;
				Rec parent = Soql.follow(org, r, rel.hop);
				if (parent == null) {
					x.leaf(name, null);
				} else {
					x.open(name, "xsi:type", "sf:sObject");
					record(x, parent, rel, all, false);
					x.close(name);
				}
			} else {
				Soql.Query sub = (Soql.Query) part;
				String name = "sf:" + sub.child.relationshipName;
				List<Rec> kids = Soql.children(org, sub, r, all);
				if (kids.isEmpty()) {
					x.leaf(name, null);
				} else {
					Soql.Rel subShape = Soql.shape(sub);
					x.open(name, "xsi:type", "QueryResult").leaf("done", true).leaf("queryLocator", null);
					for (Rec kid : kids) {
						x.open("records", "xsi:type", "sf:sObject");
						record(x, kid, subShape, all, false);
						x.close("records");
					}
					x.leaf("size", kids.size()).close(name);
				}
			}
		}
	}

	private String retrieve(Element call) {
		String type = Xml.childText(call, "sObjectType");
		String fields = Xml.childText(call, "fieldList");
		SType t = org.type(type);
		Soql.Query q = Soql.parse(org, "SELECT " + fields + " FROM " + t.name);
		Soql.Rel shape = Soql.shape(q);
		Xml x = new Xml();
		for (String id : Xml.childTexts(call, "ids")) {
			if (Org.normId(id) == null) {
				throw new Fault("InvalidIdFault", "MALFORMED_ID", "malformed id " + id);
			}
			Rec r = org.rec(id);
			if (r == null || r.deleted() || r.type != t) {
				x.leaf("result", null);
			} else {
				x.open("result", "xsi:type", "sf:sObject");
				record(x, r, shape, false, true);
				x.close("result");
			}
		}
		return response("retrieve", x.toString());
	}

	// ------------------------------------------------------------------ writes

	/** The fields of an sObject element: text values, or external-id references for relationships. */
	static Map<String, Object> fields(Element sobject, List<String> toNull) {
		Map<String, Object> input = new LinkedHashMap<>();
		for (Element e : Xml.children(sobject, null)) {
			String name = Xml.local(e);
			if (name.equals("type") || name.equals("fieldsToNull")) {
				continue;
			}
			List<Element> parts = Xml.children(e, null);
			if (!parts.isEmpty()) {
				ExternalRef ref = new ExternalRef();
				for (Element p : parts) {
					if (Xml.local(p).equals("type")) {
						ref.type = p.getTextContent();
					} else {
						ref.field = Xml.local(p);
						ref.value = p.getTextContent();
					}
				}
				input.put(name, ref);
			} else if (Xml.isNil(e)) {
				if (!name.equals("Id")) {
					toNull.add(name);
				}
			} else {
				input.put(name, e.getTextContent());
			}
		}
		return input;
	}

	private String save(String op, Element call, Session s) {
		String extField = Xml.childText(call, "externalIDFieldName");
		Xml x = new Xml();
		for (Element so : Xml.children(call, "sObjects")) {
			SType t = org.type(Xml.childText(so, "type"));
			if (op.equals("upsert")) {
				FieldDef key = t.field(extField);
				if (key == null || !key.idLookup) {
					throw Fault.invalidField("Field name provided, " + extField + " is not an External ID or indexed field for "
							+ t.name);
				}
			}
			List<String> toNull = new ArrayList<>(Xml.childTexts(so, "fieldsToNull"));
			Map<String, Object> input = fields(so, toNull);
			x.open("result");
			try {
				String id;
				if (op.equals("create")) {
					id = org.create(t, input, toNull, s);
				} else if (op.equals("update")) {
					id = (String) input.remove("Id");
					org.update(t, id, input, toNull, s);
					id = Org.normId(id);
				} else {
					id = (String) org.upsert(t, extField, input, toNull, s)[0];
				}
				x.leaf("id", id).leaf("success", true);
			} catch (RowError e) {
				errors(x, e).leaf("id", null).leaf("success", false);
			}
			x.close("result");
		}
		return response(op, x.toString());
	}

	private static Xml errors(Xml x, RowError e) {
		x.open("errors");
		for (String f : e.fields) {
			x.leaf("fields", f);
		}
		return x.leaf("message", e.getMessage()).leaf("statusCode", e.status).close("errors");
	}

	private String delete(Element call, Session s) {
		Xml x = new Xml();
		for (String id : Xml.childTexts(call, "ids")) {
			x.open("result");
			try {
				org.delete(id, s);
				x.leaf("success", true);
			} catch (RowError e) {
				errors(x, e).leaf("success", false);
			}
			x.close("result");
		}
		return response("delete", x.toString());
	}

	private String emptyRecycleBin(Element call) {
		Xml x = new Xml();
		for (String id : Xml.childTexts(call, "ids")) {
			org.purge(id);
			x.open("result").close("result");
		}
		return response("emptyRecycleBin", x.toString());
	}

	// ------------------------------------------------------------------ replication

	private String replication(String op, Element call) {
		SType t = org.type(Xml.childText(call, "sObjectType"));
		Instant start = Org.parseDateTime(Xml.childText(call, "startDate"));
		Instant end = Org.parseDateTime(Xml.childText(call, "endDate"));
		Instant now = org.now();
		Instant latest = (end.isAfter(now) ? now : end).truncatedTo(ChronoUnit.MILLIS);
		Xml x = new Xml().open("result");
		if (op.equals("getUpdated")) {
			for (String id : org.updatedIds(t, start, end)) {
				x.leaf("ids", id);
			}
		} else {
			for (Change c : org.deletions(t, start, end)) {
				x.open("deletedRecords").leaf("deletedDate", Org.DATETIME.format(c.time)).leaf("id", c.id)
						.close("deletedRecords");
			}
			x.leaf("earliestDateAvailable", Org.DATETIME.format(org.startTime.truncatedTo(ChronoUnit.MINUTES)));
		}
		x.leaf("latestDateCovered", Org.DATETIME.format(latest));
		return response(op, x.close("result").toString());
	}

	// ------------------------------------------------------------------ convertLead

	private String convertLead(Element call, Session s) {
		Xml x = new Xml();
		for (Element lc : Xml.children(call, "leadConverts")) {
			String[] ids = new String[3];
			String leadId = Xml.childText(lc, "leadId");
			x.open("result");
			try {
				convert(lc, s, ids);
				x.leaf("accountId", ids[0]).leaf("contactId", ids[1]).leaf("leadId", Org.normId(leadId))
						.leaf("opportunityId", ids[2]).leaf("success", true);
			} catch (RowError e) {
				x.leaf("accountId", null).leaf("contactId", null);
				errors(x, e).leaf("leadId", leadId).leaf("opportunityId", null).leaf("success", false);
			}
			x.close("result");
		}
		return response("convertLead", x.toString());
	}

	/** Converts one lead into an account, a contact and (unless asked not to) an opportunity. */
	private void convert(Element lc, Session s, String[] ids) throws RowError {
		Rec lead = org.existing(org.type("Lead"), Xml.childText(lc, "leadId"));
		if (Boolean.TRUE.equals(lead.values.get("isconverted"))) {
			throw new RowError("CANNOT_UPDATE_CONVERTED_LEAD", "This lead was already converted to the contact "
					+ lead.values.get("convertedcontactid") + ".");
		}
		String status = Xml.childText(lc, "convertedStatus");
		if (status == null || status.isEmpty()) {
			throw new RowError("REQUIRED_FIELD_MISSING", "Required fields are missing: [Status]", "Status");
		}
		String owner = Xml.childText(lc, "ownerId");
		String accountId = Xml.childText(lc, "accountId");
		if (accountId != null && !accountId.isEmpty()) {
			accountId = org.existing(org.type("Account"), accountId).id;
		} else {
			Map<String, Object> account = new LinkedHashMap<>();
			Object company = lead.values.get("company");
			account.put("Name", company != null ? company : lead.values.get("lastname"));
			copy(lead, "Industry", account, "Industry");
			copy(lead, "Phone", account, "Phone");
			owner(account, owner);
			accountId = org.create(org.type("Account"), account, new ArrayList<>(), s);
		}
		String contactId = Xml.childText(lc, "contactId");
		if (contactId != null && !contactId.isEmpty()) {
			contactId = org.existing(org.type("Contact"), contactId).id;
		} else {
			Map<String, Object> contact = new LinkedHashMap<>();
			copy(lead, "FirstName", contact, "FirstName");
			copy(lead, "LastName", contact, "LastName");
			copy(lead, "Email", contact, "Email");
			copy(lead, "Phone", contact, "Phone");
			if ("true".equals(Xml.childText(lc, "overwriteLeadSource"))) {
				copy(lead, "LeadSource", contact, "LeadSource");
			}
			contact.put("AccountId", accountId);
			owner(contact, owner);
			contactId = org.create(org.type("Contact"), contact, new ArrayList<>(), s);
		}
		String opportunityId = null;
		if (!"true".equals(Xml.childText(lc, "doNotCreateOpportunity"))) {
			Map<String, Object> opp = new LinkedHashMap<>();
			String name = Xml.childText(lc, "opportunityName");
			opp.put("Name", name != null && !name.isEmpty() ? name : lead.values.get("company") + "-");
			FieldDef stage = org.type("Opportunity").field("StageName");
			opp.put("StageName", stage.picklist.isEmpty() ? "Prospecting" : stage.picklist.get(0));
			opp.put("CloseDate", LocalDate.now(ZoneOffset.UTC).plusDays(30).toString());
			opp.put("AccountId", accountId);
			copy(lead, "LeadSource", opp, "LeadSource");
			owner(opp, owner);
			opportunityId = org.create(org.type("Opportunity"), opp, new ArrayList<>(), s);
		}
		Map<String, Object> done = new LinkedHashMap<>();
		done.put("Status", status);
		done.put("IsConverted", Boolean.TRUE);
		done.put("ConvertedAccountId", accountId);
		done.put("ConvertedContactId", contactId);
		done.put("ConvertedOpportunityId", opportunityId);
		done.put("ConvertedDate", LocalDate.now(ZoneOffset.UTC));
		org.systemSet(lead, done, s);
		ids[0] = accountId;
		ids[1] = contactId;
		ids[2] = opportunityId;
	}

	private static void copy(Rec from, String field, Map<String, Object> to, String target) {
		FieldDef f = from.type.field(field);
		Object v = f == null ? null : from.get(f);
		if (v != null) {
			to.put(target, Org.format(f, v));
		}
	}

	private static void owner(Map<String, Object> input, String owner) {
		if (owner != null && !owner.isEmpty()) {
			input.put("OwnerId", owner);
		}
	}
}
