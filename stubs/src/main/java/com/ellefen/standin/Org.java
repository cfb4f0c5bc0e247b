/*
 * Stand-in for Salesforce (not the real service): the in-memory org it serves, loaded from the
 * data file and changed by what the driver writes.
 */
package com.ellefen.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects (with their fields and relationships), records, logins and sessions, the change log
 * that getUpdated and getDeleted read, profiles, and the definitions behind the reports. Callers
 * hold the org's lock while they use it.
 */
final class Org {

	static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
			.withZone(ZoneOffset.UTC);

	/** Field types by the kind of value they hold. */
	private static final List<String> TEXT_TYPES = Arrays.asList("string", "picklist", "multipicklist", "combobox",
			"textarea", "phone", "url", "email", "encryptedstring", "base64");

	final Instant startTime = Instant.now().truncatedTo(ChronoUnit.MILLIS);
	final Map<String, SType> types = new LinkedHashMap<>();
	final Map<String, Rec> records = new HashMap<>();
	final List<Change> changes = new ArrayList<>();
	final List<Login> logins = new ArrayList<>();
	final Map<String, Session> sessions = new HashMap<>();
	final List<Map<String, Object>> profiles = new ArrayList<>();
	final Map<String, Map<String, Object>> reportSources = new LinkedHashMap<>();
	String clientId;
	String clientSecret;
	String orgId;
	private long idCounter;
	private final SecureRandom random = new SecureRandom();

	/** An object (sObject type) and its records in insertion order. */
	static final class SType {
		String name;
		String label;
		String keyPrefix;
		boolean custom;
		boolean createable = true;
		boolean updateable = true;
		boolean deletable = true;
		boolean queryable = true;
		boolean retrieveable = true;
		final Map<String, FieldDef> fields = new LinkedHashMap<>();
		final List<Child> children = new ArrayList<>();
		final List<Rec> rows = new ArrayList<>();

		FieldDef field(String name) {
			return name == null ? null : fields.get(name.toLowerCase());
		}

		/** The reference field whose relationship name is the given one. */
		FieldDef relationship(String relName) {
			for (FieldDef f : fields.values()) {
				if (f.relationshipName != null && f.relationshipName.equalsIgnoreCase(relName)) {
					return f;
				}
			}
			return null;
		}

		Child child(String relName) {
			for (Child c : children) {
				if (c.relationshipName != null && c.relationshipName.equalsIgnoreCase(relName)) {
					return c;
				}
			}
			return null;
		}
	}

	/** A field as describeSObjects reports it, plus what the stand-in needs to fill it. */
	static final class FieldDef {
		SType owner;
		String name;
		String key;
		String type;
		String label;
		int length;
		int precision;
		int scale;
		boolean nillable = true;
		boolean createable = true;
		boolean updateable = true;
		boolean unique;
		boolean idLookup;
		boolean caseSensitive;
		boolean filterable = true;
		boolean custom;
		boolean autoNumber;
		boolean htmlFormatted;
		boolean namePointing;
		boolean cascadeDelete;
		String defaultValue;
		List<String> picklist = new ArrayList<>();
		String defaultPicklist;
		List<String> referenceTo = new ArrayList<>();
		String relationshipName;
		String childRelationshipName;
		List<String> compound;
		String displayFormat;
		long autoNext = 1;

		/** text, id, int, num, bool, date, datetime or time. */
		String kind() {
			if (TEXT_TYPES.contains(type)) {
				return "text";
			}
			switch (type) {
			case "id":
			case "reference":
				return "id";
			case "int":
				return "int";
			case "double":
			case "currency":
			case "percent":
				return "num";
			case "boolean":
				return "bool";
			case "date":
				return "date";
			case "datetime":
				return "datetime";
			case "time":
				return "time";
			default:
				return "text";
			}
		}

		boolean required() {
			return !nillable && createable && !"boolean".equals(type) && !autoNumber;
		}
	}

	/** A child relationship of a parent object: the child object and its reference field. */
	static final class Child {
		SType child;
		FieldDef field;
		String relationshipName;
		boolean cascadeDelete;
	}

	/** A record: field values by lower-case field name. */
	static final class Rec {
		SType type;
		String id;
		final Map<String, Object> values = new HashMap<>();

		Object get(FieldDef f) {
			return values.get(f.key);
		}

		boolean deleted() {
			return Boolean.TRUE.equals(values.get("isdeleted"));
		}
	}

	static final class Change {
		Instant time;
		SType type;
		String id;
		boolean deleted;
	}

	static final class Login {
		String username;
		String password;
		String securityToken = "";
		String refreshToken;
		String userId;
	}

