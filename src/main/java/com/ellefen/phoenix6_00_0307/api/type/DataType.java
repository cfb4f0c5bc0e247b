package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.convert.BinaryConverter;
import com.ellefen.phoenix6_00_0307.convert.BooleanConverter;
import com.ellefen.phoenix6_00_0307.convert.ConverterBase;
import com.ellefen.phoenix6_00_0307.convert.DateConverter;
import com.ellefen.phoenix6_00_0307.convert.DecimalConverter;
import com.ellefen.phoenix6_00_0307.convert.DoubleConverter;
import com.ellefen.phoenix6_00_0307.convert.ToGuidConverter;
import com.ellefen.phoenix6_00_0307.convert.ToIntegerConverter;
import com.ellefen.phoenix6_00_0307.convert.ToLongConverter;
import com.ellefen.phoenix6_00_0307.convert.ToStringConverter;
import com.ellefen.phoenix6_00_0307.convert.ToTimeConverter;
import com.ellefen.phoenix6_00_0307.convert.ToTimestampConverter;

import java.sql.Types;
import java.util.HashMap;

/**
 * Kinds of values in a decoded row, and the type tags of a MetaPath.
 * <p>
 * The ordinal of a kind is its tag in a path, so the order of the constants is part of the
 * stored path format. Ordinals 0 to 6 are the kinds a path can step into: a user type is followed
 * by a field name, a tuple, list or map by a position, and a variant, pointer or set directly by
 * the tag of its member. Ordinal 7 stands for any scalar. The kinds from OPAQUE_LIMIT on are
 * opaque to a path.
 * <p>
 * Each kind carries the engine type code (getTypeCode, getSqlType), the java.sql.Types code
 * (getSqlTypeId), the Java class of its values (getJavaType), the parameters its declaration takes
 * (getDecimalDigits), how it is rendered as text (getRenderKind) and its path symbol
 * (getTypeChar).
 */
public enum DataType
{
	// typeCode, sqlType, sqlTypeId, javaType, decimalDigits, renderKind, typeChar
	Variant(1111, 1111, Types.OTHER, 0, 0, 'n', 'V'),
	UDT(1111, 1111, Types.OTHER, 10, 0, 'n', 'U'),
	Pointer(1111, 1111, Types.OTHER, 0, 0, 'n', 'P'),
	Tuple(1111, 1111, Types.OTHER, 10, 0, 'n', 'T'),
	Set(1111, 1111, Types.OTHER, 10, 0, 'n', 'S'),
	List(1111, 1111, Types.OTHER, 10, 0, 'n', 'L'),
	Map(1111, 1111, Types.OTHER, 10, 0, 'n', 'M'),
	Any(1111, 1111, Types.OTHER, 0, 0, 'n', '*'),
	Row(1111, 1111, Types.OTHER, 10, 0, 'n', '0'),
	Null(0, 0, Types.NULL, 0, 0, 'n', '0'),
	Boolean(16, 16, Types.BOOLEAN, 1, 0, 'n', '0'),
	/** Boolean true; ValueFactory routes a true value through this kind to its cached node. */
	Simple(16, 16, Types.BOOLEAN, 1, 0, 'n', '0'),
	Bit(14, 14, Types.BIT, 7, 2, 'x', '0'),
	TinyInt(-6, -6, Types.TINYINT, 2, 0, 'n', '0'),
	SmallInt(5, 5, Types.SMALLINT, 2, 0, 'n', '0'),
	Integer(4, 4, Types.INTEGER, 2, 0, 'n', '0'),
	/** Position of an element in its list, counted from 0. */
	Position(4, 4, Types.INTEGER, 2, 0, 'n', '0'),
	BigInt(25, 25, Types.BIGINT, 3, 0, 'n', '0'),
	Decimal(3, 3, Types.DECIMAL, 4, 1, 'n', '0'),
	Numeric(2, 2, Types.NUMERIC, 4, 1, 'n', '0'),
	Real(7, 7, Types.REAL, 5, 0, 'n', '0'),
	Float(6, 6, Types.FLOAT, 5, 0, 'n', '0'),
	Double(8, 8, Types.DOUBLE, 5, 0, 'n', '0'),
	Char(1, 1, Types.CHAR, 6, 2, 'c', '0'),
	VarChar(12, 12, Types.VARCHAR, 6, 2, 'c', '0'),
	NVarChar(-9, 12, Types.NVARCHAR, 6, 2, 'c', '0'),
	VarCharIgnoreCase(100, 100, Types.VARCHAR, 6, 2, 'c', '0'),
	LongVarChar(-1, -1, Types.LONGVARCHAR, 6, 2, 'c', '0'),
	Clob(40, 40, Types.CLOB, 6, 2, 'c', '0'),
	Binary(60, 60, Types.BINARY, 7, 2, 'x', '0'),
	VarBinary(61, 61, Types.VARBINARY, 7, 2, 'x', '0'),
	LongVarBinary(-4, -4, Types.LONGVARBINARY, 7, 2, 'x', '0'),
	Blob(30, 30, Types.BLOB, 7, 2, 'x', '0'),
	/** A 16-byte UUID held as binary data. */
	GUID(-11, -11, Types.BINARY, 7, 0, 'x', '0'),
	Date(91, 91, Types.DATE, 8, 0, 'c', '0'),
	Time(92, 92, Types.TIME, 9, 0, 'c', '0'),
	TimeWithTimeZone(94, 94, Types.TIME_WITH_TIMEZONE, 9, 0, 'c', '0'),
	Timestamp(93, 93, Types.TIMESTAMP, 8, 0, 'c', '0'),
	TimestampWithTimeZone(95, 95, Types.TIMESTAMP_WITH_TIMEZONE, 8, 0, 'c', '0'),
	IntervalYear(101, 101, Types.OTHER, 0, 0, 'c', '0'),
	IntervalMonth(102, 102, Types.OTHER, 0, 0, 'c', '0'),
	IntervalDay(103, 103, Types.OTHER, 0, 0, 'c', '0'),
	IntervalHour(104, 104, Types.OTHER, 0, 0, 'c', '0'),
	IntervalMinute(105, 105, Types.OTHER, 0, 0, 'c', '0'),
	IntervalSecond(106, 106, Types.OTHER, 0, 0, 'c', '0'),
	IntervalYearToMonth(107, 107, Types.OTHER, 0, 0, 'c', '0'),
	IntervalDayToHour(108, 108, Types.OTHER, 0, 0, 'c', '0'),
	IntervalDayToMinute(109, 109, Types.OTHER, 0, 0, 'c', '0'),
	IntervalDayToSecond(110, 110, Types.OTHER, 0, 0, 'c', '0'),
	IntervalHourToMinute(111, 111, Types.OTHER, 0, 0, 'c', '0'),
	IntervalHourToSecond(112, 112, Types.OTHER, 0, 0, 'c', '0'),
	IntervalMinuteToSecond(113, 113, Types.OTHER, 0, 0, 'c', '0');

