/*
 * Stand-in for Salesforce (not the real service): the SOQL it understands, parsed and evaluated
 * against the in-memory org.
 */
package com.ellefen.standin;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.ellefen.standin.Org.Child;
import com.ellefen.standin.Org.FieldDef;
import com.ellefen.standin.Org.Rec;
import com.ellefen.standin.Org.SType;

/**
 * SELECT with field paths through parent relationships, child subqueries and COUNT(); WHERE with
 * = != <> < <= > >=, IN, NOT IN, LIKE, null tests, AND, OR, NOT, date, datetime and relative
 * date literals; ORDER BY with ASC, DESC and NULLS FIRST or LAST; LIMIT and OFFSET.
 */
final class Soql {

	private static final List<String> RESERVED = Arrays.asList("SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN",
			"LIKE", "ORDER", "BY", "LIMIT", "OFFSET", "GROUP", "HAVING", "WITH", "FOR", "USING", "INCLUDES", "EXCLUDES");

	/** A field path as written, resolved to the relationship hops and the field at its end. */
	static final class Path {
		final List<String> segments = new ArrayList<>();
		int pos;
		final List<FieldDef> hops = new ArrayList<>();
		FieldDef field;

		/** The path with canonical names, e.g. Account.Owner.Name. */
		String canonical() {
			StringBuilder sb = new StringBuilder();
			for (FieldDef hop : hops) {
				sb.append(hop.relationshipName).append('.');
			}
			return sb.append(field.name).toString();
		}
	}

	static final class Query {
		String text;
		String from;
		int fromPos;
		String alias;
		SType type;
		Child child;
		boolean count;
		final List<Object> items = new ArrayList<>();
		Cond where;
		final List<Order> order = new ArrayList<>();
		int limit = -1;
		int offset;
	}

	static final class Order {
		Path path;
		boolean desc;
		boolean nullsFirst;
	}

	static final class Lit {
		String kind;
		String text;
		int n;
		int pos;
		Object value;
		Object low;
		Object high;
	}

	abstract static class Cond {
	}

	static final class Cmp extends Cond {
		Path path;
		String op;
		Lit lit;
		List<Lit> list;
		Pattern like;
	}

	static final class Junction extends Cond {
		boolean and;
		final List<Cond> parts = new ArrayList<>();
	}

	static final class Not extends Cond {
		Cond operand;
	}

	/** Part of the shape of a result: a field, a parent relationship with its own shape, or a subquery. */
	static final class Rel {
		FieldDef hop;
		final List<Object> parts = new ArrayList<>();
	}

	// ------------------------------------------------------------------ lexer

	private static final class Tok {
		String kind;
		String text;
		int pos;
	}

	private final String text;
	private Org org;
	private final List<Tok> toks = new ArrayList<>();
	private int at;

