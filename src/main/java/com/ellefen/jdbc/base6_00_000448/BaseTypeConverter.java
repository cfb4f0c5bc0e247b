package com.ellefen.jdbc.base6_00_000448;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;

/**
 * Converts the Java values of the JDBC side into one another: a value the result set helper read
 * into what a ResultSet getter asks for, and a value given to a PreparedStatement setter into the
 * class its SQL type stands for. The values are null, String, Integer, Long, Double, BigDecimal,
 * Boolean, byte[], java.sql.Date, Time and Timestamp. A value that cannot be converted raises
 * 22018, a number out of the range of the type asked for 22003.
 */
public class BaseTypeConverter {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private final BaseConnection connection;

	BaseTypeConverter(BaseConnection connection) {
		this.connection = connection;
	}

	private SQLException cannotConvert(Object value, String type) {
		return connection.exceptions.createException(6208, new String[] { toString(value), type });
	}

	private SQLException outOfRange(Object value, String type) {
		return connection.exceptions.createException(6209, new String[] { toString(value), type });
	}

	/**
	 * Binary values as lower-case hex digits, decimals without an exponent.
	 */
	public String toString(Object value) {
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
				chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
			}
			return new String(chars);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return String.valueOf(value);
	}

	/**
	 * Numbers are true when not zero; strings "true" and "1" are true, "false" and "0" false.
	 */
	public boolean toBoolean(Object value) throws SQLException {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).signum() != 0;
		}
		if (value instanceof Double || value instanceof Float) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue() != 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.equalsIgnoreCase("true") || text.equals("1")) {
				return true;
			}
			if (text.equalsIgnoreCase("false") || text.equals("0")) {
				return false;
			}
		}
		throw cannotConvert(value, "BOOLEAN");
	}

	/**
	 * A whole number between min and max; fractions are cut off.
	 */
	public long toLong(Object value, long min, long max, String type) throws SQLException {
		long result;
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			result = ((Number) value).longValue();
		} else if (value instanceof Boolean) {
			result = ((Boolean) value).booleanValue() ? 1 : 0;
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || d < -9.223372036854775808E18 || d >= 9.223372036854775808E18) {
				throw outOfRange(value, type);
			}
			result = (long) d;
		} else {
			BigInteger whole = toBigDecimal(value, type).toBigInteger();
			if (whole.bitLength() > 63) {
				throw outOfRange(value, type);
			}
			result = whole.longValue();
		}
		if (result < min || result > max) {
			throw outOfRange(value, type);
		}
		return result;
	}

	public double toDouble(Object value) throws SQLException {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				// not a number
			}
		}
		throw cannotConvert(value, "DOUBLE");
	}

	public float toFloat(Object value) throws SQLException {
		double d = toDouble(value);
		if (Math.abs(d) > Float.MAX_VALUE && !Double.isInfinite(d)) {
			throw outOfRange(value, "REAL");
		}
		return (float) d;
	}

	public BigDecimal toBigDecimal(Object value) throws SQLException {
		return toBigDecimal(value, "DECIMAL");
	}

	private BigDecimal toBigDecimal(Object value, String type) throws SQLException {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			return BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw outOfRange(value, type);
			}
			return BigDecimal.valueOf(d);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof String) {
			try {
				return new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				// not a number
			}
		}
		throw cannotConvert(value, type);
	}

	/**
	 * Strings give their UTF-8 bytes.
	 */
	public byte[] toBytes(Object value) throws SQLException {
		if (value instanceof byte[]) {
			return ((byte[]) value).clone();
		}
		if (value instanceof String) {
			return ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		throw cannotConvert(value, "VARBINARY");
	}

	/**
	 * The date of a timestamp as seen in the calendar's time zone (the default one when null);
	 * strings in the form yyyy-mm-dd, or that of a timestamp.
	 */
	public Date toDate(Object value, Calendar calendar) throws SQLException {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Timestamp) {
			ZoneId zone = zoneOf(calendar);
			LocalDate date = Instant.ofEpochMilli(((Timestamp) value).getTime()).atZone(zone).toLocalDate();
			return new Date(date.atStartOfDay(zone).toInstant().toEpochMilli());
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				return text.length() > 10 ? toDate(Timestamp.valueOf(text), null) : Date.valueOf(text);
			} catch (IllegalArgumentException e) {
				// not a date
			}
		}
		throw cannotConvert(value, "DATE");
	}

	/**
	 * The time of day of a timestamp as seen in the calendar's time zone (the default one when
	 * null); strings in the form hh:mm:ss, or that of a timestamp.
	 */
	public Time toTime(Object value, Calendar calendar) throws SQLException {
		if (value instanceof Time) {
			return (Time) value;
		}
		if (value instanceof Timestamp) {
			ZoneId zone = zoneOf(calendar);
			LocalTime time = Instant.ofEpochMilli(((Timestamp) value).getTime()).atZone(zone).toLocalTime();
			return new Time(LocalDate.of(1970, 1, 1).atTime(time).atZone(zone).toInstant().toEpochMilli());
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				return text.length() > 8 ? toTime(Timestamp.valueOf(text), null) : Time.valueOf(text);
			} catch (IllegalArgumentException e) {
				// not a time
			}
		}
		throw cannotConvert(value, "TIME");
	}

	/**
	 * Dates give the start of their day; strings in the form yyyy-mm-dd hh:mm:ss[.f...] or
	 * yyyy-mm-dd.
	 */
	public Timestamp toTimestamp(Object value) throws SQLException {
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				return text.length() > 10 ? Timestamp.valueOf(text) : new Timestamp(Date.valueOf(text).getTime());
			} catch (IllegalArgumentException e) {
				// not a timestamp
			}
		}
		throw cannotConvert(value, "TIMESTAMP");
	}

	private static ZoneId zoneOf(Calendar calendar) {
		return calendar == null ? ZoneId.systemDefault() : calendar.getTimeZone().toZoneId();
	}

	/**
	 * A value given to PreparedStatement.setObject as one of the classes above: smaller numbers
	 * widen, characters become strings, java.time values and java.util.Date the java.sql kinds.
	 * Other classes raise HY004.
	 */
	public Object toJdbcValue(Object value) throws SQLException {
		if (value == null || value instanceof String || value instanceof Integer || value instanceof Long
				|| value instanceof Double || value instanceof BigDecimal || value instanceof Boolean
				|| value instanceof byte[] || value instanceof Date || value instanceof Time
				|| value instanceof Timestamp) {
			return value;
		}
		if (value instanceof Short || value instanceof Byte) {
			return Integer.valueOf(((Number) value).intValue());
		}
		if (value instanceof Float) {
			return Double.valueOf(((Float) value).doubleValue());
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		if (value instanceof LocalDate) {
			return Date.valueOf((LocalDate) value);
		}
		if (value instanceof LocalTime) {
			return Time.valueOf((LocalTime) value);
		}
		if (value instanceof LocalDateTime) {
			return Timestamp.valueOf((LocalDateTime) value);
		}
		if (value instanceof OffsetDateTime) {
			return Timestamp.from(((OffsetDateTime) value).toInstant());
		}
		if (value instanceof ZonedDateTime) {
			return Timestamp.from(((ZonedDateTime) value).toInstant());
		}
		if (value instanceof Instant) {
			return Timestamp.from((Instant) value);
		}
		throw connection.exceptions.createException(6222, new String[] { value.getClass().getName() });
	}

	/**
	 * A value as the class of the given java.sql.Types code, for PreparedStatement.setObject with a
	 * target type. scale, when not negative, is the scale of a DECIMAL or NUMERIC value. Types that
	 * have no such class raise HY004.
	 */
	public Object toSqlType(Object value, int sqlType, int scale) throws SQLException {
		value = toJdbcValue(value);
		if (value == null) {
			return null;
		}
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
			return toString(value);
		case Types.TINYINT:
			return Integer.valueOf((int) toLong(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT"));
		case Types.SMALLINT:
			return Integer.valueOf((int) toLong(value, Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT"));
		case Types.INTEGER:
			return Integer.valueOf((int) toLong(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER"));
		case Types.BIGINT:
			return Long.valueOf(toLong(value, Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT"));
		case Types.DECIMAL:
		case Types.NUMERIC:
			BigDecimal decimal = toBigDecimal(value);
			return scale < 0 ? decimal : decimal.setScale(scale, java.math.RoundingMode.HALF_UP);
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(toDouble(value));
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(toBoolean(value));
		case Types.DATE:
			return toDate(value, null);
		case Types.TIME:
			return toTime(value, null);
		case Types.TIMESTAMP:
			return toTimestamp(value);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return toBytes(value);
		case Types.NULL:
			return null;
		default:
			throw connection.exceptions.createException(6223, new String[] { String.valueOf(sqlType) });
		}
	}

	/**
	 * A value as the class ResultSet.getObject(int, Class) asks for: the classes above, their
	 * primitive kinds, Short, Byte, Float, BigInteger, the java.time kinds and Object.
	 */
	@SuppressWarnings("unchecked")
	public <T> T toClass(Object value, Class<T> type) throws SQLException {
		if (value == null || type == Object.class) {
			return (T) value;
		}
		Object result;
		if (type == String.class) {
			result = toString(value);
		} else if (type == Integer.class || type == int.class) {
			result = Integer.valueOf((int) toLong(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER"));
		} else if (type == Long.class || type == long.class) {
			result = Long.valueOf(toLong(value, Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT"));
		} else if (type == Short.class || type == short.class) {
			result = Short.valueOf((short) toLong(value, Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT"));
		} else if (type == Byte.class || type == byte.class) {
			result = Byte.valueOf((byte) toLong(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT"));
		} else if (type == Double.class || type == double.class) {
			result = Double.valueOf(toDouble(value));
		} else if (type == Float.class || type == float.class) {
			result = Float.valueOf(toFloat(value));
		} else if (type == BigDecimal.class) {
			result = toBigDecimal(value);
		} else if (type == BigInteger.class) {
			result = toBigDecimal(value).toBigInteger();
		} else if (type == Boolean.class || type == boolean.class) {
			result = Boolean.valueOf(toBoolean(value));
		} else if (type == byte[].class) {
			result = toBytes(value);
		} else if (type == Date.class) {
			result = toDate(value, null);
		} else if (type == Time.class) {
			result = toTime(value, null);
		} else if (type == Timestamp.class || type == java.util.Date.class) {
			result = toTimestamp(value);
		} else if (type == LocalDate.class) {
			result = toDate(value, null).toLocalDate();
		} else if (type == LocalTime.class) {
			result = toTime(value, null).toLocalTime();
		} else if (type == LocalDateTime.class) {
			result = toTimestamp(value).toLocalDateTime();
		} else {
			throw cannotConvert(value, type.getName());
		}
		return (T) result;
	}
}