	// Ordinals of the path kinds. The letter each one is written as in a serialized path is its
	// getTypeChar.
	public final static int VARIANT_ORDINAL = 0;
	public final static int USER_TYPE_ORDINAL = 1;
	public final static int POINTER_ORDINAL = 2;
	public final static int TUPLE_ORDINAL = 3;
	public final static int SET_ORDINAL = 4;
	public final static int LIST_ORDINAL = 5;
	public final static int MAP_ORDINAL = 6;
	public final static int ANY_ORDINAL = 7;

	/**
	 * Kinds above this ordinal and below OPAQUE_LIMIT are the collections (Set, List, Map), whose
	 * values are ContainerNodes.
	 */
	public final static int SCALAR_LIMIT = TUPLE_ORDINAL;
	/**
	 * First ordinal of the kinds a path cannot step into.
	 */
	public final static int OPAQUE_LIMIT = 7;
	/**
	 * A variant tag: the next tag in the path is the kind the variant is expected to hold.
	 */
	public final static int POLYMORPHIC = VARIANT_ORDINAL;
	/**
	 * Tag of the position of a list element, the ordinal of Position.
	 */
	public final static int POSITION_TAG = 16;
	public final static int POSITION_TYPE = POSITION_TAG;

	/**
	 * Codes of the complex kinds (ComplexKind). A code is the ordinal of its kind, so it can be used
	 * as a path tag and as an index into values().
	 */
	public final static int CODE_VARIANT = VARIANT_ORDINAL;
	public final static int CODE_UDT = USER_TYPE_ORDINAL;
	public final static int CODE_TUPLE = TUPLE_ORDINAL;
	public final static int CODE_SET = SET_ORDINAL;
	public final static int CODE_LIST = LIST_ORDINAL;
	public final static int CODE_MAP = MAP_ORDINAL;
	public final static int MAX_COMPLEX_CODE = CODE_MAP;
	public final static int MAX_KIND_ORDINAL = MAP_ORDINAL;
	/**
	 * Number of codes a complex kind can have, 0 to MAX_KIND_ORDINAL.
	 */
	public final static int TYPE_CODE_COUNT = MAX_KIND_ORDINAL + 1;

