/*
 * Stand-in for Salesforce (not the real service): OAuth, the identity and userinfo URLs, the REST
 * query the driver sends, sObject rows over REST, and reports (CSV export, parameter page, analytics describe).
 */
package com.ellefen.standin;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ellefen.standin.Org.FieldDef;
import com.ellefen.standin.Org.Rec;
import com.ellefen.standin.Org.Session;

/**
 * The REST side of the stand-in. Access tokens are session ids, so a token from the OAuth flow
 * also works for SOAP and Bulk calls, and a SOAP session id works here.
 */
final class WebApi {

	/** Report filter operators: URL code, report metadata name, SOQL operator, label. */
	private static final String[][] OPERATORS = {{"eq", "equals", "=", "equals"}, {"ne", "notEqual", "!=", "not equal to"},
			{"lt", "lessThan", "<", "less than"}, {"gt", "greaterThan", ">", "greater than"},
			{"le", "lessOrEqual", "<=", "less or equal"}, {"ge", "greaterOrEqual", ">=", "greater or equal"},
			{"co", "contains", "LIKE", "contains"}, {"sw", "startsWith", "LIKE", "starts with"}};

	private final Org org;

	WebApi(Org org) {
		this.org = org;
	}

	private static StandIn.Reply json(int status, Object value) {
		return new StandIn.Reply(status, "application/json;charset=UTF-8", Json.write(value));
	}

	private static StandIn.Reply invalidSession() {
		return json(401, List.of(Json.obj("message", "Session expired or invalid", "errorCode", "INVALID_SESSION_ID")));
	}

	// ------------------------------------------------------------------ OAuth

	/** POST /services/oauth2/token with the password or refresh_token grant. */
	StandIn.Reply token(Map<String, String> form, String base) {
		String grant = form.get("grant_type");
		String clientId = form.get("client_id");
		String secret = form.get("client_secret");
		if (clientId == null || (org.clientId != null && !org.clientId.equals(clientId))) {
			return json(400, Json.obj("error", "invalid_client_id", "error_description", "client identifier invalid"));
		}
		if (secret != null && !secret.isEmpty() && org.clientSecret != null && !org.clientSecret.equals(secret)) {
			return json(400, Json.obj("error", "invalid_client", "error_description", "invalid client credentials"));
		}
		Org.Login login = null;
		if ("password".equals(grant)) {
			login = org.login(String.valueOf(form.get("username")), String.valueOf(form.get("password")));
			if (login == null) {
				return json(400, Json.obj("error", "invalid_grant", "error_description", "authentication failure"));
			}
		} else if ("refresh_token".equals(grant)) {
			for (Org.Login l : org.logins) {
				if (l.refreshToken != null && l.refreshToken.equals(form.get("refresh_token"))) {
					login = l;
				}
			}
			if (login == null) {
				return json(400, Json.obj("error", "invalid_grant", "error_description", "expired access/refresh token"));
			}
		} else {
			return json(400, Json.obj("error", "unsupported_grant_type", "error_description", "grant type not supported"));
		}
		Session s = org.newSession(login);
		Map<String, Object> answer = Json.obj("access_token", s.id, "instance_url", base, "id", identityUrl(base, login),
				"token_type", "Bearer", "issued_at", String.valueOf(System.currentTimeMillis()), "signature",
				java.util.Base64.getEncoder().encodeToString(s.id.substring(0, 32).getBytes()), "scope", "api refresh_token");
		if ("password".equals(grant) && login.refreshToken != null) {
			answer.put("refresh_token", login.refreshToken);
		}
		return json(200, answer);
	}

	private String identityUrl(String base, Org.Login login) {
		return base + "/id/" + org.orgId + "/" + login.userId;
	}