	static final class Session {
		String id;
		Login login;
	}

	/** A row-level DML error: status code, message and the fields concerned. */
	static final class RowError extends Exception {
		private static final long serialVersionUID = 1L;
		final String status;
		final List<String> fields;

		RowError(String status, String message, String... fields) {
			super(message);
			this.status = status;
			this.fields = Arrays.asList(fields);
		}
	}

	/** A relationship value given by an external id: the parent object and one of its id-lookup fields. */
	static final class ExternalRef {
		String type;
		String field;
		String value;
	}

	// ------------------------------------------------------------------ loading

	@SuppressWarnings("unchecked")
	static Org load(String json) {
		Map<String, Object> data = (Map<String, Object>) Json.parse(json);
		Org org = new Org();
		for (Object o : list(data.get("objects"))) {
			Map<String, Object> spec = (Map<String, Object>) o;
			SType t = org.addType(str(spec.get("name")), str(spec.get("label")), str(spec.get("keyPrefix")));
			t.createable = flag(spec, "createable", true);
			t.updateable = flag(spec, "updateable", true);
			t.deletable = flag(spec, "deletable", true);
			t.queryable = flag(spec, "queryable", true);
			t.retrieveable = flag(spec, "retrieveable", true);
			for (Object f : list(spec.get("fields"))) {
				org.addField(t, (Map<String, Object>) f);
			}
			org.addSystemFields(t);
		}
		org.linkChildren();
		Map<String, Object> oauth = (Map<String, Object>) data.get("oauth");
		if (oauth != null) {
			org.clientId = str(oauth.get("clientId"));
			org.clientSecret = str(oauth.get("clientSecret"));
		}
		Map<String, Object> recs = (Map<String, Object>) data.get("records");
		if (recs != null) {
			for (Map.Entry<String, Object> e : recs.entrySet()) {
				SType t = org.type(e.getKey());
				for (Object r : list(e.getValue())) {
					org.load(t, (Map<String, Object>) r);
				}
			}
		}
		for (Object r : list(data.get("reports"))) {
			Map<String, Object> spec = new LinkedHashMap<>((Map<String, Object>) r);
			Map<String, Object> source = (Map<String, Object>) spec.remove("source");
			Rec rec = org.load(org.type("Report"), spec);
			org.reportSources.put(rec.id, source);
		}
		for (Rec r : org.type("Organization").rows) {
			org.orgId = r.id;
		}
		for (Object o : list(data.get("logins"))) {
			Map<String, Object> spec = (Map<String, Object>) o;
			Login login = new Login();
			login.username = str(spec.get("username"));
			login.password = str(spec.get("password"));
			if (spec.get("securityToken") != null) {
				login.securityToken = str(spec.get("securityToken"));
			}
			login.refreshToken = str(spec.get("refreshToken"));
			for (Rec u : org.type("User").rows) {
				if (login.username.equalsIgnoreCase((String) u.values.get("username"))) {
					login.userId = u.id;
				}
			}
			if (login.userId == null) {
				throw new IllegalArgumentException("login " + login.username + " has no User record");
			}
			org.logins.add(login);
		}
		for (Object p : list(data.get("profiles"))) {
			org.profiles.add((Map<String, Object>) p);
		}
		return org;
	}

	private static List<?> list(Object o) {
		return o == null ? new ArrayList<>() : (List<?>) o;
	}

	static String str(Object o) {
		if (o == null) {
			return null;
		}
		return o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
	}

	private static boolean flag(Map<String, Object> spec, String key, boolean dflt) {
		Object v = spec.get(key);
		return v == null ? dflt : Boolean.TRUE.equals(v);
	}

	private static int num(Map<String, Object> spec, String key, int dflt) {
		Object v = spec.get(key);
		return v == null ? dflt : ((BigDecimal) v).intValue();
	}

	/** A record of the data file, stored as given (audit fields default to the start time). */
	private Rec load(SType t, Map<String, Object> spec) {
		Rec r = new Rec();
		r.type = t;
		String id = str(spec.get("Id"));
		r.id = id == null ? newId(t) : normId(id);
		for (Map.Entry<String, Object> e : spec.entrySet()) {
			FieldDef f = t.field(e.getKey());
			if (f == null) {
				throw new IllegalArgumentException("no field " + e.getKey() + " on " + t.name);
			}
			if (e.getValue() != null && !"id".equals(f.type)) {
				try {
					r.values.put(f.key, "reference".equals(f.type) ? normId(str(e.getValue())) : parse(f, str(e.getValue())));
				} catch (RowError err) {
					throw new IllegalArgumentException(t.name + " " + r.id + ": " + err.getMessage());
				}
			}
		}
		r.values.put("id", r.id);
		r.values.putIfAbsent("isdeleted", Boolean.FALSE);
		for (String audit : new String[] {"createddate", "lastmodifieddate", "systemmodstamp"}) {
			r.values.putIfAbsent(audit, startTime);
		}
		SType users = types.get("user");
		String firstUser = users == null || users.rows.isEmpty() ? r.id : users.rows.get(0).id;
		r.values.putIfAbsent("createdbyid", firstUser);
		r.values.putIfAbsent("lastmodifiedbyid", firstUser);
		fillDefaults(t, r, firstUser);
		t.rows.add(r);
		records.put(r.id, r);
		return r;
	}

