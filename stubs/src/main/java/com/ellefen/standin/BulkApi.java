/*
 * Stand-in for Salesforce (not the real service): the Bulk API at /services/async/<version>/,
 * with CSV batches processed by the stand-in itself.
 */
package com.ellefen.standin;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.ellefen.standin.Org.ExternalRef;
import com.ellefen.standin.Org.FieldDef;
import com.ellefen.standin.Org.Rec;
import com.ellefen.standin.Org.RowError;
import com.ellefen.standin.Org.SType;
import com.ellefen.standin.Org.Session;

/**
 * Jobs (insert, update, upsert, delete, hardDelete, query, queryAll; CSV), their batches, batch
 * status and results. A batch is processed when it is added, so it is Completed (or Failed) at
 * once. Query jobs opened with Sforce-Enable-PKChunking split their rows into chunk batches and
 * leave the original batch NotProcessed, as Salesforce does.
 */
final class BulkApi {

	private static final List<String> OPERATIONS = Arrays.asList("insert", "update", "upsert", "delete", "hardDelete",
			"query", "queryAll");
	private static final int MAX_ROWS = 10000;

	private final Org org;
	private final Map<String, Job> jobs = new LinkedHashMap<>();

	private static final class Job {
		String id;
		String operation;
		SType type;
		String extField;
		String concurrencyMode = "Parallel";
		String state = "Open";
		Instant created;
		Instant modstamp;
		String createdById;
		String version;
		int chunkSize;
		Session session;
		final List<Batch> batches = new ArrayList<>();
	}

	private static final class Batch {
		String id;
		String state;
		String stateMessage;
		int processed;
		int failed;
		Instant created;
		String resultCsv;
		final Map<String, String> results = new LinkedHashMap<>();
	}

	BulkApi(Org org) {
		this.org = org;
	}

	/** path holds the segments after /services/async/<version>/. */
	StandIn.Reply handle(String method, String[] path, String version, String sessionId, String pkChunking, byte[] body) {
		Session s = org.session(sessionId);
		if (s == null) {
			return error("InvalidSessionId", "Invalid session id");
		}
		try {
			if (path.length == 1 && path[0].equals("job") && method.equals("POST")) {
				return createJob(s, version, pkChunking, body);
			}
			Job job = path.length >= 2 && path[0].equals("job") ? jobs.get(path[1]) : null;
			if (job == null) {
				return path.length >= 2 && path[0].equals("job") ? error("InvalidJob", "Invalid job id: " + path[1])
						: new StandIn.Reply(404, "application/xml", errorXml("InvalidUrl", "Unknown url"));
			}
			if (path.length == 2) {
				if (method.equals("POST")) {
					String state = Xml.childText(Xml.parse(body).getDocumentElement(), "state");
					if ("Aborted".equals(state) && !job.state.equals("Aborted")) {
						job.state = "Aborted";
					} else if ("Closed".equals(state) && job.state.equals("Open")) {
						job.state = "Closed";
					} else {
						return error("InvalidJobState", "Invalid state change from " + job.state + " to " + state);
					}
					job.modstamp = org.now();
				}
				return xml(200, jobInfo(job));
			}
			if (!path[2].equals("batch")) {
				return new StandIn.Reply(404, "application/xml", errorXml("InvalidUrl", "Unknown url"));
			}
			if (path.length == 3) {
				if (method.equals("POST")) {
					if (!job.state.equals("Open")) {
						return error("InvalidJobState", "Job " + job.id + " is not open");
					}
					return xml(201, batchInfo(job, addBatch(job, new String(body, StandardCharsets.UTF_8))));
				}
				StringBuilder list = new StringBuilder("<batchInfoList xmlns=\"" + Xml.ASYNC + "\">");
				for (Batch b : job.batches) {
					list.append(batchInfo(job, b));
				}
				return xml(200, list.append("</batchInfoList>").toString());
			}
			Batch batch = null;
			for (Batch b : job.batches) {
				batch = b.id.equals(path[3]) ? b : batch;
			}
			if (batch == null) {
				return error("InvalidBatch", "Invalid batch id: " + path[3]);
			}
			if (path.length == 4) {
				return xml(200, batchInfo(job, batch));
			}
			if (!batch.state.equals("Completed")) {
				return error("InvalidBatch", "Batch not completed");
			}
			if (path.length == 5 && batch.resultCsv != null) {
				return new StandIn.Reply(200, "text/csv; charset=UTF-8", batch.resultCsv);
			}
			if (path.length == 5) {
				StringBuilder list = new StringBuilder("<result-list xmlns=\"" + Xml.ASYNC + "\">");
				for (String rid : batch.results.keySet()) {
					list.append("<result>").append(rid).append("</result>");
				}
				return xml(200, list.append("</result-list>").toString());
			}
			String csv = batch.results.get(path[5]);
			return csv == null ? error("InvalidBatch", "Invalid result id: " + path[5])
					: new StandIn.Reply(200, "text/csv; charset=UTF-8", csv);
		} catch (Exception e) {
			return error("ClientInputError", e.getMessage());
		}
	}