	/**
	 * Tag of a scalar element. Every scalar field uses it in its path, whatever its type, and a
	 * variant's scalar member is found with it.
	 */
	public final static int SCALAR_CODE = ANY_ORDINAL;
	/** Tag of a top-level column. */
	public final static int DEFAULT = SCALAR_CODE;
	/** Tag of a field in the name path of a native field. */
	public final static int FIELD = SCALAR_CODE;
	/** Tag of a key column in a relationship's key path. */
	public final static int KEY_PATH_TYPE = SCALAR_CODE;
	/** Selects the scalar member of a variant that replaced a scalar field. */
	public final static int VARIANT_TYPE = SCALAR_CODE;
	/** Selects the scalar member of a variant that is read as a plain field. */
	public final static int FIELD_VARIANT = SCALAR_CODE;

	private static final HashMap<java.lang.Integer, DataType> byCode = new HashMap<java.lang.Integer, DataType>();
	static
	{
		// Kinds sharing a code (Boolean and Simple, Integer and Position, the complex kinds) map to
		// the first one declared.
		for (DataType t : values())
			if (!byCode.containsKey(t.typeCode))
				byCode.put(t.typeCode, t);
	}

	private final int typeCode;
	private final int sqlType;
	private final int sqlTypeId;
	private final int javaType;
	private final int decimalDigits;
	private final char renderKind;
	private final char typeChar;

	private DataType(int typeCode, int sqlType, int sqlTypeId, int javaType, int decimalDigits, char renderKind,
			char typeChar)
	{
		this.typeCode = typeCode;
		this.sqlType = sqlType;
		this.sqlTypeId = sqlTypeId;
		this.javaType = javaType;
		this.decimalDigits = decimalDigits;
		this.renderKind = renderKind;
		this.typeChar = typeChar;
	}

	/**
	 * The kind whose engine type code is code, or null when no kind has it.
	 */
	public static DataType fromCode(int code)
	{
		return byCode.get(code);
	}

	/**
	 * Engine type code of the kind, e.g. 25 for BigInt and -9 for NVarChar.
	 */
	public int getTypeCode()
	{
		return typeCode;
	}

	/**
	 * Engine type code the kind is stored as, the code its type info is built from. It differs from
	 * getTypeCode only for NVarChar, which is stored as VARCHAR.
	 */
	public int getSqlType()
	{
		return sqlType;
	}

	/**
	 * The java.sql.Types code reported for the kind.
	 */
	public int getSqlTypeId()
	{
		return sqlTypeId;
	}

	/**
	 * Class of the values of the kind: 0 none fixed, 1 Boolean, 2 Integer, 3 Long, 4 BigDecimal,
	 * 5 Double, 6 String, 7 BinaryData, 8 TimestampValue, 9 TimeValue, 10 nested DataNodes.
	 */
	public int getJavaType()
	{
		return javaType;
	}

	/**
	 * Parameters a declaration of the kind takes: 1 precision and scale (decimal and numeric),
	 * 2 a length (character, binary and bit kinds), 0 none.
	 */
	public int getDecimalDigits()
	{
		return decimalDigits;
	}

	/**
	 * How a value of the kind is written as text: 'x' binary as quoted base64, 'c' quoted text,
	 * 'n' its plain string form.
	 */
	public char getRenderKind()
	{
		return renderKind;
	}

	/**
	 * One-character symbol of the kind: the letter a path kind is written as, '*' for any scalar,
	 * and the digit '0' for the other kinds, which a serialized path writes as their ordinal.
	 */
	public char getTypeChar()
	{
		return typeChar;
	}

	/**
	 * Set, List and Map, whose values are ContainerNodes.
	 */
	public boolean isCollection()
	{
		return ordinal() > SCALAR_LIMIT && ordinal() < OPAQUE_LIMIT;
	}

	/**
	 * The converter that turns a value node into the Java value of this kind, or null for the
	 * kinds no value is converted to (the complex kinds, Null and the intervals).
	 */
	public ConverterBase getConverter()
	{
		switch (this)
		{
		case Boolean:
		case Simple:
			return BooleanConverter.getInstance();

		case TinyInt:
		case SmallInt:
		case Integer:
		case Position:
			return ToIntegerConverter.getInstance();

		case BigInt:
			return ToLongConverter.getInstance();

		case Decimal:
		case Numeric:
			return DecimalConverter.getInstance();

		case Real:
		case Float:
		case Double:
			return DoubleConverter.getInstance();

		case Char:
		case VarChar:
		case NVarChar:
		case VarCharIgnoreCase:
		case LongVarChar:
		case Clob:
			return ToStringConverter.getInstance();

		case Bit:
		case Binary:
		case VarBinary:
		case LongVarBinary:
		case Blob:
			return BinaryConverter.getInstance();

		case GUID:
			return ToGuidConverter.getInstance();

		case Date:
			return DateConverter.getInstance();

		case Time:
		case TimeWithTimeZone:
			return ToTimeConverter.getInstance();

		case Timestamp:
		case TimestampWithTimeZone:
			return ToTimestampConverter.getInstance();

		default:
			return null;
		}
	}
}