	private Map<String, Object> urls(String base) {
		String org15 = org.orgId.substring(0, 15);
		String rest = base + "/services/data/v{version}/";
		return Json.obj("enterprise", base + "/services/Soap/c/{version}/" + org15, "metadata",
				base + "/services/Soap/m/{version}/" + org15, "partner", base + "/services/Soap/u/{version}/" + org15,
				"rest", rest, "sobjects", rest + "sobjects/", "search", rest + "search/", "query", rest + "query/");
	}

	/** GET /id/<org>/<user>: the identity of the token's user. */
	StandIn.Reply identity(String orgId, String userId, String token, String base) {
		Session s = org.session(token);
		Rec user = org.rec(userId);
		if (s == null) {
			return new StandIn.Reply(403, "text/plain", "Bad_OAuth_Token");
		}
		if (user == null || !org.orgId.equals(Org.normId(orgId)) || !"User".equals(user.type.name)) {
			return new StandIn.Reply(404, "text/plain", "Bad_Id");
		}
		Object locale = user.values.get("localesidkey");
		Map<String, Object> id = Json.obj("id", base + "/id/" + org.orgId + "/" + user.id, "asserted_user", Boolean.TRUE,
				"user_id", user.id, "organization_id", org.orgId, "username", user.values.get("username"),
				"nick_name", user.values.get("alias"), "display_name", user.values.get("name"),
				"email", user.values.get("email"), "active", Boolean.TRUE, "user_type", "STANDARD",
				"language", user.values.get("languagelocalekey"), "locale", locale == null ? "en_US" : locale,
				"utcOffset", 0, "urls", urls(base));
		return json(200, id);
	}

	/** GET /services/oauth2/userinfo: the OpenID Connect claims of the token's user. */
	StandIn.Reply userinfo(String token, String base) {
		Session s = org.session(token);
		if (s == null) {
			return json(403, Json.obj("error", "Bad_OAuth_Token"));
		}
		Rec user = org.user(s);
		Object locale = user.values.get("localesidkey");
		return json(200, Json.obj("sub", identityUrl(base, s.login), "user_id", user.id, "organization_id", org.orgId,
				"preferred_username", user.values.get("username"), "nickname", user.values.get("alias"),
				"name", user.values.get("name"), "email", user.values.get("email"), "email_verified", Boolean.TRUE,
				"given_name", user.values.get("firstname"), "family_name", user.values.get("lastname"),
				"zoneinfo", user.values.get("timezonesidkey"), "locale", locale == null ? "en_US" : locale,
				"active", Boolean.TRUE, "user_type", "STANDARD", "urls", urls(base)));
	}

	// ------------------------------------------------------------------ REST query

	/** GET /services/data/v<version>/query?q=...: the records as JSON, all in one answer. */
	StandIn.Reply query(String soql, String token, String version) {
		if (org.session(token) == null) {
			return invalidSession();
		}
		try {
			Soql.Query q = Soql.parse(org, soql);
			List<Rec> rows = Soql.rows(org, q, false);
			List<Object> records = new ArrayList<>();
			if (!q.count) {
				Soql.Rel shape = Soql.shape(q);
				for (Rec r : rows) {
					records.add(record(r, shape, version));
				}
			}
			return json(200, Json.obj("totalSize", rows.size(), "done", Boolean.TRUE, "records", records));
		} catch (Fault f) {
			return json(400, List.of(Json.obj("message", f.getMessage(), "errorCode", f.code)));
		}
	}