	SType addType(String name, String label, String keyPrefix) {
		SType t = new SType();
		t.name = name;
		t.label = label == null ? name : label;
		t.keyPrefix = keyPrefix;
		t.custom = name.endsWith("__c");
		types.put(name.toLowerCase(), t);
		return t;
	}

	/**
	 * Adds a field from its specification: name, type, label, length, precision, scale, required,
	 * unique, externalId, caseSensitive, createable, updateable, filterable, defaultValue, picklist,
	 * defaultPicklist, referenceTo, relationshipName, childRelationshipName, cascadeDelete,
	 * compound, autoNumber, displayFormat, htmlFormatted.
	 */
	@SuppressWarnings("unchecked")
	FieldDef addField(SType t, Map<String, Object> spec) {
		FieldDef f = new FieldDef();
		f.owner = t;
		f.name = str(spec.get("name"));
		f.key = f.name.toLowerCase();
		f.type = str(spec.get("type"));
		f.label = spec.get("label") == null ? f.name : str(spec.get("label"));
		f.custom = f.name.endsWith("__c");
		f.length = num(spec, "length", defaultLength(f.type));
		f.precision = num(spec, "precision", "double".equals(f.type) || "currency".equals(f.type) ? 18 : 0);
		f.scale = num(spec, "scale", 0);
		f.nillable = !flag(spec, "required", false) && !"boolean".equals(f.type);
		f.unique = flag(spec, "unique", false);
		f.idLookup = flag(spec, "externalId", false);
		f.caseSensitive = flag(spec, "caseSensitive", false);
		f.createable = flag(spec, "createable", true);
		f.updateable = flag(spec, "updateable", true);
		f.filterable = flag(spec, "filterable", true);
		f.htmlFormatted = flag(spec, "htmlFormatted", false);
		f.autoNumber = flag(spec, "autoNumber", false);
		f.cascadeDelete = flag(spec, "cascadeDelete", false);
		f.displayFormat = str(spec.get("displayFormat"));
		if (spec.get("startingNumber") != null) {
			f.autoNext = num(spec, "startingNumber", 1);
		}
		if (f.autoNumber) {
			f.createable = false;
			f.updateable = false;
			f.nillable = false;
			f.idLookup = true;
		}
		f.defaultValue = str(spec.get("defaultValue"));
		for (Object p : list(spec.get("picklist"))) {
			f.picklist.add(str(p));
		}
		f.defaultPicklist = str(spec.get("defaultPicklist"));
		for (Object r : list(spec.get("referenceTo"))) {
			f.referenceTo.add(str(r));
		}
		f.relationshipName = str(spec.get("relationshipName"));
		f.childRelationshipName = str(spec.get("childRelationshipName"));
		if (spec.get("compound") != null) {
			f.compound = (List<String>) spec.get("compound");
			f.createable = false;
			f.updateable = false;
		}
		t.fields.put(f.key, f);
		return f;
	}

	private static int defaultLength(String type) {
		switch (type) {
		case "id":
		case "reference":
			return 18;
		case "email":
			return 80;
		case "phone":
			return 40;
		case "encryptedstring":
			return 175;
		case "string":
		case "picklist":
		case "multipicklist":
		case "combobox":
		case "textarea":
		case "url":
			return 255;
		default:
			return 0;
		}
	}

	/** Id and IsDeleted first, the audit fields last, as every object has them. */
	void addSystemFields(SType t) {
		Map<String, FieldDef> declared = new LinkedHashMap<>(t.fields);
		t.fields.clear();
		system(t, declared, "Id", "id", "Record ID", null, null);
		system(t, declared, "IsDeleted", "boolean", "Deleted", null, null);
		t.fields.putAll(declared);
		system(t, declared, "CreatedDate", "datetime", "Created Date", null, null);
		system(t, declared, "CreatedById", "reference", "Created By ID", "User", "CreatedBy");
		system(t, declared, "LastModifiedDate", "datetime", "Last Modified Date", null, null);
		system(t, declared, "LastModifiedById", "reference", "Last Modified By ID", "User", "LastModifiedBy");
		system(t, declared, "SystemModstamp", "datetime", "System Modstamp", null, null);
	}