	private static String errorXml(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error xmlns=\"" + Xml.ASYNC + "\"><exceptionCode>" + code
				+ "</exceptionCode><exceptionMessage>" + Xml.esc(String.valueOf(message))
				+ "</exceptionMessage></error>";
	}

	private static StandIn.Reply error(String code, String message) {
		return new StandIn.Reply(400, "application/xml", errorXml(code, message));
	}

	private static StandIn.Reply xml(int status, String content) {
		return new StandIn.Reply(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + content);
	}

	private String newId(String prefix) {
		SType pseudo = new SType();
		pseudo.keyPrefix = prefix;
		return org.newId(pseudo);
	}

	// ------------------------------------------------------------------ jobs

	private StandIn.Reply createJob(Session s, String version, String pkChunking, byte[] body) throws Exception {
		Element info = Xml.parse(body).getDocumentElement();
		Job job = new Job();
		job.operation = Xml.childText(info, "operation");
		String object = Xml.childText(info, "object");
		if (!OPERATIONS.contains(job.operation)) {
			return error("InvalidJob", "Invalid operation: " + job.operation);
		}
		job.type = org.findType(object);
		if (job.type == null) {
			return error("InvalidJob", "Unable to find object: " + object);
		}
		String contentType = Xml.childText(info, "contentType");
		if (contentType != null && !contentType.equals("CSV")) {
			return error("InvalidJob", "Unsupported content type: " + contentType);
		}
		job.extField = Xml.childText(info, "externalIdFieldName");
		if (job.operation.equals("upsert")) {
			FieldDef key = job.type.field(job.extField);
			if (key == null || !key.idLookup) {
				return error("InvalidJob", "External ID was blank or not an External ID field for upsert: " + job.extField);
			}
			job.extField = key.name;
		}
		if (Xml.childText(info, "concurrencyMode") != null) {
			job.concurrencyMode = Xml.childText(info, "concurrencyMode");
		}
		if (pkChunking != null && job.operation.startsWith("query") && !pkChunking.trim().equalsIgnoreCase("false")) {
			job.chunkSize = 100000;
			for (String part : pkChunking.split(";")) {
				if (part.trim().startsWith("chunkSize=")) {
					job.chunkSize = Integer.parseInt(part.trim().substring("chunkSize=".length()));
				}
			}
		}
		job.id = newId("750");
		job.created = org.now();
		job.modstamp = job.created;
		job.createdById = s.login.userId;
		job.version = version;
		job.session = s;
		jobs.put(job.id, job);
		return xml(201, jobInfo(job));
	}

	private static String jobInfo(Job job) {
		int completed = 0;
		int failed = 0;
		int processed = 0;
		int recordsFailed = 0;
		for (Batch b : job.batches) {
			completed += b.state.equals("Completed") ? 1 : 0;
			failed += b.state.equals("Failed") ? 1 : 0;
			processed += b.processed;
			recordsFailed += b.failed;
		}
		Xml x = new Xml().open("jobInfo", "xmlns", Xml.ASYNC).leaf("id", job.id).leaf("operation", job.operation)
				.leaf("object", job.type.name).leaf("createdById", job.createdById)
				.leaf("createdDate", Org.DATETIME.format(job.created)).leaf("systemModstamp", Org.DATETIME.format(job.modstamp))
				.leaf("state", job.state).opt("externalIdFieldName", job.extField)
				.leaf("concurrencyMode", job.concurrencyMode).leaf("contentType", "CSV").leaf("numberBatchesQueued", 0)
				.leaf("numberBatchesInProgress", 0).leaf("numberBatchesCompleted", completed)
				.leaf("numberBatchesFailed", failed).leaf("numberBatchesTotal", job.batches.size())
				.leaf("numberRecordsProcessed", processed).leaf("numberRetries", 0).leaf("apiVersion", job.version)
				.leaf("numberRecordsFailed", recordsFailed).leaf("totalProcessingTime", 0)
				.leaf("apiActiveProcessingTime", 0).leaf("apexProcessingTime", 0);
		return x.close("jobInfo").toString();
	}

