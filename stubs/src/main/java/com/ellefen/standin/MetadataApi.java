/*
 * Stand-in for Salesforce (not the real service): the Metadata SOAP API at
 * /services/Soap/m/<version>, answering the operations the driver calls.
 */
package com.ellefen.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ellefen.standin.Org.FieldDef;
import com.ellefen.standin.Org.Rec;
import com.ellefen.standin.Org.RowError;
import com.ellefen.standin.Org.SType;

/**
 * describeMetadata, listMetadata, readMetadata (Profile), createMetadata (CustomObject,
 * CustomField), updateMetadata (Profile, CustomObject, CustomField) and deleteMetadata
 * (CustomObject, CustomField). New objects and fields show in describe at once and take records.
 * Writes are all or none: when one component fails, none is changed.
 */
final class MetadataApi {

	private final Org org;

	MetadataApi(Org org) {
		this.org = org;
	}

	StandIn.Reply handle(Document doc) {
		Element envelope = doc.getDocumentElement();
		Element header = Xml.child(envelope, "Header");
		Element call = Xml.child(Xml.child(envelope, "Body"), null);
		String op = call == null ? "" : Xml.local(call);
		if (call == null || !Xml.METADATA.equals(call.getNamespaceURI())
				|| !Arrays.asList("describeMetadata", "listMetadata", "readMetadata", "createMetadata", "updateMetadata",
						"deleteMetadata").contains(op)) {
			String name = call == null ? "" : "{" + call.getNamespaceURI() + "}" + op;
			return reply(500, Xml.soapFault("soapenv:Client", "No operation available for request " + name
					+ ", please check the WSDL for the service.", null));
		}
		if (org.session(Xml.childText(Xml.child(header, "SessionHeader"), "sessionId")) == null) {
			return reply(500, Xml.soapFault("sf:INVALID_SESSION_ID",
					"INVALID_SESSION_ID: Invalid Session ID found in SessionHeader: Illegal Session", null));
		}
		Xml x = new Xml();
		switch (op) {
		case "describeMetadata":
			Object ns = org.organization().values.get("namespaceprefix");
			x.open("result").leaf("organizationNamespace", ns == null ? "" : ns).close("result");
			break;
		case "listMetadata":
			for (Element q : Xml.children(call, "queries")) {
				for (String name : list(Xml.childText(q, "type"))) {
					x.open("result").leaf("fullName", name).close("result");
				}
			}
			break;
		case "readMetadata":
			x.open("result");
			if ("Profile".equals(Xml.childText(call, "type"))) {
				for (String name : Xml.childTexts(call, "fullNames")) {
					Map<String, Object> p = profile(name);
					if (p != null) {
						writeProfile(x, p);
					}
				}
			}
			x.close("result");
			break;
		case "deleteMetadata":
			String type = Xml.childText(call, "type");
			List<String> names = Xml.childTexts(call, "fullNames");
			List<RowError> errors = new ArrayList<>();
			for (String name : names) {
				errors.add(checkDelete(type, name));
			}
			boolean allOk = errors.stream().allMatch(e -> e == null);
			for (int i = 0; i < names.size(); i++) {
				if (allOk) {
					delete(type, names.get(i));
				}
				result(x, names.get(i), errors.get(i), allOk);
			}
			break;
		default:
			List<Element> items = Xml.children(call, "metadata");
			boolean create = op.equals("createMetadata");
			List<RowError> problems = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Element m : items) {
				problems.add(check(m, create, seen));
			}
			boolean ok = problems.stream().allMatch(e -> e == null);
			for (int i = 0; i < items.size(); i++) {
				if (ok) {
					apply(items.get(i), create);
				}
				result(x, Xml.childText(items.get(i), "fullName"), problems.get(i), ok);
			}
		}
		return reply(200, Xml.envelope("<" + op + "Response xmlns=\"" + Xml.METADATA + "\">" + x + "</" + op
				+ "Response>"));
	}

	private static StandIn.Reply reply(int status, String body) {
		return new StandIn.Reply(status, "text/xml; charset=utf-8", body);
	}

	private static void result(Xml x, String fullName, RowError e, boolean allOk) {
		x.open("result");
		if (e == null && !allOk) {
			e = new RowError("ALL_OR_NONE_OPERATION_ROLLED_BACK", "Record rolled back because not all records were valid"
					+ " and the request was using AllOrNone header");
		}
		if (e != null) {
			x.open("errors");
			for (String f : e.fields) {
				x.leaf("fields", f);
			}
			x.leaf("message", e.getMessage()).leaf("statusCode", e.status).close("errors");
		}
		x.leaf("fullName", fullName).leaf("success", e == null).close("result");
	}

	private List<String> list(String type) {
		List<String> names = new ArrayList<>();
		if ("CustomObject".equals(type)) {
			for (SType t : org.types.values()) {
				names.add(t.name);
			}
		} else if ("CustomField".equals(type)) {
			for (SType t : org.types.values()) {
				for (FieldDef f : t.fields.values()) {
					if (f.custom) {
						names.add(t.name + "." + f.name);
					}
				}
			}
		} else if ("Profile".equals(type)) {
			for (Map<String, Object> p : org.profiles) {
				names.add((String) p.get("fullName"));
			}
		}
		return names;
	}

	// ------------------------------------------------------------------ profiles

	private Map<String, Object> profile(String name) {
		for (Map<String, Object> p : org.profiles) {
			if (name.equals(p.get("fullName"))) {
				return p;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> entries(Map<String, Object> profile, String key) {
		Object list = profile.get(key);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			profile.put(key, list);
		}
		return (List<Map<String, Object>>) list;
	}

	private static void writeProfile(Xml x, Map<String, Object> p) {
		x.open("records", "xsi:type", "Profile").leaf("fullName", p.get("fullName"));
		for (Map<String, Object> fp : entries(p, "fieldPermissions")) {
			x.open("fieldPermissions").leaf("editable", Boolean.TRUE.equals(fp.get("editable")))
					.leaf("field", fp.get("field")).leaf("readable", Boolean.TRUE.equals(fp.get("readable")))
					.close("fieldPermissions");
		}
		for (Map<String, Object> up : entries(p, "userPermissions")) {
			x.open("userPermissions").leaf("enabled", Boolean.TRUE.equals(up.get("enabled"))).leaf("name", up.get("name"))
					.close("userPermissions");
		}
		x.close("records");
	}

	/** Merges the permissions of an updateMetadata Profile into the stored profile. */
	private void updateProfile(Element m) {
		Map<String, Object> p = profile(Xml.childText(m, "fullName"));
		merge(entries(p, "fieldPermissions"), Xml.children(m, "fieldPermissions"), "field", "readable", "editable");
		merge(entries(p, "userPermissions"), Xml.children(m, "userPermissions"), "name", "enabled");
	}

	private static void merge(List<Map<String, Object>> stored, List<Element> given, String key, String... flags) {
		for (Element e : given) {
			String name = Xml.childText(e, key);
			Map<String, Object> entry = null;
			for (Map<String, Object> s : stored) {
				if (name.equals(s.get(key))) {
					entry = s;
				}
			}
			if (entry == null) {
				entry = new LinkedHashMap<>();
				entry.put(key, name);
				stored.add(entry);
			}
			for (String flag : flags) {
				if (Xml.childText(e, flag) != null) {
					entry.put(flag, Boolean.valueOf(Xml.childText(e, flag)));
				}
			}
		}
	}

	// ------------------------------------------------------------------ create and update

	private static String kind(Element m) {
		String type = m.getAttributeNS(Xml.XSI, "type");
		return type.substring(type.indexOf(':') + 1);
	}

	/** The error a component would meet, or null; seen collects the names earlier items add. */
	private RowError check(Element m, boolean create, List<String> seen) {
		String kind = kind(m);
		String fullName = Xml.childText(m, "fullName");
		if (fullName == null || fullName.isEmpty()) {
			return new RowError("REQUIRED_FIELD_MISSING", "Must specify a non-empty fullName", "fullName");
		}
		switch (kind) {
		case "Profile":
			return create || profile(fullName) != null ? null
					: new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no Profile named " + fullName + " found");
		case "CustomObject":
			if (create) {
				if (!fullName.endsWith("__c")) {
					return new RowError("FIELD_INTEGRITY_EXCEPTION", "Custom object names must end with __c: " + fullName);
				}
				if (org.findType(fullName) != null || seen.contains(fullName.toLowerCase())) {
					return new RowError("DUPLICATE_DEVELOPER_NAME", "There is already a Custom Object named " + fullName + ".");
				}
				if (Xml.childText(m, "label") == null) {
					return new RowError("REQUIRED_FIELD_MISSING", "Must specify a non-empty label", "label");
				}
				seen.add(fullName.toLowerCase());
				return null;
			}
			return org.findType(fullName) != null ? null
					: new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObject named " + fullName
							+ " found");
		case "CustomField":
			int dot = fullName.indexOf('.');
			SType t = dot < 0 ? null : org.findType(fullName.substring(0, dot));
			if (t == null) {
				return new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObject named "
						+ (dot < 0 ? fullName : fullName.substring(0, dot)) + " found");
			}
			String field = fullName.substring(dot + 1);
			if (!create) {
				return t.field(field) != null && t.field(field).custom ? null
						: new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomField named " + fullName
								+ " found");
			}
			if (!field.endsWith("__c")) {
				return new RowError("FIELD_INTEGRITY_EXCEPTION", "Custom field names must end with __c: " + fullName);
			}
			if (t.field(field) != null || seen.contains(fullName.toLowerCase())) {
				return new RowError("DUPLICATE_DEVELOPER_NAME", "There is already a field named " + field + " on " + t.name
						+ ".");
			}
			if (Xml.childText(m, "label") == null) {
				return new RowError("REQUIRED_FIELD_MISSING", "Must specify a non-empty label", "label");
			}
			String type = Xml.childText(m, "type");
			if (type == null || spec(m, type) == null) {
				return new RowError("INVALID_TYPE", "Invalid field type: " + type, "type");
			}
			if (type.equals("Lookup") || type.equals("MasterDetail")) {
				String target = Xml.childText(m, "referenceTo");
				if (target == null || org.findType(target) == null) {
					return new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: referenceTo - no CustomObject named "
							+ target + " found", "referenceTo");
				}
				if (type.equals("MasterDetail") && !t.rows.isEmpty()) {
					return new RowError("FIELD_INTEGRITY_EXCEPTION", "You cannot create a new Master-Detail relationship on"
							+ " an existing custom object if records already exist.");
				}
			}
			if (Xml.childText(m, "length") != null && (type.equals("Text") || type.equals("EncryptedText"))) {
				int length = Integer.parseInt(Xml.childText(m, "length"));
				if (length < 1 || length > (type.equals("Text") ? 255 : 175)) {
					return new RowError("FIELD_INTEGRITY_EXCEPTION", "Length must be between 1 and "
							+ (type.equals("Text") ? 255 : 175), "length");
				}
			}
			seen.add(fullName.toLowerCase());
			return null;
		default:
			return new RowError("INVALID_TYPE", "This type of metadata is not available for this organization: " + kind);
		}
	}

	private void apply(Element m, boolean create) {
		String kind = kind(m);
		String fullName = Xml.childText(m, "fullName");
		if (kind.equals("Profile")) {
			if (create) {
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("fullName", fullName);
				org.profiles.add(p);
			}
			updateProfile(m);
		} else if (kind.equals("CustomObject")) {
			if (create) {
				createObject(m, fullName);
			} else if (Xml.childText(m, "label") != null) {
				org.findType(fullName).label = Xml.childText(m, "label");
			}
		} else {
			int dot = fullName.indexOf('.');
			SType t = org.findType(fullName.substring(0, dot));
			String name = fullName.substring(dot + 1);
			if (create) {
				Map<String, Object> spec = spec(m, Xml.childText(m, "type"));
				if (spec.containsKey("referenceTo")) {
					// the target named in any case, kept under the object's own name
					spec.put("referenceTo", Arrays.asList(org.findType(Xml.childText(m, "referenceTo")).name));
				}
				spec.put("name", t.field(name) == null ? name : t.field(name).name);
				Map<String, FieldDef> system = new LinkedHashMap<>();
				for (String key : Arrays.asList("createddate", "createdbyid", "lastmodifieddate", "lastmodifiedbyid",
						"systemmodstamp")) {
					system.put(key, t.fields.remove(key));
				}
				org.addField(t, spec);
				t.fields.putAll(system);
				org.linkChildren();
			} else {
				FieldDef f = t.field(name);
				if (Xml.childText(m, "label") != null) {
					f.label = Xml.childText(m, "label");
				}
				if (Xml.childText(m, "length") != null) {
					f.length = Integer.parseInt(Xml.childText(m, "length"));
				}
				if (Xml.childText(m, "precision") != null) {
					f.precision = Integer.parseInt(Xml.childText(m, "precision"));
				}
				if (Xml.childText(m, "scale") != null) {
					f.scale = Integer.parseInt(Xml.childText(m, "scale"));
				}
				if (Xml.childText(m, "required") != null && !"boolean".equals(f.type)) {
					f.nillable = !Boolean.parseBoolean(Xml.childText(m, "required"));
				}
				if (Xml.childText(m, "unique") != null) {
					f.unique = Boolean.parseBoolean(Xml.childText(m, "unique"));
				}
				if (Xml.childText(m, "externalId") != null) {
					f.idLookup = Boolean.parseBoolean(Xml.childText(m, "externalId"));
				}
				if (Xml.childText(m, "defaultValue") != null) {
					f.defaultValue = Xml.childText(m, "defaultValue");
				}
			}
		}
	}

	/** A new custom object with its name field, owner and the fields every object has. */
	private void createObject(Element m, String fullName) {
		String prefix = null;
		for (int i = 0; prefix == null; i++) {
			String candidate = String.format("a%2s", Integer.toString(i, 36)).replace(' ', '0');
			if (org.typeOfId(candidate) == null) {
				prefix = candidate;
			}
		}
		SType t = org.addType(fullName, Xml.childText(m, "label"), prefix);
		Element nameField = Xml.child(m, "nameField");
		Map<String, Object> name = new LinkedHashMap<>();
		name.put("name", "Name");
		name.put("label", nameField == null || Xml.childText(nameField, "label") == null ? t.label + " Name"
				: Xml.childText(nameField, "label"));
		name.put("type", "string");
		name.put("length", BigDecimal.valueOf(80));
		if (nameField != null && "AutoNumber".equals(Xml.childText(nameField, "type"))) {
			name.put("autoNumber", Boolean.TRUE);
			name.put("displayFormat", Xml.childText(nameField, "displayFormat") == null ? "{0}"
					: Xml.childText(nameField, "displayFormat"));
			if (Xml.childText(nameField, "startingNumber") != null) {
				name.put("startingNumber", new BigDecimal(Xml.childText(nameField, "startingNumber")));
			}
			name.put("length", BigDecimal.valueOf(30));
		} else {
			name.put("required", Boolean.TRUE);
		}
		org.addField(t, name);
		Map<String, Object> owner = new LinkedHashMap<>();
		owner.put("name", "OwnerId");
		owner.put("label", "Owner ID");
		owner.put("type", "reference");
		owner.put("required", Boolean.TRUE);
		owner.put("referenceTo", Arrays.asList("User"));
		owner.put("relationshipName", "Owner");
		org.addField(t, owner);
		org.addSystemFields(t);
	}

	/** The field specification (as in the data file) for a CustomField of a Metadata field type. */
	private static Map<String, Object> spec(Element m, String type) {
		Map<String, Object> spec = new LinkedHashMap<>();
		String[][] types = {{"Text", "string", "255"}, {"TextArea", "textarea", "255"}, {"LongTextArea", "textarea", "32768"},
				{"Html", "textarea", "32768"}, {"EncryptedText", "encryptedstring", "175"}, {"Email", "email", "80"},
				{"Phone", "phone", "40"}, {"Url", "url", "255"}, {"Number", "double", null}, {"Currency", "currency", null},
				{"Percent", "percent", null}, {"Checkbox", "boolean", null}, {"Date", "date", null},
				{"DateTime", "datetime", null}, {"AutoNumber", "string", "30"}, {"Lookup", "reference", "18"},
				{"MasterDetail", "reference", "18"}};
		for (String[] t : types) {
			if (t[0].equals(type)) {
				spec.put("type", t[1]);
				if (t[2] != null) {
					spec.put("length", new BigDecimal(t[2]));
				}
			}
		}
		if (spec.isEmpty()) {
			return null;
		}
		spec.put("label", Xml.childText(m, "label"));
		for (String number : new String[] {"length", "precision", "scale", "startingNumber"}) {
			String v = Xml.childText(m, number);
			if (v != null && !(number.equals("length") && (type.equals("Lookup") || type.equals("MasterDetail")))) {
				spec.put(number, new BigDecimal(v));
			}
		}
		if ((type.equals("Number") || type.equals("Currency") || type.equals("Percent")) && !spec.containsKey("precision")) {
			spec.put("precision", BigDecimal.valueOf(18));
			spec.put("scale", BigDecimal.valueOf(type.equals("Currency") ? 2 : 0));
		}
		for (String flag : new String[] {"required", "unique", "externalId"}) {
			if ("true".equals(Xml.childText(m, flag))) {
				spec.put(flag, Boolean.TRUE);
			}
		}
		spec.put("defaultValue", Xml.childText(m, "defaultValue"));
		spec.put("htmlFormatted", type.equals("Html"));
		if (type.equals("AutoNumber")) {
			spec.put("autoNumber", Boolean.TRUE);
			spec.put("displayFormat", Xml.childText(m, "displayFormat") == null ? "{0}" : Xml.childText(m, "displayFormat"));
		}
		if (type.equals("Lookup") || type.equals("MasterDetail")) {
			String fullName = Xml.childText(m, "fullName");
			String base = fullName.substring(fullName.indexOf('.') + 1);
			base = base.substring(0, base.length() - 3);
			spec.put("referenceTo", Arrays.asList(Xml.childText(m, "referenceTo")));
			spec.put("relationshipName", base + "__r");
			String rel = Xml.childText(m, "relationshipName");
			spec.put("childRelationshipName", (rel == null ? base : rel) + "__r");
			if (type.equals("MasterDetail")) {
				spec.put("required", Boolean.TRUE);
				spec.put("cascadeDelete", Boolean.TRUE);
				spec.put("updateable", Boolean.FALSE);
			}
		}
		return spec;
	}

	// ------------------------------------------------------------------ delete

	private RowError checkDelete(String type, String fullName) {
		if ("CustomObject".equals(type)) {
			SType t = org.findType(fullName);
			if (t == null) {
				return new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObject named " + fullName
						+ " found");
			}
			if (!t.custom) {
				return new RowError("CANNOT_DELETE_MANAGED_OBJECT", "Cannot delete a standard object: " + fullName);
			}
			for (SType other : org.types.values()) {
				for (FieldDef f : other.fields.values()) {
					if (other != t && f.referenceTo.contains(t.name)) {
						return new RowError("DELETE_FAILED", "This custom object is referenced elsewhere in salesforce.com."
								+ " Custom Field Definition: " + other.name + "." + f.name);
					}
				}
			}
			return null;
		}
		if ("CustomField".equals(type)) {
			int dot = fullName.indexOf('.');
			SType t = dot < 0 ? null : org.findType(fullName.substring(0, dot));
			FieldDef f = t == null ? null : t.field(fullName.substring(dot + 1));
			if (f == null) {
				return new RowError("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomField named " + fullName
						+ " found");
			}
			return f.custom ? null : new RowError("CANNOT_DELETE_MANAGED_OBJECT", "Cannot delete a standard field: " + fullName);
		}
		return new RowError("INVALID_TYPE", "Cannot delete metadata of type " + type);
	}

	private void delete(String type, String fullName) {
		if ("CustomObject".equals(type)) {
			SType t = org.findType(fullName);
			org.types.remove(t.name.toLowerCase());
			for (Rec r : t.rows) {
				org.records.remove(r.id);
			}
			org.linkChildren();
		} else {
			int dot = fullName.indexOf('.');
			SType t = org.findType(fullName.substring(0, dot));
			FieldDef f = t.field(fullName.substring(dot + 1));
			t.fields.remove(f.key);
			for (Rec r : t.rows) {
				r.values.remove(f.key);
			}
			for (Map<String, Object> p : org.profiles) {
				entries(p, "fieldPermissions").removeIf(fp -> (t.name + "." + f.name).equals(fp.get("field")));
			}
			org.linkChildren();
		}
	}
}