	private void system(SType t, Map<String, FieldDef> declared, String name, String type, String label, String ref,
			String rel) {
		if (declared.containsKey(name.toLowerCase())) {
			return;
		}
		Map<String, Object> spec = new LinkedHashMap<>();
		spec.put("name", name);
		spec.put("type", type);
		spec.put("label", label);
		spec.put("required", Boolean.TRUE);
		spec.put("createable", Boolean.FALSE);
		spec.put("updateable", Boolean.FALSE);
		if (ref != null) {
			spec.put("referenceTo", Arrays.asList(ref));
			spec.put("relationshipName", rel);
		}
		FieldDef f = addField(t, spec);
		f.idLookup = "id".equals(type);
	}

	/**
	 * Rebuilds every object's child relationships from the reference fields; as Salesforce does, a
	 * field that names no child relationship is listed too, with no relationshipName.
	 */
	void linkChildren() {
		for (SType t : types.values()) {
			t.children.clear();
		}
		for (SType t : types.values()) {
			for (FieldDef f : t.fields.values()) {
				for (String target : f.referenceTo) {
					SType parent = types.get(target.toLowerCase());
					if (parent != null) {
						Child c = new Child();
						c.child = t;
						c.field = f;
						c.relationshipName = f.childRelationshipName;
						c.cascadeDelete = f.cascadeDelete;
						parent.children.add(c);
					}
				}
			}
		}
	}

	SType type(String name) {
		SType t = name == null ? null : types.get(name.toLowerCase());
		if (t == null) {
			throw Fault.noSuchType(name);
		}
		return t;
	}

	SType findType(String name) {
		return name == null ? null : types.get(name.toLowerCase());
	}

	// ------------------------------------------------------------------ ids, logins, sessions

	/** A new 18-character id with the object's key prefix. */
	String newId(SType t) {
		String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		long n = ++idCounter;
		char[] body = new char[10];
		for (int i = 9; i >= 0; i--) {
			body[i] = digits.charAt((int) (n % 62));
			n /= 62;
		}
		return normId(t.keyPrefix + "5g" + new String(body));
	}

