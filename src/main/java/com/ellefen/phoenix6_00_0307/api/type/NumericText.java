/*
 * Static helpers that turn numbers into text and back: the default locale's decimal and grouping
 * separators are read once at class load, scaled integers are rendered as decimal text, and
 * integers are parsed from or written in any radix up to 36. The parsers share base36Digit and
 * stop at the first character that is not a digit of the radix instead of failing. Smaller helpers
 * give English ordinals, two hex characters for a byte, zero-padded numbers and a random int in a
 * closed range.
 */
package com.ellefen.phoenix6_00_0307.api.type;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class NumericText {
	private static final char decimalSeparator;
	private static final char groupingSeparator;

	static {
		char ds = 0;
		char gs = 0;

		// Uses the default locale; when its format is not a DecimalFormat, or a symbol comes back
		// as 0, '.' is used instead.
		NumberFormat nf = NumberFormat.getNumberInstance();
		DecimalFormatSymbols dfs = null;

		if (nf instanceof DecimalFormat) {
			dfs = ((DecimalFormat) nf).getDecimalFormatSymbols();
		}
		if (dfs != null) {
			ds = dfs.getDecimalSeparator();
			gs = dfs.getGroupingSeparator();
		}
		if (ds == 0) {
			ds = '.';
		}
		if (gs == 0) {
			gs = '.';
		}
		decimalSeparator = ds;
		groupingSeparator = gs;
	}

	public static char getDecimalSeparator() {
		return decimalSeparator;
	}

	public static char getGroupingSeparator() {
		return groupingSeparator;
	}

	/**
	 * Moves the decimal point of an unscaled digit string left by scale places: "12345" with scale
	 * 2 gives "123.45", with ',' as decimalChar "123,45", and "1500" with scale 3 and
	 * omitTrailingZeros gives "1.5". An empty input yields "" for scale 0 and "0" otherwise.
	 */
	public static String formatScaled(CharSequence unscaledValue, int scale, char decimalChar, boolean omitTrailingZeros) {
		if (unscaledValue.length() == 0) {
			return (scale == 0) ? unscaledValue.toString() : "0";
		}
		String ret = (scale == 0) ? unscaledValue.toString() : new BigDecimal(unscaledValue.toString()).movePointLeft(scale).toPlainString();
		if (decimalChar != '.') {
			ret = ret.replace('.', decimalChar);
		}
		// Zeros are trimmed only when a decimal character is present, and that character stops the
		// loop; "2.000" is left as "2." and the bare separator is then dropped.
		if (omitTrailingZeros) {
			int decPt = ret.indexOf(decimalChar);
			while (decPt > 0 && ret.charAt(ret.length() - 1) == '0') {
				ret = ret.substring(0, ret.length() - 1);
			}
			if (ret.length() > 0 && ret.charAt(ret.length() - 1) == decimalChar) {
				ret = ret.substring(0, ret.length() - 1);
			}
		}
		return ret;
	}

	/**
	 * Returns a value from begin to end inclusive: range counts both ends and Math.random() stays
	 * below 1, so 1 and 6 give a result within 1 to 6.
	 */
	public static int randomInt(int begin, int end) {
		int range = end - begin + 1;
		int place = (int) Math.floor(begin + range * Math.random());
		return place;
	}

	/**
	 * With none set, 0 through 10 are spelled out as words; every other case gets digits plus a
	 * suffix, for example 22 gives "22nd", 112 gives "112th" and 11 without none gives "11th".
	 */
	public static String ordinal(int i, boolean none) {
		if (none) {
			switch (i) {
			case 0:
				return "zeroth";
			case 1:
				return "first";
			case 2:
				return "second";
			case 3:
				return "third";
			case 4:
				return "fourth";
			case 5:
				return "fifth";
			case 6:
				return "sixth";
			case 7:
				return "seventh";
			case 8:
				return "eighth";
			case 9:
				return "ninth";
			case 10:
				return "tenth";
			}
		}

		// Values ending in 11 to 13 are handled first; otherwise i % 10 would give "11st", "12nd" and "13rd".
		switch (i % 100) {
		case 11:
		case 12:
		case 13:
			return Integer.toString(i) + "th";
		}
		switch (i % 10) {
		case 1:
			return Integer.toString(i) + "st";
		case 2:
			return Integer.toString(i) + "nd";
		case 3:
			return Integer.toString(i) + "rd";
		}
		return Integer.toString(i) + "th";

	}

	// ASCII code
	private static final int ASCII_SPACE = 32;
	private static final int ASCII_TAB = 9;
	private static final int ASCII_PLUS = 43;
	private static final int ASCII_MINUS = 45;
	private static final int ASCII_0 = 48;
	private static final int ASCII_9 = 57;
	private static final int ASCII_UPPER_A = 65;
	private static final int ASCII_UPPER_Z = 90;
	private static final int ASCII_LOWER_A = 97;
	private static final int ASCII_LOWER_Z = 122;

	static public final int parseInt(CharSequence charSequence) {
		if (charSequence == null) {
			return 0;
		}
		return parseIntRange(10, charSequence, 0, charSequence.length());
	}

	static public final int parseIntRadix(int radix, CharSequence charSequence) {
		if (charSequence == null) {
			return 0;
		}
		return parseIntRange(radix, charSequence, 0, charSequence.length());
	}

	static public final int parseIntFrom(CharSequence charSequence, int startPos) {
		if (charSequence == null) {
			return 0;
		}
		return parseIntRange(10, charSequence, startPos, charSequence.length() - startPos);
	}

	/**
	 * Reads from startPos over len characters, or to the end when len is negative, clamped to the
	 * sequence length. Leading spaces and tabs and one sign are skipped, then digits are read
	 * until one is not valid in radix; nothing is thrown. Radix 16 on "  -1fz" reads 1 and f to
	 * 31, stops at z and returns -31. Null input or no digits give 0.
	 */
	static public final int parseIntRange(int radix, CharSequence charSequence, int startPos, int len) {
		if (charSequence == null) {
			return 0;
		}

		// strip off starting spaces and tabs
		int pos = startPos;
		int end = (len < 0) ? charSequence.length() : pos + len;
		if (end > charSequence.length())
			end = charSequence.length();

		while (pos < end && (charSequence.charAt(pos) == ASCII_SPACE || charSequence.charAt(pos) == ASCII_TAB)) {
			pos++;
		}

		int ret = 0;

		// check next char for sign
		int negative = 0;
		if (pos < end) {
			char ch = charSequence.charAt(pos);
			if (ch == ASCII_PLUS || ch == ASCII_MINUS) {
				negative = (ch == ASCII_MINUS) ? -1 : 1;
				pos++;
			}
		}

		// parse characters until non-digit
		while (pos < end) {
			char ch = charSequence.charAt(pos++);

			int digit = NumericText.base36Digit(ch);
			if (digit < 0 || digit >= radix) {
				break;
			}
			ret = ret * radix + digit;
		}

		// apply minus sign
		if (negative == -1)
			ret = -ret;

		return ret;
	}
	
	/**
	 * Same scan as parseIntRange over the whole sequence, but accumulating in a long.
	 */
	static public final long parseLongRadix(int radix, CharSequence charSequence) {
		if (charSequence == null) {
			return 0;
		}

		// strip off starting spaces and tabs
		int pos = 0;
		int end = (charSequence.length() < 0) ? charSequence.length() : charSequence.length();
		if (end > charSequence.length())
			end = charSequence.length();

		while (pos < end && (charSequence.charAt(pos) == ASCII_SPACE || charSequence.charAt(pos) == ASCII_TAB)) {
			pos++;
		}

		long ret = 0;

		// check next char for sign
		int negative = 0;
		if (pos < end) {
			char ch = charSequence.charAt(pos);
			if (ch == ASCII_PLUS || ch == ASCII_MINUS) {
				negative = (ch == ASCII_MINUS) ? -1 : 1;
				pos++;
			}
		}

		// parse characters until non-digit
		while (pos < end) {
			char ch = charSequence.charAt(pos++);

			int digit = NumericText.base36Digit(ch);
			if (digit < 0 || digit >= radix) {
				break;
			}
			ret = ret * radix + digit;
		}

		// apply minus sign
		if (negative == -1)
			ret = -ret;

		return ret;
	}

	// a negative radix selects upper case digits
	static public String toRadixString(int value, int radix, int digits) {
		// Zero with fewer than nine digits comes from zeroPadding; entry 0 is "0", so zero always
		// shows at least one digit.
		if (value == 0 && digits < zeroPadding.length) {
			return zeroPadding[digits];
		}

		final char[] digs = new char[33];
		int charPos = 33;

		boolean negative = value < 0;
		// Held in a long so negating Integer.MIN_VALUE stays positive.
		long magnitude = value;
		if (negative) {
			magnitude = -magnitude;
		}

		String chars;
		if (radix < 0) {
			chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			radix = -radix;
		} else {
			chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		}
		int remainder;
		long quotient;
		while (magnitude > 0) {
			remainder = (int) (magnitude % radix);
			quotient = (magnitude - remainder) / radix;
			magnitude = quotient;
			digs[--charPos] = chars.charAt(remainder);
		}

		// Pads with zeros up to digits, not counting the sign: value -255, radix -16 and digits 4
		// give "-00FF".
		while (33 - charPos < digits) {
			digs[--charPos] = '0';
		}
		if (negative) {
			digs[--charPos] = '-';
		}
		return new String(digs, charPos, 33 - charPos);
	}

	static public String[] zeroPadding = { "0", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000" };

	static public final int hexDigitValue(char ch) {
		int digit = base36Digit(ch);
		// Values above 15, such as 'g', and non-digits give -1.
		return (digit > 15) ? -1 : digit;
	}

	static public final int base36Digit(char ch) {
		if (ch >= ASCII_0 && ch <= ASCII_9) {
			return ch - ASCII_0;
		}
		if (ch >= ASCII_UPPER_A && ch <= ASCII_UPPER_Z) {
			return ch - ASCII_UPPER_A + 10;
		}
		if (ch >= ASCII_LOWER_A && ch <= ASCII_LOWER_Z) {
			return ch - ASCII_LOWER_A + 10;
		}
		return -1;
	}

	static public final String toHex(byte byt) {
		final String hexDigits = "0123456789ABCDEF";
		final char[] digs = new char[2];
		// Masking after the shift drops sign extension, so byte -1 gives "FF".
		digs[0] = hexDigits.charAt((byt >> 4) & 0x0f);
		digs[1] = hexDigits.charAt(byt & 0x0f);
		return new String(digs);
	}

	/**
	 * Renders 1 to 9 as two digits, for example 7 as "07"; larger values are plain decimal, and
	 * zero or less gives an empty string.
	 */
	public static String zeroPad(int pad) {
		if (pad <= 0)
			return "";
		if (pad > 9)
			return Integer.toString(pad);
		return new String(new char[]{'0', (char) (ASCII_0 + pad)});
	}

}