	private static String batchInfo(Job job, Batch b) {
		return new Xml().open("batchInfo", "xmlns", Xml.ASYNC).leaf("id", b.id).leaf("jobId", job.id)
				.leaf("state", b.state).opt("stateMessage", b.stateMessage)
				.leaf("createdDate", Org.DATETIME.format(b.created)).leaf("systemModstamp", Org.DATETIME.format(b.created))
				.leaf("numberRecordsProcessed", b.processed).leaf("numberRecordsFailed", b.failed)
				.leaf("totalProcessingTime", 0).leaf("apiActiveProcessingTime", 0).leaf("apexProcessingTime", 0)
				.close("batchInfo").toString();
	}

	// ------------------------------------------------------------------ batches

	private Batch newBatch(Job job) {
		Batch b = new Batch();
		b.id = newId("751");
		b.created = org.now();
		job.batches.add(b);
		return b;
	}

	private Batch addBatch(Job job, String content) {
		Batch b = newBatch(job);
		if (job.operation.startsWith("query")) {
			query(job, b, content.trim());
			return b;
		}
		List<List<String>> rows;
		try {
			rows = parseCsv(content);
		} catch (IllegalArgumentException e) {
			return fail(b, "InvalidBatch : Failed to parse CSV. " + e.getMessage());
		}
		if (rows.isEmpty()) {
			return fail(b, "InvalidBatch : Failed to parse CSV header");
		}
		List<String> header = rows.remove(0);
		if (rows.size() > MAX_ROWS) {
			return fail(b, "InvalidBatch : Records exceeds limit: " + MAX_ROWS);
		}
		for (String column : header) {
			String field = column.contains(".") ? column.substring(0, column.indexOf('.')) : column;
			boolean known = column.contains(".") ? job.type.relationship(field) != null : job.type.field(field) != null;
			if (!known) {
				return fail(b, "InvalidBatch : Field name not found : " + column);
			}
		}
		if ((job.operation.equals("update") || job.operation.contains("elete")) && !containsIgnoreCase(header, "Id")) {
			return fail(b, "InvalidBatch : Field name not found : Id");
		}
		StringBuilder out = new StringBuilder("\"Id\",\"Success\",\"Created\",\"Error\"\n");
		for (List<String> row : rows) {
			Map<String, Object> input = new LinkedHashMap<>();
			List<String> toNull = new ArrayList<>();
			String givenId = "";
			for (int i = 0; i < header.size() && i < row.size(); i++) {
				String column = header.get(i);
				String value = row.get(i);
				if (column.equalsIgnoreCase("Id")) {
					givenId = value;
				}
				if (value.isEmpty()) {
					continue;
				}
				if (value.equals("#N/A")) {
					toNull.add(column.contains(".") ? job.type.relationship(column.substring(0, column.indexOf('.'))).name
							: column);
				} else if (column.contains(".")) {
					ExternalRef ref = new ExternalRef();
					ref.field = column.substring(column.indexOf('.') + 1);
					ref.value = value;
					input.put(column.substring(0, column.indexOf('.')), ref);
				} else {
					input.put(job.type.field(column).name, value);
				}
			}
			String id = Org.normId(givenId) == null ? givenId : Org.normId(givenId);
			boolean created = false;
			String error = null;
			try {
				switch (job.operation) {
				case "insert":
					id = org.create(job.type, input, toNull, job.session);
					created = true;
					break;
				case "update":
					input.remove("Id");
					org.update(job.type, givenId, input, toNull, job.session);
					break;
				case "upsert":
					Object[] r = org.upsert(job.type, job.extField, input, toNull, job.session);
					id = (String) r[0];
					created = (Boolean) r[1];
					break;
				case "hardDelete":
					org.delete(givenId, job.session);
					org.purge(givenId);
					break;
				default:
					org.delete(givenId, job.session);
				}
			} catch (RowError e) {
				error = e.status + ":" + e.getMessage() + ":" + (e.fields.isEmpty() ? "--" : String.join(",", e.fields) + " --");
				b.failed++;
				if (job.operation.equals("insert")) {
					id = "";
				}
			}
			out.append(csvRow(Arrays.asList(id, String.valueOf(error == null),
					String.valueOf(created), error == null ? "" : error)));
			b.processed++;
		}
		b.resultCsv = out.toString();
		b.state = "Completed";
		return b;
	}