	/** The 18-character form of a 15- or 18-character id, or null when the text is no id. */
	static String normId(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18) || !id.chars().allMatch(Character::isLetterOrDigit)) {
			return null;
		}
		String base = id.substring(0, 15);
		StringBuilder suffix = new StringBuilder();
		for (int chunk = 0; chunk < 3; chunk++) {
			int bits = 0;
			for (int i = 0; i < 5; i++) {
				char c = base.charAt(chunk * 5 + i);
				if (c >= 'A' && c <= 'Z') {
					bits |= 1 << i;
				}
			}
			suffix.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345".charAt(bits));
		}
		return base + suffix;
	}

	/** The record with the id (15 or 18 characters), deleted ones included, or null. */
	Rec rec(String id) {
		String norm = normId(id);
		return norm == null ? null : records.get(norm);
	}

	SType typeOfId(String id) {
		for (SType t : types.values()) {
			if (t.keyPrefix != null && id.startsWith(t.keyPrefix)) {
				return t;
			}
		}
		return null;
	}

	Login login(String username, String password) {
		for (Login l : logins) {
			if (l.username.equalsIgnoreCase(username) && (l.password + l.securityToken).equals(password)) {
				return l;
			}
		}
		return null;
	}

	Session newSession(Login login) {
		StringBuilder sb = new StringBuilder(orgId.substring(0, 15)).append('!');
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < 96; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		Session s = new Session();
		s.id = sb.toString();
		s.login = login;
		sessions.put(s.id, s);
		return s;
	}

	/** The session of a session id or OAuth access token, or null. */
	Session session(String id) {
		return id == null ? null : sessions.get(id.trim());
	}

	Rec user(Session s) {
		return records.get(s.login.userId);
	}

	Rec organization() {
		return records.get(orgId);
	}

	// ------------------------------------------------------------------ values

	/** Converts the text of a value (SOAP, CSV, data file) to what is stored for the field. */
	static Object parse(FieldDef f, String text) throws RowError {
		String kind = f.kind();
		try {
			switch (kind) {
			case "text":
				if (f.length > 0 && text.length() > f.length) {
					throw new RowError("STRING_TOO_LONG", f.label + ": data value too large: " + text + " (max length="
							+ f.length + ")", f.name);
				}
				return text;
			case "id":
				String id = normId(text);
				if (id == null) {
					throw new RowError("MALFORMED_ID", f.label + ": id value of incorrect type: " + text, f.name);
				}
				return id;
			case "int":
				BigDecimal i = new BigDecimal(text.trim());
				if (i.stripTrailingZeros().scale() > 0) {
					throw new NumberFormatException();
				}
				if (i.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
					throw new RowError("NUMBER_OUTSIDE_VALID_RANGE", f.label + ": value outside of valid range on numeric field: "
							+ text, f.name);
				}
				return new BigDecimal(i.toBigInteger());
			case "num":
				BigDecimal d = new BigDecimal(text.trim());
				if (f.precision > 0) {
					d = d.setScale(f.scale, RoundingMode.HALF_UP);
					if (d.precision() - d.scale() > f.precision - f.scale) {
						throw new RowError("NUMBER_OUTSIDE_VALID_RANGE", f.label + ": value outside of valid range on numeric field: "
								+ text, f.name);
					}
				}
				return d;
			case "bool":
				if (text.equalsIgnoreCase("true") || text.equals("1")) {
					return Boolean.TRUE;
				}
				if (text.equalsIgnoreCase("false") || text.equals("0")) {
					return Boolean.FALSE;
				}
				throw new NumberFormatException();
			case "date":
				return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
			case "datetime":
				return parseDateTime(text);
			case "time":
				return LocalTime.parse(text.endsWith("Z") ? text.substring(0, text.length() - 1) : text);
			default:
				return text;
			}
		} catch (RowError e) {
			throw e;
		} catch (RuntimeException e) {
			throw new RowError("INVALID_TYPE_ON_FIELD_IN_RECORD", f.label + ": value not of required type: " + text, f.name);
		}
	}

	static Instant parseDateTime(String text) {
		if (text.length() == 10) {
			return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant();
		}
		String t = text.endsWith("Z") ? text.substring(0, text.length() - 1) + "+00:00" : text;
		if (t.matches(".*[+-]\\d{4}$")) {
			t = t.substring(0, t.length() - 2) + ":" + t.substring(t.length() - 2);
		}
		return OffsetDateTime.parse(t).toInstant().truncatedTo(ChronoUnit.MILLIS);
	}

	/** The text of a stored value as SOAP and CSV carry it, null for null. */
	static String format(FieldDef f, Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) v;
			if ("int".equals(f.kind())) {
				return d.toBigInteger().toString();
			}
			d = d.stripTrailingZeros();
			return d.scale() <= 0 ? d.toBigInteger() + ".0" : d.toPlainString();
		}
		if (v instanceof Instant) {
			return DATETIME.format((Instant) v);
		}
		if (v instanceof LocalTime) {
			return DateTimeFormatter.ofPattern("HH:mm:ss.SSS").format((LocalTime) v) + "Z";
		}
		return v.toString();
	}

	/** A stored value as the REST API writes it in JSON. */
	static Object jsonValue(FieldDef f, Object v) {
		if (v instanceof Instant) {
			return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC).format((Instant) v);
		}
		if (v instanceof LocalDate || v instanceof LocalTime) {
			return format(f, v);
		}
		return v;
	}

	// ------------------------------------------------------------------ DML

	/** Creates a record from field values (text or ExternalRef) and fields to null; returns its id. */
	String create(SType t, Map<String, Object> input, List<String> toNull, Session s) throws RowError {
		if (!t.createable) {
			throw new RowError("INVALID_TYPE", "entity type cannot be inserted: " + t.name);
		}
		Rec r = new Rec();
		r.type = t;
		apply(r, input, toNull, true);
		String userId = s.login.userId;
		fillDefaults(t, r, userId);
		List<String> missing = new ArrayList<>();
		for (FieldDef f : t.fields.values()) {
			if (f.required() && r.get(f) == null && !f.name.equals("Id")) {
				missing.add(f.name);
			}
		}
		if (!missing.isEmpty()) {
			throw new RowError("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing,
					missing.toArray(new String[0]));
		}
		checkUnique(r);
		for (FieldDef f : t.fields.values()) {
			if (f.autoNumber && r.get(f) == null) {
				String format = f.displayFormat == null ? "{0}" : f.displayFormat;
				String n = Long.toString(f.autoNext++);
				int open = format.indexOf('{');
				int close = format.indexOf('}');
				if (open >= 0 && close > open) {
					String zeros = format.substring(open + 1, close);
					while (n.length() < zeros.length()) {
						n = "0" + n;
					}
					n = format.substring(0, open) + n + format.substring(close + 1);
				}
				r.values.put(f.key, n);
			}
		}
		r.id = newId(t);
		Instant now = now();
		r.values.put("id", r.id);
		r.values.put("isdeleted", Boolean.FALSE);
		r.values.put("createddate", now);
		r.values.put("createdbyid", userId);
		stamp(r, userId, now);
		t.rows.add(r);
		records.put(r.id, r);
		log(r, false, now);
		return r.id;
	}

	/** Updates a record by id with field values and fields to null. */
	void update(SType t, String id, Map<String, Object> input, List<String> toNull, Session s) throws RowError {
		if (id == null || id.isEmpty()) {
			throw new RowError("MISSING_ARGUMENT", "Id not specified in an update call");
		}
		Rec r = existing(t, id);
		if (r.type.name.equals("Lead") && Boolean.TRUE.equals(r.values.get("isconverted"))) {
			throw new RowError("CANNOT_UPDATE_CONVERTED_LEAD", "cannot reference converted lead");
		}
		Rec copy = new Rec();
		copy.type = r.type;
		copy.id = r.id;
		copy.values.putAll(r.values);
		apply(copy, input, toNull, false);
		compound(copy);
		checkUnique(copy);
		r.values.putAll(copy.values);
		r.values.keySet().retainAll(copy.values.keySet());
		Instant now = now();
		stamp(r, s.login.userId, now);
		log(r, false, now);
	}

	/** Creates or updates by an id-lookup field; returns the id and whether it was created. */
	Object[] upsert(SType t, String extField, Map<String, Object> input, List<String> toNull, Session s)
			throws RowError {
		FieldDef key = t.field(extField);
		Object value = null;
		String given = null;
		for (Map.Entry<String, Object> e : input.entrySet()) {
			if (e.getKey().equalsIgnoreCase(extField) && e.getValue() instanceof String) {
				given = (String) e.getValue();
			}
		}
		if (given == null || given.isEmpty()) {
			if (key.name.equals("Id")) {
				Map<String, Object> rest = new LinkedHashMap<>(input);
				rest.keySet().removeIf(k -> k.equalsIgnoreCase("Id"));
				return new Object[] {create(t, rest, toNull, s), Boolean.TRUE};
			}
			throw new RowError("MISSING_ARGUMENT", key.name + " not specified", key.name);
		}
		value = key.name.equals("Id") ? normId(given) : parse(key, given);
		List<Rec> matches = new ArrayList<>();
		for (Rec r : t.rows) {
			if (!r.deleted() && same(key, r.get(key), value)) {
				matches.add(r);
			}
		}
		if (matches.size() > 1) {
			List<String> ids = new ArrayList<>();
			for (Rec r : matches) {
				ids.add(r.id);
			}
			throw new RowError("DUPLICATE_EXTERNAL_ID", key.label + ": more than one record found for external id field: "
					+ ids, key.name);
		}
		Map<String, Object> rest = new LinkedHashMap<>(input);
		if (matches.isEmpty()) {
			if (key.name.equals("Id")) {
				throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "Id");
			}
			return new Object[] {create(t, rest, toNull, s), Boolean.TRUE};
		}
		rest.keySet().removeIf(k -> k.equalsIgnoreCase("Id"));
		if (!key.updateable) {
			rest.keySet().removeIf(k -> k.equalsIgnoreCase(extField));
		}
		update(t, matches.get(0).id, rest, toNull, s);
		return new Object[] {matches.get(0).id, Boolean.FALSE};
	}

	/** Sets fields that callers may not write (a lead's conversion fields), stamping and logging the change. */
	void systemSet(Rec r, Map<String, Object> values, Session s) {
		for (Map.Entry<String, Object> e : values.entrySet()) {
			r.values.put(r.type.field(e.getKey()).key, e.getValue());
		}
		Instant now = now();
		stamp(r, s.login.userId, now);
		log(r, false, now);
	}

	/** Moves a record, and the children its cascading relationships hold, to the recycle bin. */
	void delete(String id, Session s) throws RowError {
		Rec r = existing(null, id);
		if (!r.type.deletable) {
			throw new RowError("INSUFFICIENT_ACCESS_OR_READONLY", "insufficient access rights on object id");
		}
		cascade(r, s.login.userId, now());
	}

	private void cascade(Rec r, String userId, Instant now) {
		r.values.put("isdeleted", Boolean.TRUE);
		stamp(r, userId, now);
		log(r, true, now);
		for (Child c : r.type.children) {
			if (c.cascadeDelete) {
				for (Rec child : new ArrayList<>(c.child.rows)) {
					if (!child.deleted() && r.id.equals(child.get(c.field))) {
						cascade(child, userId, now);
					}
				}
			}
		}
	}

	/** Removes a deleted record for good; false when it is not in the recycle bin. */
	boolean purge(String id) {
		Rec r = rec(id);
		if (r == null || !r.deleted()) {
			return false;
		}
		records.remove(r.id);
		r.type.rows.remove(r);
		return true;
	}

	/** The live record of an id (of the given object when t is not null). */
	Rec existing(SType t, String id) throws RowError {
		String norm = normId(id);
		if (norm == null) {
			throw new RowError("MALFORMED_ID", "malformed id " + id);
		}
		Rec r = records.get(norm);
		if (r == null || (t != null && r.type != t)) {
			if (t != null && !norm.startsWith(t.keyPrefix)) {
				throw new RowError("MALFORMED_ID", t.label + " ID: id value of incorrect type: " + id, "Id");
			}
			throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id");
		}
		if (r.deleted()) {
			throw new RowError("ENTITY_IS_DELETED", "entity is deleted");
		}
		return r;
	}

	private void apply(Rec r, Map<String, Object> input, List<String> toNull, boolean insert) throws RowError {
		SType t = r.type;
		for (Map.Entry<String, Object> e : input.entrySet()) {
			String name = e.getKey();
			if (e.getValue() == null) {
				continue;
			}
			if (e.getValue() instanceof ExternalRef) {
				FieldDef rel = t.relationship(name);
				if (rel == null) {
					throw new RowError("INVALID_FIELD", "No such column '" + name + "' on sobject of type " + t.name, name);
				}
				checkWritable(rel, insert);
				r.values.put(rel.key, resolve(rel, (ExternalRef) e.getValue()));
				continue;
			}
			FieldDef f = t.field(name);
			if (f == null) {
				throw new RowError("INVALID_FIELD", "No such column '" + name + "' on sobject of type " + t.name, name);
			}
			if (f.name.equals("Id")) {
				if (insert && e.getValue() != null && !e.getValue().toString().isEmpty()) {
					throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "cannot specify Id in an insert call", "Id");
				}
				continue;
			}
			checkWritable(f, insert);
			String text = (String) e.getValue();
			if ("reference".equals(f.type)) {
				r.values.put(f.key, reference(f, text));
			} else {
				r.values.put(f.key, parse(f, text));
			}
		}
		for (String name : toNull) {
			FieldDef f = t.field(name);
			if (f == null) {
				throw new RowError("INVALID_FIELD", "No such column '" + name + "' on sobject of type " + t.name, name);
			}
			checkWritable(f, insert);
			if (!f.nillable && !insert) {
				throw new RowError("REQUIRED_FIELD_MISSING", "Required fields are missing: [" + f.name + "]", f.name);
			}
			r.values.remove(f.key);
		}
	}

	private static void checkWritable(FieldDef f, boolean insert) throws RowError {
		if (insert ? !f.createable : !f.updateable) {
			throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name
					+ ". Please check the security settings of this field and verify that it is read/write for your profile"
					+ " or permission set.", f.name);
		}
	}

	/** Checks an id given for a reference field: well formed, of a referenced object, live. */
	private String reference(FieldDef f, String text) throws RowError {
		if (text.isEmpty()) {
			return null;
		}
		String id = normId(text);
		if (id == null) {
			throw new RowError("MALFORMED_ID", f.label + ": id value of incorrect type: " + text, f.name);
		}
		Rec target = records.get(id);
		SType byPrefix = target != null ? target.type : typeOfId(id);
		if (byPrefix == null || !containsIgnoreCase(f.referenceTo, byPrefix.name)) {
			throw new RowError("FIELD_INTEGRITY_EXCEPTION", f.label + ": id value of incorrect type: " + text, f.name);
		}
		if (target == null) {
			throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", f.name);
		}
		if (target.deleted()) {
			throw new RowError("ENTITY_IS_DELETED", "entity is deleted", f.name);
		}
		return id;
	}

	private String resolve(FieldDef rel, ExternalRef ref) throws RowError {
		SType target = findType(ref.type != null ? ref.type : rel.referenceTo.get(0));
		FieldDef key = target == null ? null : target.field(ref.field);
		if (key == null || !key.idLookup) {
			throw new RowError("INVALID_FIELD", "Foreign key external ID: " + ref.value + " not found for field " + ref.field
					+ " in entity " + (target == null ? ref.type : target.name), rel.name);
		}
		Object value = key.name.equals("Id") ? normId(ref.value) : parse(key, ref.value);
		String found = null;
		for (Rec r : target.rows) {
			if (!r.deleted() && same(key, r.get(key), value)) {
				if (found != null) {
					throw new RowError("DUPLICATE_EXTERNAL_ID", key.label + ": more than one record found for external id field",
							rel.name);
				}
				found = r.id;
			}
		}
		if (found == null) {
			throw new RowError("INVALID_FIELD", "Foreign key external ID: " + ref.value + " not found for field " + key.name
					+ " in entity " + target.name, rel.name);
		}
		return found;
	}

	private static boolean containsIgnoreCase(List<String> list, String s) {
		for (String x : list) {
			if (x.equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	/** Equal stored values; text compares without case unless the field is case sensitive. */
	static boolean same(FieldDef f, Object a, Object b) {
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof String && b instanceof String && !f.caseSensitive && !"id".equals(f.kind())) {
			return ((String) a).equalsIgnoreCase((String) b);
		}
		if (a instanceof BigDecimal && b instanceof BigDecimal) {
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		}
		return a.equals(b);
	}

	private void checkUnique(Rec r) throws RowError {
		for (FieldDef f : r.type.fields.values()) {
			Object v = r.get(f);
			if (!f.unique || v == null) {
				continue;
			}
			for (Rec other : r.type.rows) {
				if (other != r && !other.id.equals(r.id) && !other.deleted() && same(f, other.get(f), v)) {
					throw new RowError("DUPLICATE_VALUE", "duplicate value found: " + f.name
							+ " duplicates value on record with id: " + other.id, f.name);
				}
			}
		}
	}

	/** Default values, booleans, picklist defaults, the owner and compound names. */
	private void fillDefaults(SType t, Rec r, String userId) {
		for (FieldDef f : t.fields.values()) {
			if (r.values.containsKey(f.key)) {
				continue;
			}
			if (f.defaultValue != null) {
				try {
					String literal = f.defaultValue;
					if (literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'")) {
						literal = literal.substring(1, literal.length() - 1);
					} else if (literal.length() > 1 && literal.startsWith("\"") && literal.endsWith("\"")) {
						literal = literal.substring(1, literal.length() - 1);
					}
					r.values.put(f.key, parse(f, literal));
				} catch (RowError e) {
					// a default that does not fit the field is left out, as a formula error would be
				}
			} else if ("boolean".equals(f.type)) {
				r.values.put(f.key, Boolean.FALSE);
			} else if (f.defaultPicklist != null) {
				r.values.put(f.key, f.defaultPicklist);
			} else if (f.name.equals("OwnerId") && f.referenceTo.contains("User")) {
				r.values.put(f.key, userId);
			}
		}
		compound(r);
	}

	private static void compound(Rec r) {
		for (FieldDef f : r.type.fields.values()) {
			if (f.compound != null) {
				StringBuilder sb = new StringBuilder();
				for (String part : f.compound) {
					Object v = r.values.get(part.toLowerCase());
					if (v != null) {
						sb.append(sb.length() > 0 ? " " : "").append(v);
					}
				}
				r.values.put(f.key, sb.length() == 0 ? null : sb.toString());
			}
		}
	}

	private static void stamp(Rec r, String userId, Instant now) {
		r.values.put("lastmodifieddate", now);
		r.values.put("lastmodifiedbyid", userId);
		r.values.put("systemmodstamp", now);
	}

	private void log(Rec r, boolean deleted, Instant now) {
		Change c = new Change();
		c.time = now;
		c.type = r.type;
		c.id = r.id;
		c.deleted = deleted;
		changes.add(c);
	}

	/** The current time; never earlier than the last change logged. */
	Instant now() {
		Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
		if (!changes.isEmpty() && now.isBefore(changes.get(changes.size() - 1).time)) {
			now = changes.get(changes.size() - 1).time;
		}
		return now;
	}

	/** Ids of the object's live records created or changed in [start, end), in change order. */
	List<String> updatedIds(SType t, Instant start, Instant end) {
		List<String> ids = new ArrayList<>();
		for (Change c : changes) {
			if (c.type == t && !c.deleted && !c.time.isBefore(start) && c.time.isBefore(end) && !ids.contains(c.id)) {
				Rec r = records.get(c.id);
				if (r != null && !r.deleted()) {
					ids.add(c.id);
				}
			}
		}
		return ids;
	}

	/** Deletions of the object's records in [start, end): id and time. */
	List<Change> deletions(SType t, Instant start, Instant end) {
		List<Change> list = new ArrayList<>();
		for (Change c : changes) {
			if (c.type == t && c.deleted && !c.time.isBefore(start) && c.time.isBefore(end)) {
				list.add(c);
			}
		}
		return list;
	}
}
