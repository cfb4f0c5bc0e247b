package com.ellefen.jdbc.base6_00_000448;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Prepares what statements send to the engine (BaseConnection.createStatementHelper): SQL text
 * with its JDBC escapes translated, and parameter values in native form.
 */
public abstract class BaseStatementHelper {

	protected final BaseConnection connection;

	protected BaseStatementHelper(BaseConnection connection) {
		this.connection = connection;
	}

	/**
	 * The native value of a parameter given as one of the Java values BaseTypeConverter makes
	 * (null, String, Integer, Long, Double, BigDecimal, Boolean, byte[], java.sql.Date, Time,
	 * Timestamp). Date-time values are read in the calendar's time zone, the default one when
	 * calendar is null.
	 */
	public abstract Object toNativeValue(Object value, Calendar calendar) throws SQLException;

	/**
	 * sql with its JDBC escapes in the engine's SQL: {d 'date'}, {t 'time'} and {ts 'timestamp'}
	 * become DATE, TIME and TIMESTAMP literals, {call p(...)} becomes CALL p(...), {escape 'c'}
	 * ESCAPE 'c', {limit n [offset m]} LIMIT n [OFFSET m]; {fn f(...)} and {oj ...} leave their
	 * contents. Escapes may nest; quoted strings, quoted identifiers and comments are copied as
	 * they are. The form {? = call ...} is refused, since procedures return no values.
	 */
	public String nativeSQL(String sql) throws SQLException {
		StringBuilder out = new StringBuilder(sql.length());
		translate(sql, 0, out, false);
		return out.toString();
	}

	/**
	 * Copies sql from pos to out up to its end or, when nested, past the '}' that closes the
	 * escape; returns the position after what was copied.
	 */
	private int translate(String sql, int pos, StringBuilder out, boolean nested) throws SQLException {
		int length = sql.length();
		while (pos < length) {
			char c = sql.charAt(pos);
			int end;
			if (c == '\'' || c == '"') {
				end = sql.indexOf(c, pos + 1);
				end = (end == -1) ? length : end + 1;
			} else if (c == '-' && sql.startsWith("--", pos)) {
				end = sql.indexOf('\n', pos);
				end = (end == -1) ? length : end + 1;
			} else if (c == '/' && sql.startsWith("/*", pos)) {
				end = sql.indexOf("*/", pos + 2);
				end = (end == -1) ? length : end + 2;
			} else if (c == '{') {
				pos = escape(sql, pos + 1, out);
				continue;
			} else if (c == '}' && nested) {
				return pos + 1;
			} else {
				end = pos + 1;
			}
			out.append(sql, pos, end);
			pos = end;
		}
		if (nested) {
			throw invalidEscape(length);
		}
		return pos;
	}

	/**
	 * Translates the escape whose keyword starts at pos, just after its '{'.
	 */
	private int escape(String sql, int pos, StringBuilder out) throws SQLException {
		int length = sql.length();
		int start = pos;
		while (start < length && Character.isWhitespace(sql.charAt(start))) {
			start++;
		}
		int end = start;
		while (end < length && Character.isLetter(sql.charAt(end))) {
			end++;
		}
		String keyword = sql.substring(start, end).toLowerCase();
		String replacement;
		if (keyword.equals("d")) {
			replacement = "DATE";
		} else if (keyword.equals("t")) {
			replacement = "TIME";
		} else if (keyword.equals("ts")) {
			replacement = "TIMESTAMP";
		} else if (keyword.equals("call")) {
			replacement = "CALL";
		} else if (keyword.equals("escape")) {
			replacement = "ESCAPE";
		} else if (keyword.equals("limit")) {
			replacement = "LIMIT";
		} else if (keyword.equals("fn") || keyword.equals("oj")) {
			replacement = "";
		} else if (start < length && sql.charAt(start) == '?') {
			throw BaseJdbcConnection.notSupported(connection, "{? = call}");
		} else {
			throw invalidEscape(pos);
		}
		out.append(replacement);
		return translate(sql, end, out, true);
	}

	private SQLException invalidEscape(int pos) {
		return connection.exceptions.createException(6221, new String[] { String.valueOf(pos) });
	}
}