	private static boolean containsIgnoreCase(List<String> list, String s) {
		return list.stream().anyMatch(x -> x.equalsIgnoreCase(s));
	}

	private static Batch fail(Batch b, String message) {
		b.state = "Failed";
		b.stateMessage = message;
		return b;
	}

	private void query(Job job, Batch b, String soql) {
		Soql.Query q;
		try {
			q = Soql.parse(org, soql);
		} catch (Fault f) {
			fail(b, "InvalidBatch : Failed to process query: " + f.code + ": " + f.getMessage());
			return;
		}
		if (q.type != job.type) {
			fail(b, "InvalidBatch : Failed to process query: the query object " + q.type.name + " is not the job object "
					+ job.type.name);
			return;
		}
		if (q.count || q.items.stream().anyMatch(i -> i instanceof Soql.Query)) {
			fail(b, "InvalidBatch : Failed to process query: FUNCTIONALITY_NOT_ENABLED: "
					+ (q.count ? "Aggregate queries" : "Nested queries") + " are not supported in Bulk Query");
			return;
		}
		List<Rec> rows = Soql.rows(org, q, job.operation.equals("queryAll"));
		if (job.chunkSize == 0) {
			b.state = "Completed";
			b.processed = rows.size();
			b.results.put(newId("752"), csv(q, rows));
			return;
		}
		b.state = "NotProcessed";
		List<Rec> sorted = new ArrayList<>(rows);
		sorted.sort((x, y) -> x.id.compareTo(y.id));
		int from = 0;
		do {
			List<Rec> chunk = sorted.subList(from, Math.min(sorted.size(), from + job.chunkSize));
			Batch c = newBatch(job);
			c.state = "Completed";
			c.processed = chunk.size();
			c.results.put(newId("752"), csv(q, chunk));
			from += job.chunkSize;
		} while (from < sorted.size());
	}

	/** Query results: a quoted header of field paths and one quoted row per record. */
	private String csv(Soql.Query q, List<Rec> rows) {
		if (rows.isEmpty()) {
			return "Records not found for this query";
		}
		StringBuilder sb = new StringBuilder();
		List<String> cells = new ArrayList<>();
		for (Object item : q.items) {
			cells.add(((Soql.Path) item).canonical());
		}
		sb.append(csvRow(cells));
		for (Rec r : rows) {
			cells.clear();
			for (Object item : q.items) {
				Soql.Path p = (Soql.Path) item;
				String v = Org.format(p.field, Soql.value(org, r, p));
				cells.add(v == null ? "" : v);
			}
			sb.append(csvRow(cells));
		}
		return sb.toString();
	}

	static String csvRow(List<String> cells) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cells.size(); i++) {
			sb.append(i > 0 ? "," : "").append('"').append(cells.get(i).replace("\"", "\"\"")).append('"');
		}
		return sb.append('\n').toString();
	}

	/** RFC 4180 CSV: quoted fields may hold commas, doubled quotes and line breaks. */
	static List<List<String>> parseCsv(String text) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
				any = true;
			} else if (c == ',') {
				row.add(cell.toString());
				cell.setLength(0);
				any = true;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				if (any || cell.length() > 0) {
					row.add(cell.toString());
					rows.add(row);
				}
				row = new ArrayList<>();
				cell.setLength(0);
				any = false;
			} else {
				cell.append(c);
				any = true;
			}
		}
		if (quoted) {
			throw new IllegalArgumentException("Unbalanced quotes");
		}
		if (any || cell.length() > 0) {
			row.add(cell.toString());
			rows.add(row);
		}
		return rows;
	}
}