	private Soql(String text) {
		this.text = text;
		int i = 0;
		while (true) {
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			Tok t = new Tok();
			t.pos = i;
			toks.add(t);
			if (i >= text.length()) {
				t.kind = "EOF";
				t.text = "<EOF>";
				return;
			}
			char c = text.charAt(i);
			int start = i;
			if (Character.isLetter(c) || c == '_') {
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
					i++;
				}
				t.kind = "IDENT";
				t.text = text.substring(start, i);
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= text.length()) {
						throw malformed(start, "unterminated string");
					}
					char d = text.charAt(i++);
					if (d == '\'') {
						break;
					}
					if (d == '\\' && i < text.length()) {
						char e = text.charAt(i++);
						if (e == '%' || e == '_') {
							sb.append('\\');
						}
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
					} else {
						sb.append(d);
					}
				}
				t.kind = "STRING";
				t.text = sb.toString();
			} else if (Character.isDigit(c) || ((c == '-' || c == '+') && i + 1 < text.length()
					&& Character.isDigit(text.charAt(i + 1)))) {
				java.util.regex.Matcher m = Pattern.compile(
						"\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2}))?").matcher(text);
				if (m.find(i) && m.start() == i) {
					i = m.end();
					t.kind = m.group(1) == null ? "DATE" : "DATETIME";
				} else {
					i++;
					while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
						i++;
					}
					t.kind = "NUMBER";
				}
				t.text = text.substring(start, i);
			} else if (text.startsWith("!=", i) || text.startsWith("<>", i) || text.startsWith("<=", i)
					|| text.startsWith(">=", i)) {
				i += 2;
				t.kind = "OP";
				t.text = text.substring(start, i);
			} else if ("=<>".indexOf(c) >= 0) {
				i++;
				t.kind = "OP";
				t.text = String.valueOf(c);
			} else if ("(),.:".indexOf(c) >= 0) {
				i++;
				t.kind = String.valueOf(c);
				t.text = t.kind;
			} else {
				throw malformed(i, "unexpected token: '" + c + "'");
			}
		}
	}

	private Fault malformed(int pos, String message) {
		StringBuilder sb = new StringBuilder("\n").append(text).append('\n');
		for (int i = 0; i < pos; i++) {
			sb.append(' ');
		}
		sb.append("^\nERROR at Row:1:Column:").append(pos + 1).append('\n').append(message);
		return Fault.malformedQuery(sb.toString());
	}

	private Tok peek() {
		return toks.get(at);
	}

	private Tok next() {
		Tok t = toks.get(at);
		if (at < toks.size() - 1) {
			at++;
		}
		return t;
	}

	private boolean isWord(String word) {
		Tok t = peek();
		return "IDENT".equals(t.kind) && t.text.equalsIgnoreCase(word);
	}

	private boolean acceptWord(String word) {
		if (isWord(word)) {
			next();
			return true;
		}
		return false;
	}

	private void expectWord(String word) {
		if (!acceptWord(word)) {
			throw unexpected();
		}
	}

	private boolean accept(String kind) {
		if (peek().kind.equals(kind)) {
			next();
			return true;
		}
		return false;
	}

	private void expect(String kind) {
		if (!accept(kind)) {
			throw unexpected();
		}
	}

	private Fault unexpected() {
		return malformed(peek().pos, "unexpected token: " + peek().text);
	}

	// ------------------------------------------------------------------ parser

	/** Parses and resolves a SOQL statement against the org. */
	static Query parse(Org org, String text) {
		Soql p = new Soql(text);
		Query q = p.query();
		if (!"EOF".equals(p.peek().kind)) {
			throw p.unexpected();
		}
		q.text = text;
		p.org = org;
		p.resolve(org, q, null);
		return q;
	}

	private Query query() {
		Query q = new Query();
		expectWord("SELECT");
		do {
			if (isWord("COUNT") && "(".equals(toks.get(at + 1).kind)) {
				next();
				next();
				expect(")");
				q.count = true;
			} else if (accept("(")) {
				Query sub = query();
				expect(")");
				q.items.add(sub);
			} else {
				q.items.add(path());
			}
		} while (accept(","));
		if (q.count && !q.items.isEmpty()) {
			throw malformed(toks.get(1).pos, "COUNT() cannot be used with other fields");
		}
		expectWord("FROM");
		Tok from = next();
		if (!"IDENT".equals(from.kind)) {
			throw malformed(from.pos, "unexpected token: " + from.text);
		}
		q.from = from.text;
		q.fromPos = from.pos;
		if ("IDENT".equals(peek().kind) && !RESERVED.contains(peek().text.toUpperCase(Locale.ROOT))) {
			q.alias = next().text;
		}
		if (acceptWord("WHERE")) {
			q.where = or();
		}
		if (acceptWord("ORDER")) {
			expectWord("BY");
			do {
				Order o = new Order();
				o.path = path();
				if (acceptWord("DESC")) {
					o.desc = true;
				} else {
					acceptWord("ASC");
				}
				o.nullsFirst = !o.desc;
				if (acceptWord("NULLS")) {
					if (acceptWord("FIRST")) {
						o.nullsFirst = true;
					} else {
						expectWord("LAST");
						o.nullsFirst = false;
					}
				}
				q.order.add(o);
			} while (accept(","));
		}
		if (acceptWord("LIMIT")) {
			q.limit = integer();
		}
		if (acceptWord("OFFSET")) {
			q.offset = integer();
		}
		return q;
	}

	private int integer() {
		Tok t = next();
		if (!"NUMBER".equals(t.kind) || !t.text.matches("\\d+")) {
			throw malformed(t.pos, "unexpected token: " + t.text);
		}
		return Integer.parseInt(t.text);
	}

	private Path path() {
		Path p = new Path();
		Tok t = next();
		if (!"IDENT".equals(t.kind)) {
			throw malformed(t.pos, "unexpected token: " + t.text);
		}
		p.pos = t.pos;
		p.segments.add(t.text);
		while (accept(".")) {
			Tok s = next();
			if (!"IDENT".equals(s.kind)) {
				throw malformed(s.pos, "unexpected token: " + s.text);
			}
			p.segments.add(s.text);
		}
		return p;
	}

	private Cond or() {
		Cond first = and();
		if (!isWord("OR")) {
			return first;
		}
		Junction j = new Junction();
		j.parts.add(first);
		while (acceptWord("OR")) {
			j.parts.add(and());
		}
		return j;
	}

	private Cond and() {
		Cond first = unary();
		if (!isWord("AND")) {
			return first;
		}
		Junction j = new Junction();
		j.and = true;
		j.parts.add(first);
		while (acceptWord("AND")) {
			j.parts.add(unary());
		}
		return j;
	}

	private Cond unary() {
		if (acceptWord("NOT")) {
			Not n = new Not();
			n.operand = unary();
			return n;
		}
		if (accept("(")) {
			Cond c = or();
			expect(")");
			return c;
		}
		Cmp c = new Cmp();
		c.path = path();
		Tok t = peek();
		if ("OP".equals(t.kind)) {
			next();
			c.op = t.text.equals("<>") ? "!=" : t.text;
			c.lit = literal();
		} else if (acceptWord("LIKE")) {
			c.op = "LIKE";
			c.lit = literal();
		} else if (isWord("IN") || isWord("NOT")) {
			c.op = acceptWord("NOT") ? "NOT IN" : "IN";
			expectWord("IN");
			expect("(");
			c.list = new ArrayList<>();
			do {
				c.list.add(literal());
			} while (accept(","));
			expect(")");
		} else {
			throw unexpected();
		}
		return c;
	}

	private Lit literal() {
		Tok t = next();
		Lit l = new Lit();
		l.pos = t.pos;
		l.text = t.text;
		switch (t.kind) {
		case "STRING":
		case "NUMBER":
		case "DATE":
		case "DATETIME":
			l.kind = t.kind;
			return l;
		case "IDENT":
			String word = t.text.toUpperCase(Locale.ROOT);
			if (word.equals("TRUE") || word.equals("FALSE")) {
				l.kind = "BOOL";
				return l;
			}
			if (word.equals("NULL")) {
				l.kind = "NULL";
				return l;
			}
			if (Arrays.asList("TODAY", "YESTERDAY", "TOMORROW").contains(word)) {
				l.kind = "FN";
				l.text = word;
				return l;
			}
			if (word.equals("LAST_N_DAYS") || word.equals("NEXT_N_DAYS")) {
				l.kind = "FN";
				l.text = word;
				expect(":");
				l.n = integer();
				return l;
			}
			throw malformed(t.pos, "unexpected token: " + t.text);
		default:
			throw malformed(t.pos, "unexpected token: " + t.text);
		}
	}

	// ------------------------------------------------------------------ resolution

	private void resolve(Org org, Query q, SType parent) {
		if (parent == null) {
			q.type = org.findType(q.from);
			if (q.type == null || !q.type.queryable) {
				throw Fault.noSuchType(q.from);
			}
		} else {
			q.child = parent.child(q.from);
			if (q.child == null) {
				throw Fault.invalidType("Didn't understand relationship '" + q.from + "' in FROM part of query call. If you"
						+ " are attempting to use a custom relationship, be sure to append the '__r' after the custom"
						+ " relationship name. Please reference your WSDL or the describe call for the appropriate names.");
			}
			q.type = q.child.child;
		}
		for (Object item : q.items) {
			if (item instanceof Path) {
				resolve(q, (Path) item);
			} else {
				Query sub = (Query) item;
				if (parent != null) {
					throw malformed(sub.fromPos, "Nesting of semi join sub-selects is not supported");
				}
				resolve(org, sub, q.type);
			}
		}
		if (q.where != null) {
			resolve(q, q.where);
		}
		for (Order o : q.order) {
			resolve(q, o.path);
		}
	}

	private void resolve(Query q, Path p) {
		SType t = q.type;
		List<String> segs = new ArrayList<>(p.segments);
		if (segs.size() > 1 && t.relationship(segs.get(0)) == null && (segs.get(0).equalsIgnoreCase(t.name)
				|| segs.get(0).equalsIgnoreCase(q.alias) || segs.get(0).equalsIgnoreCase(q.from))) {
			segs.remove(0);
		}
		for (int i = 0; i < segs.size() - 1; i++) {
			FieldDef hop = t.relationship(segs.get(i));
			if (hop == null) {
				throw Fault.invalidField("Didn't understand relationship '" + segs.get(i) + "' in field path. If you are"
						+ " attempting to use a custom relationship, be sure to append the '__r' after the custom"
						+ " relationship name. Please reference your WSDL or the describe call for the appropriate names.");
			}
			p.hops.add(hop);
			SType next = null;
			for (String target : hop.referenceTo) {
				next = next != null ? next : typeOf(target, segs.get(i + 1));
			}
			if (next == null) {
				next = org.findType(hop.referenceTo.get(0));
			}
			t = next != null ? next : hop.owner;
		}
		String last = segs.get(segs.size() - 1);
		p.field = t.field(last);
		if (p.field == null) {
			throw Fault.noSuchColumn(last, t.name);
		}
	}

	/** The target object of a reference when it has the next segment as field or relationship. */
	private SType typeOf(String target, String nextSegment) {
		SType t = org.findType(target);
		if (t == null || (t.field(nextSegment) == null && t.relationship(nextSegment) == null)) {
			return null;
		}
		return t;
	}

	private void resolve(Query q, Cond c) {
		if (c instanceof Junction) {
			for (Cond part : ((Junction) c).parts) {
				resolve(q, part);
			}
			return;
		}
		if (c instanceof Not) {
			resolve(q, ((Not) c).operand);
			return;
		}
		Cmp cmp = (Cmp) c;
		resolve(q, cmp.path);
		FieldDef f = cmp.path.field;
		if (!f.filterable) {
			throw Fault.invalidField("field '" + f.name + "' can not be filtered in query call");
		}
		if (cmp.list != null) {
			for (Lit l : cmp.list) {
				check(f, l, "=");
			}
			return;
		}
		if (cmp.op.equals("LIKE")) {
			if (!"text".equals(f.kind()) || !"STRING".equals(cmp.lit.kind)) {
				throw Fault.invalidField("invalid operator on " + f.name + " field");
			}
			StringBuilder re = new StringBuilder();
			String s = cmp.lit.text;
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch == '\\' && i + 1 < s.length()) {
					re.append(Pattern.quote(String.valueOf(s.charAt(++i))));
				} else if (ch == '%') {
					re.append(".*");
				} else if (ch == '_') {
					re.append('.');
				} else {
					re.append(Pattern.quote(String.valueOf(ch)));
				}
			}
			cmp.like = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
			return;
		}
		check(f, cmp.lit, cmp.op);
	}

	/** Checks a literal against the field's type and converts it to a stored value (or a date range). */
	private void check(FieldDef f, Lit l, String op) {
		String kind = f.kind();
		if ("NULL".equals(l.kind)) {
			if (!op.equals("=") && !op.equals("!=")) {
				throw malformed(l.pos, "unexpected token: null");
			}
			return;
		}
		String want;
		switch (kind) {
		case "text":
		case "id":
			want = "STRING";
			break;
		case "int":
		case "num":
			want = "NUMBER";
			break;
		case "bool":
			want = "BOOL";
			break;
		case "date":
			want = "DATE";
			break;
		case "datetime":
			want = "DATETIME";
			break;
		default:
			want = "STRING";
		}
		boolean fn = "FN".equals(l.kind) && ("date".equals(kind) || "datetime".equals(kind));
		if (!want.equals(l.kind) && !fn) {
			String typeName = kind.equals("text") || kind.equals("id") ? "string" : kind.equals("int") ? "integer"
					: kind.equals("num") ? "double" : kind.equals("bool") ? "boolean" : kind.equals("datetime") ? "dateTime"
							: kind;
			throw Fault.invalidField("\n" + text + "\nvalue of filter criterion for field '" + f.name + "' must be of type "
					+ typeName + (want.equals("STRING") ? " and should be enclosed in quotes" : " and should not be enclosed in quotes"));
		}
		if ("bool".equals(kind) && !op.equals("=") && !op.equals("!=")) {
			throw Fault.invalidField("invalid operator on boolean field: " + f.name);
		}
		if (fn) {
			LocalDate today = LocalDate.now(ZoneOffset.UTC);
			LocalDate lo;
			LocalDate hi;
			switch (l.text) {
			case "YESTERDAY":
				lo = today.minusDays(1);
				hi = today;
				break;
			case "TOMORROW":
				lo = today.plusDays(1);
				hi = today.plusDays(2);
				break;
			case "LAST_N_DAYS":
				lo = today.minusDays(l.n);
				hi = today.plusDays(1);
				break;
			case "NEXT_N_DAYS":
				lo = today.plusDays(1);
				hi = today.plusDays(1 + l.n);
				break;
			default:
				lo = today;
				hi = today.plusDays(1);
			}
			if ("date".equals(kind)) {
				l.low = lo;
				l.high = hi;
			} else {
				l.low = lo.atStartOfDay(ZoneOffset.UTC).toInstant();
				l.high = hi.atStartOfDay(ZoneOffset.UTC).toInstant();
			}
			return;
		}
		try {
			switch (kind) {
			case "id":
				l.value = Org.normId(l.text);
				if (l.value == null) {
					throw new Fault("MalformedQueryFault", "INVALID_QUERY_FILTER_OPERATOR", "invalid ID field: " + l.text);
				}
				break;
			case "int":
			case "num":
				l.value = new BigDecimal(l.text);
				break;
			case "bool":
				l.value = Boolean.valueOf(l.text.equalsIgnoreCase("true"));
				break;
			case "date":
				l.value = LocalDate.parse(l.text);
				break;
			case "datetime":
				l.value = Org.parseDateTime(l.text);
				break;
			default:
				l.value = l.text;
			}
		} catch (RuntimeException e) {
			if (e instanceof Fault) {
				throw e;
			}
			throw malformed(l.pos, "value of filter criterion for field '" + f.name + "' is not valid: " + l.text);
		}
	}

	// ------------------------------------------------------------------ evaluation

	/** The matching records of a top-level query, deleted ones too when all is set. */
	static List<Rec> rows(Org org, Query q, boolean all) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : q.type.rows) {
			if ((all || !r.deleted()) && (q.where == null || test(org, q.where, r))) {
				out.add(r);
			}
		}
		return window(org, q, out);
	}

	/** The children of a parent record that a subquery selects. */
	static List<Rec> children(Org org, Query sub, Rec parent, boolean all) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : sub.child.child.rows) {
			if ((all || !r.deleted()) && parent.id.equals(r.get(sub.child.field))
					&& (sub.where == null || test(org, sub.where, r))) {
				out.add(r);
			}
		}
		return window(org, sub, out);
	}

	private static List<Rec> window(Org org, Query q, List<Rec> rows) {
		if (!q.order.isEmpty()) {
			Comparator<Rec> cmp = null;
			for (Order o : q.order) {
				Comparator<Rec> c = (a, b) -> {
					Object va = value(org, a, o.path);
					Object vb = value(org, b, o.path);
					if (va == null || vb == null) {
						if (va == vb) {
							return 0;
						}
						return (va == null) == o.nullsFirst ? -1 : 1;
					}
					int r = compare(o.path.field, va, vb);
					return o.desc ? -r : r;
				};
				cmp = cmp == null ? c : cmp.thenComparing(c);
			}
			rows.sort(cmp);
		}
		int from = Math.min(q.offset, rows.size());
		int to = q.limit < 0 ? rows.size() : Math.min(rows.size(), from + q.limit);
		return new ArrayList<>(rows.subList(from, to));
	}

	/** The parent record a relationship field points to, null when it is empty or deleted. */
	static Rec follow(Org org, Rec r, FieldDef hop) {
		Object id = r.values.get(hop.key);
		Rec parent = id == null ? null : org.records.get(id);
		return parent == null || parent.deleted() ? null : parent;
	}

	static Object value(Org org, Rec r, Path p) {
		for (FieldDef hop : p.hops) {
			r = r == null ? null : follow(org, r, hop);
		}
		return r == null ? null : r.values.get(p.field.key);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compare(FieldDef f, Object a, Object b) {
		if (a instanceof String && b instanceof String && !"id".equals(f.kind()) && !f.caseSensitive) {
			return ((String) a).compareToIgnoreCase((String) b);
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	static boolean test(Org org, Cond c, Rec r) {
		if (c instanceof Junction) {
			Junction j = (Junction) c;
			for (Cond part : j.parts) {
				if (test(org, part, r) != j.and) {
					return !j.and;
				}
			}
			return j.and;
		}
		if (c instanceof Not) {
			return !test(org, ((Not) c).operand, r);
		}
		Cmp cmp = (Cmp) c;
		FieldDef f = cmp.path.field;
		Object v = value(org, r, cmp.path);
		if (cmp.list != null) {
			boolean in = false;
			for (Lit l : cmp.list) {
				in |= "NULL".equals(l.kind) ? v == null : equal(f, v, l);
			}
			return cmp.op.equals("IN") ? in : !in;
		}
		if (cmp.like != null) {
			return v != null && cmp.like.matcher(v.toString()).matches();
		}
		Lit l = cmp.lit;
		if ("NULL".equals(l.kind)) {
			return cmp.op.equals("=") ? v == null : v != null;
		}
		if (l.low != null) {
			if (v == null) {
				return cmp.op.equals("!=");
			}
			boolean geLow = compare(f, v, l.low) >= 0;
			boolean ltHigh = compare(f, v, l.high) < 0;
			switch (cmp.op) {
			case "=": return geLow && ltHigh;
			case "!=": return !(geLow && ltHigh);
			case "<": return !geLow;
			case "<=": return ltHigh;
			case ">": return !ltHigh;
			default: return geLow;
			}
		}
		if (v == null) {
			return cmp.op.equals("!=");
		}
		if (cmp.op.equals("=")) {
			return equal(f, v, l);
		}
		if (cmp.op.equals("!=")) {
			return !equal(f, v, l);
		}
		int order = compare(f, v, l.value);
		switch (cmp.op) {
		case "<": return order < 0;
		case "<=": return order <= 0;
		case ">": return order > 0;
		default: return order >= 0;
		}
	}

	private static boolean equal(FieldDef f, Object v, Lit l) {
		if (v == null || l.value == null) {
			return false;
		}
		if (v instanceof Instant || v instanceof LocalDate || v instanceof LocalTime) {
			return v.equals(l.value);
		}
		return Org.same(f, v, l.value);
	}

	/** Groups the selected items by parent relationship, in the order they first appear. */
	static Rel shape(Query q) {
		Rel root = new Rel();
		for (Object item : q.items) {
			if (item instanceof Query) {
				root.parts.add(item);
				continue;
			}
			Path p = (Path) item;
			Rel node = root;
			for (FieldDef hop : p.hops) {
				Rel next = null;
				for (Object part : node.parts) {
					if (part instanceof Rel && ((Rel) part).hop == hop) {
						next = (Rel) part;
					}
				}
				if (next == null) {
					next = new Rel();
					next.hop = hop;
					node.parts.add(next);
				}
				node = next;
			}
			node.parts.add(p.field);
		}
		return root;
	}
}