	private Map<String, Object> record(Rec r, Soql.Rel shape, String version) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("attributes", Json.obj("type", r.type.name, "url", "/services/data/v" + version + "/sobjects/" + r.type.name
				+ "/" + r.id));
		for (Object part : shape.parts) {
			if (part instanceof FieldDef) {
				FieldDef f = r.type.field(((FieldDef) part).name);
				m.put(((FieldDef) part).name, f == null ? null : Org.jsonValue(f, r.get(f)));
			} else if (part instanceof Soql.Rel) {
				Soql.Rel rel = (Soql.Rel) part;
				Rec parent = Soql.follow(org, r, rel.hop);
				m.put(rel.hop.relationshipName, parent == null ? null : record(parent, rel, version));
			} else {
				Soql.Query sub = (Soql.Query) part;
				List<Rec> kids = Soql.children(org, sub, r, false);
				List<Object> list = new ArrayList<>();
				Soql.Rel subShape = Soql.shape(sub);
				for (Rec kid : kids) {
					list.add(record(kid, subShape, version));
				}
				m.put(sub.child.relationshipName, kids.isEmpty() ? null
						: Json.obj("totalSize", kids.size(), "done", Boolean.TRUE, "records", list));
			}
		}
		return m;
	}

	// ------------------------------------------------------------------ sObject rows

	/**
	 * /services/data/v<version>/sobjects/<object>[/<id>]: GET lists the records (limit and offset
	 * page through them in insertion order, fields picks the fields; as XML for <object>.xml, CSV
	 * for <object>.csv; not a Salesforce answer, which describes the object there) or reads one, POST creates, PATCH updates and DELETE deletes one.
	 * Takes a session or access token, or Basic user name and password (with security token).
	 */
	StandIn.Reply sobjects(String method, String object, String id, Map<String, String> params, byte[] body,
			String token, String authorization) {
		Session s = org.session(token);
		if (s == null && authorization != null && authorization.startsWith("Basic ")) {
			String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			Org.Login login = colon < 0 ? null : org.login(pair.substring(0, colon), pair.substring(colon + 1));
			for (Session open : org.sessions.values()) {
				s = s == null && open.login == login ? open : s;
			}
			s = s == null && login != null ? org.newSession(login) : s;
		}
		if (s == null) {
			return invalidSession();
		}
		List<String> toNull = new ArrayList<>();
		String format = object.endsWith(".xml") || object.endsWith(".csv") ? object.substring(object.length() - 3) : "json";
		object = format.equals("json") ? object : object.substring(0, object.length() - 4);
		try {
			Org.SType t = org.type(object);
			if (id == null && method.equals("GET")) {
				List<Rec> live = new ArrayList<>();
				for (Rec r : t.rows) {
					if (!r.deleted()) {
						live.add(r);
					}
				}
				int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
				int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : live.size();
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Rec r : live.subList(Math.min(offset, live.size()), Math.min(offset + limit, live.size()))) {
					rows.add(fields(r, params.get("fields")));
				}
				if (format.equals("xml")) {
					StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><totalSize>")
							.append(live.size()).append("</totalSize>");
					for (Map<String, Object> row : rows) {
						xml.append("<records>");
						for (Map.Entry<String, Object> e : row.entrySet()) {
							xml.append('<').append(e.getKey()).append(e.getValue() == null ? " xsi:nil=\"true\"/>" : ">"
									+ Xml.esc(Org.str(e.getValue())) + "</" + e.getKey() + ">");
						}
						xml.append("</records>");
					}
					return new StandIn.Reply(200, "application/xml; charset=UTF-8", xml.append("</result>").toString());
				}
				if (format.equals("csv")) {
					// a header line, then a line a row; a field is quoted only where it holds a comma, quote or line end
					StringBuilder csv = new StringBuilder();
					for (Map<String, Object> row : rows) {
						List<Object> lines = csv.length() == 0 ? List.of(row.keySet(), row.values()) : List.of(row.values());
						for (Object line : lines) {
							String sep = "";
							for (Object value : (Iterable<?>) line) {
								String text = value == null ? "" : Org.str(value);
								boolean quote = text.matches("(?s).*[,\"\r\n].*");
								csv.append(sep).append(quote ? '"' + text.replace("\"", "\"\"") + '"' : text);
								sep = ",";
							}
							csv.append("\r\n");
						}
					}
					return new StandIn.Reply(200, "text/csv; charset=UTF-8", csv.toString());
				}
				return json(200, Json.obj("totalSize", live.size(), "records", rows));
			}
			if (id == null && method.equals("POST")) {
				return json(201, Json.obj("id", org.create(t, input(body, toNull), toNull, s), "success", Boolean.TRUE,
						"errors", List.of()));
			}
			if (id == null) {
				return json(405, List.of(Json.obj("message", "HTTP Method '" + method + "' not allowed", "errorCode",
						"METHOD_NOT_ALLOWED")));
			}
			Rec r = org.rec(id);
			if (r == null || r.deleted() || r.type != t) {
				return json(404, List.of(Json.obj("message", "The requested resource does not exist", "errorCode", "NOT_FOUND")));
			}
			if (method.equals("GET")) {
				return json(200, fields(r, params.get("fields")));
			}
			if (method.equals("PATCH")) {
				org.update(t, id, input(body, toNull), toNull, s);
			} else if (method.equals("DELETE")) {
				org.delete(id, s);
			} else {
				return json(405, List.of(Json.obj("message", "HTTP Method '" + method + "' not allowed", "errorCode",
						"METHOD_NOT_ALLOWED")));
			}
			return new StandIn.Reply(204, "application/json;charset=UTF-8", "");
		} catch (Org.RowError e) {
			return json(400, List.of(Json.obj("message", e.getMessage(), "errorCode", e.status, "fields", e.fields)));
		} catch (Fault f) {
			return json(404, List.of(Json.obj("message", f.getMessage(), "errorCode", f.code)));
		}
	}

	/** A record's fields as JSON: those named (comma separated), else all. */
	private static Map<String, Object> fields(Rec r, String names) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (FieldDef f : r.type.fields.values()) {
			if (names == null || Arrays.asList(names.toLowerCase().split(",")).contains(f.key)) {
				m.put(f.name, Org.jsonValue(f, r.get(f)));
			}
		}
		return m;
	}

	/** The field values of a JSON request body, as text; fields set to null go to toNull. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> input(byte[] body, List<String> toNull) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8))).entrySet()) {
			if (e.getValue() == null) {
				toNull.add(e.getKey());
			} else {
				values.put(e.getKey(), Org.str(e.getValue()));
			}
		}
		return values;
	}

	// ------------------------------------------------------------------ reports

	/** A report as the stand-in runs it: its object, columns and optional filter. */
	private final class Report {
		Rec rec;
		Soql.Query columns;
		List<String> labels = new ArrayList<>();
		Soql.Path filterPath;
		String filterOp;
		String filterValue;

		@SuppressWarnings("unchecked")
		Report(Rec rec) {
			this.rec = rec;
			Map<String, Object> source = org.reportSources.get(rec.id);
			String object = (String) source.get("object");
			StringBuilder select = new StringBuilder();
			List<String> given = new ArrayList<>();
			for (Object c : (List<Object>) source.get("columns")) {
				String path = c instanceof Map ? (String) ((Map<String, Object>) c).get("field") : (String) c;
				select.append(select.length() > 0 ? ", " : "").append(path);
				given.add(c instanceof Map ? (String) ((Map<String, Object>) c).get("label") : null);
			}
			columns = Soql.parse(org, "SELECT " + select + " FROM " + object);
			for (int i = 0; i < given.size(); i++) {
				labels.add(given.get(i) != null ? given.get(i) : ((Soql.Path) columns.items.get(i)).field.label);
			}
			Map<String, Object> filter = (Map<String, Object>) source.get("filter");
			if (filter != null) {
				filterPath = (Soql.Path) Soql.parse(org, "SELECT " + filter.get("field") + " FROM " + object).items.get(0);
				filterOp = code((String) filter.get("operator"));
				filterValue = Org.str(filter.get("value"));
			}
		}

		String filterLabel() {
			return filterPath.field.label;
		}
	}

	/** The URL code (eq, ne, ...) of an operator given by code or metadata name. */
	private static String code(String operator) {
		for (String[] op : OPERATORS) {
			if (op[0].equalsIgnoreCase(operator) || op[1].equalsIgnoreCase(operator)) {
				return op[0];
			}
		}
		return "eq";
	}

	private static String[] operator(String code) {
		for (String[] op : OPERATORS) {
			if (op[0].equals(code)) {
				return op;
			}
		}
		return OPERATORS[0];
	}

	/** The report of an id, or null when the id names none. */
	private Report report(String id) {
		Rec r = org.rec(id);
		return r == null || r.deleted() || !org.reportSources.containsKey(r.id) ? null : new Report(r);
	}

	boolean isReport(String id) {
		Rec r = org.rec(id);
		return r != null && org.reportSources.containsKey(r.id);
	}

	/**
	 * GET or POST /<report id>: with export=1 the rows as CSV, otherwise the report page with its
	 * parameter form. pv0 and pn0 (from the URL or the posted form) override the filter value and
	 * operator.
	 */
	StandIn.Reply report(String id, Map<String, String> params, String token) {
		if (org.session(token) == null) {
			return new StandIn.Reply(401, "text/html; charset=UTF-8",
					"<html><body>Session expired or invalid. Please log in again.</body></html>");
		}
		Report report = report(id);
		if (report == null) {
			return new StandIn.Reply(404, "text/html; charset=UTF-8", "<html><body>Data Not Available</body></html>");
		}
		if (report.filterPath != null) {
			if (params.get("pv0") != null) {
				report.filterValue = params.get("pv0");
			}
			if (params.get("pn0") != null) {
				report.filterOp = code(params.get("pn0"));
			}
		}
		if ("1".equals(params.get("export"))) {
			try {
				return new StandIn.Reply(200, "text/csv; charset=UTF-8", exportCsv(report));
			} catch (Fault f) {
				return new StandIn.Reply(400, "text/html; charset=UTF-8", "<html><body>Error: " + Xml.esc(f.getMessage())
						+ "</body></html>");
			}
		}
		return new StandIn.Reply(200, "text/html; charset=UTF-8", page(report));
	}

	private String exportCsv(Report report) {
		String soql = report.columns.text;
		if (report.filterPath != null && report.filterValue != null) {
			String[] op = operator(report.filterOp);
			String value = report.filterValue;
			String kind = report.filterPath.field.kind();
			String literal;
			if (op[0].equals("co") || op[0].equals("sw")) {
				literal = "'" + (op[0].equals("co") ? "%" : "") + escape(value) + "%'";
			} else if (kind.equals("text") || kind.equals("id")) {
				literal = "'" + escape(value) + "'";
			} else if (kind.equals("date") && value.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
				literal = LocalDate.parse(value, DateTimeFormatter.ofPattern("M/d/yyyy")).toString();
			} else {
				literal = value.isEmpty() ? "null" : value;
			}
			soql += " WHERE " + report.filterPath.canonical() + " " + op[2] + " " + literal;
		}
		Soql.Query q = Soql.parse(org, soql);
		StringBuilder sb = new StringBuilder(BulkApi.csvRow(report.labels));
		for (Rec r : Soql.rows(org, q, false)) {
			List<String> cells = new ArrayList<>();
			for (Object item : q.items) {
				Soql.Path p = (Soql.Path) item;
				cells.add(reportValue(p.field, Soql.value(org, r, p)));
			}
			sb.append(BulkApi.csvRow(cells));
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/** A value as a report export shows it for an en_US user. */
	private static String reportValue(FieldDef f, Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof LocalDate) {
			return DateTimeFormatter.ofPattern("MM/dd/yyyy").format((LocalDate) v);
		}
		if (v instanceof Instant) {
			return DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US).withZone(ZoneOffset.UTC).format((Instant) v);
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? "1" : "0";
		}
		return Org.format(f, v);
	}

	/** The report page: title, description and the form with id "report" holding its parameters. */
	private String page(Report report) {
		String name = Xml.esc(String.valueOf(report.rec.values.get("name")));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>").append(name)
				.append(" ~ Stand-in for Salesforce</title></head><body><h1>").append(name).append("</h1><p>")
				.append(Xml.esc(String.valueOf(report.rec.values.getOrDefault("description", "")))).append("</p>")
				.append("<form id=\"report\" name=\"report\" method=\"post\" action=\"").append(report.rec.id).append("\">")
				.append("<input type=\"hidden\" name=\"id\" value=\"").append(report.rec.id).append("\"/>");
		if (report.filterPath != null) {
			String label = Xml.esc(report.filterLabel());
			sb.append("<label for=\"pn0\">").append(label).append(" Operator</label><select id=\"pn0\" name=\"pn0\">");
			for (String[] op : OPERATORS) {
				sb.append("<option value=\"").append(op[0]).append('"')
						.append(op[0].equals(report.filterOp) ? " selected=\"selected\"" : "").append('>').append(op[3])
						.append("</option>");
			}
			sb.append("</select><label for=\"pv0\">").append(label).append("</label><input type=\"text\" id=\"pv0\"")
					.append(" name=\"pv0\" value=\"")
					.append(Xml.esc(report.filterValue == null ? "" : report.filterValue)).append("\"/>");
		}
		sb.append("<input type=\"submit\" name=\"run\" value=\"Run Report\"/></form><table><tr>");
		for (String label : report.labels) {
			sb.append("<th>").append(Xml.esc(label)).append("</th>");
		}
		return sb.append("</tr></table></body></html>").toString();
	}

	/** GET /services/data/v<version>/analytics/reports/<id>/describe (Bearer token). */
	StandIn.Reply describeReport(String id, String token) {
		if (org.session(token) == null) {
			return invalidSession();
		}
		Report report = report(id);
		if (report == null) {
			return json(404, List.of(Json.obj("message", "The report ID is invalid", "errorCode", "NOT_FOUND")));
		}
		Map<String, Object> detail = new LinkedHashMap<>();
		List<Object> detailColumns = new ArrayList<>();
		for (int i = 0; i < report.columns.items.size(); i++) {
			Soql.Path p = (Soql.Path) report.columns.items.get(i);
			String key = report.columns.type.name + "." + p.canonical();
			detailColumns.add(key);
			detail.put(key, Json.obj("label", report.labels.get(i), "dataType", dataType(p.field)));
		}
		Map<String, Object> aggregate = Json.obj("RowCount", Json.obj("label", "Record Count", "dataType", "int",
				"acrossGroupingContext", null, "downGroupingContext", null));
		List<Object> filters = new ArrayList<>();
		if (report.filterPath != null) {
			filters.add(Json.obj("column", report.columns.type.name + "." + report.filterPath.canonical(), "operator",
					operator(report.filterOp)[1], "value", report.filterValue));
		}
		Rec rec = report.rec;
		Map<String, Object> metadata = Json.obj("id", rec.id, "name", rec.values.get("name"), "developerName",
				rec.values.get("developername"), "reportFormat", "TABULAR", "reportType",
				Json.obj("type", report.columns.type.name, "label", report.columns.type.label), "detailColumns", detailColumns,
				"reportFilters", filters, "aggregates", List.of("RowCount"), "groupingsDown", List.of(), "groupingsAcross",
				List.of());
		return json(200, Json.obj("reportExtendedMetadata", Json.obj("aggregateColumnInfo", aggregate,
				"detailColumnInfo", detail, "groupingColumnInfo", new LinkedHashMap<>()), "reportMetadata", metadata));
	}

	private static String dataType(FieldDef f) {
		switch (f.type) {
		case "reference":
			return "id";
		case "multipicklist":
		case "picklist":
		case "textarea":
		case "email":
		case "phone":
		case "url":
		case "id":
		case "int":
		case "double":
		case "currency":
		case "percent":
		case "boolean":
		case "date":
		case "datetime":
		case "time":
			return f.type;
		default:
			return "string";
		}
	}
}
