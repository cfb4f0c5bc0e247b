/*
 * Renders typed values as readable text, returning "null" for any null argument. Strings are cut
 * to a limit and escaped only when they hold control, non-ASCII or backslash characters; binary
 * data becomes its length, a bar and hex digits. Dates and timestamps go through shared
 * SimpleDateFormat instances locked during use, while times are built by hand; both times and
 * timestamps are followed by an optional nine-digit fraction and a zone offset.
 */
package com.ellefen.phoenix6_00_0307.api.type;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValueFormatter {

	public static String formatBigDecimal(BigDecimal value) {
		return value == null ? "null" : value.toPlainString();
	}

	public static String formatBoolean(Boolean value) {
		return value == null ? "null" : value.toString();
	}

	public static String formatBinary(BinaryData value) {
		return formatBinaryLimited(value, 0);
	}
	
	/**
	 * A limit of zero or less shows every byte. A bit value is printed as 0 or 1 from its first
	 * byte only.
	 */
	public static String formatBinaryLimited(BinaryData value, int limit) {
		if (value == null) {
			return "null";
		}
		if (value.isBit()) {
			return (value.getBytes()[0] == 0) ? "0" : "1";
		}
		int max = (limit <= 0) ? value.getBytes().length : limit;
		return formatBytesHex(value, max);
	}

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static String formatDate(Date value) {
		if (value == null) {
			return "null";
		}
		// SimpleDateFormat keeps mutable state while formatting, so calls on the shared instance
		// are serialised.
		synchronized (dateFormat) {
			return dateFormat.format(value);
		}
	}

	public static String formatDouble(Double value) {
		return value == null ? "null" : value.toString();
	}

	public static String formatInteger(Integer value) {
		return value == null ? "null" : value.toString();
	}

	public static String formatLong(Long value) {
		return value == null ? "null" : value.toString();
	}

	public static String formatString(String value) {
		return formatStringLimited(value, -1);
	}

	public static String formatStringLimited(String value, int limit) {
		if (value == null) {
			return "null";
		}
		// A limit of zero or less means no cut. Escaping covers only the first limit characters,
		// so the escaped output can be longer than the limit.
		int length = limit <= 0 ? value.length() : limit;
		if (!needsEscape(value)) {
			return value.length() > length ? value.substring(0, length) : value;
		}

		StringBuilder buf = new StringBuilder();
		appendEscaped(buf, value, Math.min(length, value.length()));
		return buf.toString();
	}
	
	/**
	 * Format the TimeValue as HH:mm:ss with optional fraction and zone offset
	 * @param value TimeValue to format
	 * @return formatted string
	 */
	public static String formatTime(TimeValue value) {
		if (value == null) {
			return "null";
		}
		StringBuilder buf = new StringBuilder();
		appendTime(buf, value.getSecondsOfDay());
		appendFraction(buf, value.getFraction());
		appendZoneOffset(buf, value.getZoneOffset());
		return buf.toString();
	}

	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * 
	 * @param value
	 * @return String in format yyyy-MM-ddTHH:mm:ss.xxx
	 */
	public static String formatTimestamp(TimestampValue value) {
		if (value == null) {
			return "null";
		}
		StringBuilder buf = new StringBuilder();
		// Seconds become milliseconds for Date; the date-time part is formatted in the JVM's
		// default time zone, while the fraction and offset are appended from the value itself.
		Date d = new Date(value.getEpochSeconds() * 1000);
		synchronized (dateTimeFormat) {
			buf.append(dateTimeFormat.format(d));
		}
		appendFraction(buf, value.getFraction());
		appendZoneOffset(buf, value.getZoneOffset());
		return buf.toString();
	}

	private static boolean needsEscape(String value) {
		for (int i = 0; i < value.length(); i++) {
			int ch = value.charAt(i);
			if (ch < 0x20 || ch >= 0x7f || ch == '\\') {
				return true;
			}
		}
		return false;
	}

	private static StringBuilder appendEscaped(StringBuilder buf, String value, int limit) {
		for (int i = 0; i < limit; i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '\b': {
				buf.append("\\b");
				break;
			}
			case '\t': {
				buf.append("\\t");
				break;
			}
			case '\n': {
				buf.append("\\n");
				break;
			}
			case '\f': {
				buf.append("\\f");
				break;
			}
			case '\r': {
				buf.append("\\r");
				break;
			}
			case '\\': {
				buf.append("\\\\");
				break;
			}
			default: {
				if (ch < 0x20 || ch >= 0x7f) {
					//add unicode
					buf.append("\\u");
					buf.append("0123456789abcdef".charAt((ch >> 12) & 0x0f));
					buf.append("0123456789abcdef".charAt((ch >> 8) & 0x0f));
					buf.append("0123456789abcdef".charAt((ch >> 4) & 0x0f));
					buf.append("0123456789abcdef".charAt(ch & 0x0f));
				} else {
					buf.append(ch);
				}
			}
			}
		}
		return buf;
	}

	private static String formatBytesHex(BinaryData data, int limit) {
		byte[] bytes = data.getBytes();
		String dataLen = Integer.toString(bytes.length);
		int max = Math.min(bytes.length, limit);
		// Size is the length digits, "|0x", two hex digits per shown byte and three dots when
		// bytes were left out: 5 bytes limited to 2 give "5|0xabcd..." for leading bytes ab and
		// cd.
		char[] out = new char[3 + ((max << 1) + ((bytes.length > max) ? 3 : 0)) + dataLen.length()];
		int pos = 0;
		for (int i = 0; i < dataLen.length(); i++) {
			out[pos++] = dataLen.charAt(i); 
		}
		out[pos++] = '|';
		out[pos++] = '0';
		out[pos++] = 'x';

		for (int i = 0; i < max; i++) {
			out[pos++] = "0123456789abcdef".charAt((bytes[i] & 0xff) >> 4);
			out[pos++] = "0123456789abcdef".charAt(bytes[i] & 0xf);
		}
		// Fills the remaining slots, which exist only when bytes were cut, with dots.
		while (pos < out.length) {
			out[pos++] = '.';
		}
		return new String(out);
	}

	/**
	 * Splits seconds into hours, minutes and seconds with two-digit padding; hours are not
	 * wrapped, so 3725 gives "01:02:05" and 90000 gives "25:00:00", with a leading minus for
	 * negative input.
	 */
	private static void appendTime(StringBuilder buf, int secondsOfDay) {
		int seconds = secondsOfDay;
		boolean negative = seconds < 0;
		if (negative) {
			seconds = -seconds;
		}
		int rem = seconds;
		int sec = rem % 60;
		rem = (rem - sec) / 60;
		int min = rem % 60;
		int hour = (rem - min) / 60;
		if (negative) {
			buf.append('-');
		}
		if (hour < 10) {
			buf.append('0');
		};
		buf.append(hour).append(':');
		if (min < 10) {
			buf.append('0');
		};
		buf.append(min).append(':');
		if (sec < 10) {
			buf.append('0');
		};
		buf.append(sec);
	}

	/**
	 * Zero or negative fractions add nothing; otherwise the value is left-padded to nine digits,
	 * so 5000000 becomes ".005000000".
	 */
	private static void appendFraction(StringBuilder buf, int fraction) {
		if (fraction > 0) {
			buf.append('.');
			String txt = Integer.toString(fraction);
			buf.append("00000000", 0, 9 - txt.length()).append(txt);
		}
	}

	/**
	 * The offset is in seconds: 19800 prints "+05:30" and -3600 prints "-01:00", seconds appear
	 * only when nonzero, and a zero offset prints nothing.
	 */
	private static void appendZoneOffset(StringBuilder buf, int zoneOffset) {
		if (zoneOffset == 0)
			return;
		int offset = zoneOffset;
		if (zoneOffset > 0) {
			buf.append('+');
		} else {
			buf.append('-');
			offset = -offset;
		}
		int rem = offset;
		int sec = rem % 60;
		rem = (rem - sec) / 60;
		int min = rem % 60;
		int hour = (rem - min) / 60;
		if (hour < 10) {
			buf.append('0');
		};
		buf.append(hour).append(':');
		if (min < 10) {
			buf.append('0');
		};
		buf.append(min);
		if (sec > 0) {
			buf.append(':');
			if (sec < 10) {
				buf.append('0');
			}
			;
			buf.append(sec);
		}
	}
	
}
