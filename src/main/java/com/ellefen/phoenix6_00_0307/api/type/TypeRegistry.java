/*
 * Builds column type descriptors through one family of create methods and caches each under a text
 * key made from its ordinal, SQL type code and attributes, so a repeated request returns the
 * instance built first. The public create methods fix the SQL type and any default precision or
 * length, then delegate to six synchronized private builders. Each builder checks typesByKey,
 * wraps a type-info object in a ColumnBuilder, passes it to createType and calls registerType.
 * registerType also indexes types by column size, lowercase name and uppercase label, and the
 * find, typesWithCode and default methods read only those indexes. copyType rebuilds an indexed
 * type under a new ordinal through the same builders.
 */
package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.api.metadata.ComplexKind;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.types.BaseTypeInfo;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.CollatedCharType;
import com.ellefen.phoenix6_00_0307.sql.types.CollationImpl;
import com.ellefen.phoenix6_00_0307.sql.types.DateTimeType;
import com.ellefen.phoenix6_00_0307.sql.types.DecimalType;
import com.ellefen.phoenix6_00_0307.sql.types.NullType;
import com.ellefen.phoenix6_00_0307.sql.types.ScaledType;
import com.ellefen.phoenix6_00_0307.sql.types.SimpleType;
import com.ellefen.phoenix6_00_0307.sql.types.SpecialType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base factory and registry of column types. Created types are cached by
 * ordinal, SQL type and type attributes.
 */
@SuppressWarnings("unchecked")
public class TypeRegistry<T extends ColumnDescriptor>
{
	/**
	 * Keyed by getColumnSize() as registerType stores it, not by ordinal; this map and the two
	 * name maps are filled together, and only for the first type seen with a given size.
	 */
	private final HashMap<Integer, T>	typesByCode		  = new HashMap<Integer, T>();
	/**
	 * Keys are names lowercased with the default locale.
	 */
	private final HashMap<String, T>	typesByName		  = new HashMap<String, T>();
	/**
	 * Keys are labels, not names, uppercased with the default locale.
	 */
	private final HashMap<String, T>	typesByUpperName  = new HashMap<String, T>();

	private final HashMap<Integer, Integer> codeMap = new HashMap<Integer,Integer>();

	/**
	 * Returns the map itself, so changes made by the caller are seen by this registry.
	 */
	final Map<Integer, Integer> getCodeMap() { return this.codeMap; }

	final static public int KIND_0 =  0;
	final static public int KIND_1 =  1;
	final static public int KIND_2 =  2;
	final static public int KIND_3 =  3;
	final static public int KIND_4 =  4;
	final static public int KIND_5 =  5;
	final static public int KIND_6 =  6;
	
	final static public int KIND_7  = 7;
	final static public int KIND_8  = 8;

	final static public int KIND_9  = 9;

	final static public int KIND_10 = 10;
	final static public int KIND_11 = 11;

	/**
	 * Every private builder creates its descriptor here; the cast to T is unchecked, so as written
	 * it only yields a real T when T is ColumnDescriptor itself.
	 */
	public T createType( ColumnBuilder builder )
	{
		return (T) new ColumnDescriptor(this, builder);
	}

	/**
	 * Example: a type named "Integer" with label "INT" is stored under "integer" and "INT", so
	 * findByName("INT") misses on "int" and then finds the type through its label.
	 */
	public T findByName(String name)
	{
		// Case-insensitive by name, because registerType stores names lowercased with the same
		// default-locale toLowerCase; a name that is no type name is tried as a label (callers pass
		// either, e.g. a Salesforce field type or a column's native type). A null name throws
		// NullPointerException.
		T type = typesByName.get(name.toLowerCase());
		return type != null ? type : findByUpperName(name);
	}

	public T findByUpperName(String name)
	{
		return typesByUpperName.get(name.toUpperCase());
	}

	public T findByCode(int ordinal)
	{
		// The key is the column size used in registerType; returns null when no indexed type has
		// that size.
		return this.typesByCode.get(ordinal);
	}

	public int typeCount()
	{
		return this.typesByCode.size();
	}
	
	/**
	 * Scans only indexed types and builds a new list on each call, empty when nothing matches; the
	 * order follows HashMap iteration and is unspecified.
	 */
	public List<T> typesWithCode( int typeCode )
	{
		List<T> list = new LinkedList<T>();
	
		for( T descr : this.typesByCode.values() )
		{
			if( descr.getTypeCode() == typeCode )
				list.add(descr);
			
		}
		return list;
	}

	/**
	 * Create a new type by copying an existing type, with a new ordinal and
	 * new length/scale attributes.
	 * 
	 * A null length or scale takes the value of the copied type.
	 * 
	 * @param source is the ordinal of the type to copy
	 * @param ordinal is the ordinal of the new type
	 * @param length is the new length, or null
	 * @param scale is the new scale, or null
	 * @param formatter is the formatter of the new type
	 * @return the new type
	 */
	public T copyType(int source,
			int ordinal, Long length, Integer scale, String formatter)
	{
		// An unregistered source gives null here and a NullPointerException on the next line.
		T copyFrom = this.typesByCode.get(source);

		// The cast throws ClassCastException if typeInfo is not a BaseTypeInfo; a null attribute
		// with a null argument fails only when a branch below unboxes it.
		Long lengthVal = (length == null) ? ((BaseTypeInfo) copyFrom.typeInfo).length : length;
		Integer scaleVal = (scale == null) ? ((BaseTypeInfo) copyFrom.typeInfo).scale : scale;

		// The first matching kind wins in this order; the boolean copy ignores length and scale,
		// and the date-time copy uses only the scale.
		if (copyFrom.typeInfo.isDecimal())
		{
			return createDecimalType( ordinal, copyFrom.getName(), copyFrom.getLabel(),
					copyFrom.getConverter(),
					copyFrom.sqlType,
					lengthVal.longValue(),
					scaleVal.intValue(), formatter);
		}
		else if (copyFrom.typeInfo.isCollated())
		{
			return createCollatedType(
					ordinal, copyFrom.getName(), copyFrom.getLabel(),
					copyFrom.getConverter(),
					copyFrom.sqlType,
					copyFrom.typeInfo.getCollation(),
					lengthVal.longValue(), formatter);
		}
		else if (copyFrom.typeInfo.isDateTime())
		{
			return createDateTimeType(
					ordinal, copyFrom.getName(), copyFrom.getLabel(), copyFrom.getConverter(),
					copyFrom.sqlType, scaleVal.intValue(), formatter);
		}
		else if (copyFrom.typeInfo.isBoolean())
		{
			return createBooleanType(
					ordinal, copyFrom.getName(), copyFrom.getLabel(), copyFrom.getConverter(), formatter);
		}
		else if (copyFrom.typeInfo.isSized())
		{
			return createSizedType(
					ordinal, copyFrom.getName(), copyFrom.getLabel(), copyFrom.getConverter(),
					copyFrom.sqlType, lengthVal.longValue(), formatter);
		}
		else if (copyFrom.typeInfo.isScaled())
		{
			return createScaledType(
					ordinal, copyFrom.getName(), copyFrom.getLabel(), copyFrom.getConverter(),
					copyFrom.sqlType, lengthVal.longValue(), scaleVal.intValue(), formatter);
		}
		else
		{
			// Reached when the source type matches none of the six kinds.
			throw SqlErrors.createErrorWithArg(201,
					"TypeInfo.copyType no base type " + source);
		}
	}

	protected T defaultString = null;

	public T defaultStringType()
	{
		// The result is cached after the first success; if no candidate exists it stays null and
		// the scan repeats on every call.
		if (defaultString == null)
		{
			T defaultChar = null;
			T defaultVar = null;

			for (T dt : typesByCode.values())
			{
				if (dt.getTypeCode() == java.sql.Types.VARCHAR
						|| dt.getTypeCode() == java.sql.Types.NVARCHAR)
				{
					// Because the comparison is strict, among types of equal precision the one met
					// first in HashMap iteration is kept, and that order is unspecified.
					if (defaultVar == null || dt.getPrecision() > defaultVar.getPrecision())
						defaultVar = dt;
				}
				else if (dt.getTypeCode() == java.sql.Types.CHAR
						|| dt.getTypeCode() == -8)
				{
					if (defaultChar == null || dt.getPrecision() > defaultChar.getPrecision())
						defaultChar = dt;
				}
			}

			// A variable-length type wins even if narrower, e.g. VARCHAR of 255 beats CHAR of
			// 8000.
			if (defaultVar != null)
			{
				defaultString = defaultVar;
			}
			else if (defaultChar != null)
			{
				defaultString = defaultChar;
			}
		}
		// The assert runs only with -ea; otherwise this returns null.
		assert (defaultString != null) : "PxTypeFactory: No default STRING type is available";

		return defaultString;
	}

	protected T defaultNumeric = null;

	public T defaultNumericType()
	{
		if (defaultNumeric == null)
		{
			T defaultInt = null;

			for (T dt : typesByCode.values())
			{
				// Code 4 is java.sql.Types.INTEGER and ends the scan at once; the first code-25
				// type seen is kept only as a fallback.
				if (dt.getTypeCode() == 4)
				{
					defaultNumeric = dt;
					break;
				}
				else if (dt.getTypeCode() == 25
							&& defaultInt == null)
				{
					defaultInt = dt;
				}
			}
			if (defaultNumeric == null)
			{
				defaultNumeric = defaultInt;
			}
		}
		assert (defaultNumeric != null) : "PxTypeFactory: No default INT64/INT32 type is available";

		return defaultNumeric;
	}

	protected T defaultJson = null;

	public T defaultJsonType()
	{
		if (defaultJson == null)
		{
			// An unsigned type wins at once; otherwise the first long text type,
			// then the widest VARCHAR, then the widest CHAR.
			T defaultLong = null;
			T defaultVar = null;
			T defaultChar = null;

			for (T dt : typesByCode.values())
			{
				if (dt.isUnsignedType())
				{
					defaultJson = dt;
					break;
				}
				else if (dt.getTypeCode() == -1
						|| dt.getTypeCode() == -10
						|| dt.getTypeCode() == -1)
				{
					if (defaultLong == null)
					{
						defaultLong = dt;
					}
				}
				else if (dt.getTypeCode() == java.sql.Types.VARCHAR
						|| dt.getTypeCode() == java.sql.Types.NVARCHAR)
				{
					if (defaultVar == null || dt.getPrecision() > defaultVar.getPrecision())
						defaultVar = dt;
				}
				else if (dt.getTypeCode() == java.sql.Types.CHAR
						|| dt.getTypeCode() == -8)
				{
					if (defaultChar == null || dt.getPrecision() > defaultChar.getPrecision())
						defaultChar = dt;
				}
			}

			// Used only when no unsigned type broke the loop, since that break already set
			// defaultJson.
			if (defaultLong != null)
			{
				defaultJson = defaultLong;
			}
			else if (defaultVar != null)
			{
				defaultJson = defaultVar;
			}
			else if (defaultChar != null)
			{
				defaultJson = defaultChar;
			}
		}
		assert (defaultJson != null) : "PxTypeFactory: No default JSON type is available";

		return defaultJson;
	}

	public String describeMetadata(ComplexKind kind)
	{
		return kind.toString();
	}


	/**
	 * Precision 19 and scale 0 are fixed, so every call with the same ordinal gets the same cached
	 * instance.
	 */
	public T createBigInt(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter,
			String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.BigInt, /*precision=*/19,
				/*scale=*/0, formatter);
	}

	public T createBinary(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, long length,
			String formatter)
	{
		return createSizedType(ordinal, name, label, converter, DataType.Binary, length, formatter);
	}

	public T createBit(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		// Builds the same key as createBitWithLength with length 1, so both return one shared
		// instance for a given ordinal.
		return createSizedType(ordinal, name, label, converter, DataType.Bit, /*length=*/1L, formatter);
	}

	public T createBitWithLength(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, long length,
			String formatter)
	{
		return createSizedType(ordinal, name, label, converter, DataType.Bit, length, formatter);
	}

	public T createBoolean(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		return createBooleanType(ordinal, name, label, converter, formatter);
	}

	public T createChar( int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, Collation collation, long length, String formatter)
	{
		return createCollatedType(ordinal, name, label, converter, DataType.Char, collation, length,
				formatter);
	}

	public T createDate(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		// Passing factor 0 matches what createDateTimeType forces for DATE anyway.
		return createDateTimeType(ordinal, name, label, converter, DataType.Date, /*factor=*/0, formatter);
	}

	public T createDecimal(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter,
			long precision,
			int scale,
			String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.Decimal, precision, scale,
				formatter);
	}

	public T createDouble(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		// Double, Float and Real all use precision 15 and scale 0; their distinct DataType values
		// keep their keys apart.
		return createDecimalType(ordinal, name, label, converter, DataType.Double,	/*precision=*/15,
				/*scale=*/0, formatter);
	}

	public T createFloat(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.Float, /*precision=*/15,
				/*scale=*/0, formatter);
	}

	public T createGuid( int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, long length, String formatter)
	{
		return createSizedType(ordinal, name, label, converter, DataType.GUID, length, formatter);
	}

	public T createInteger(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, long precision,
			String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.Integer, precision, /*scale=*/0,
				formatter);
	}

	public T createDefaultInteger(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter,
			String formatter)
	{
		// Identical to createInteger with precision 10, so the two share one cached instance per
		// ordinal.
		return createDecimalType(ordinal, name, label, converter, DataType.Integer, /*precision=*/10,
				/*scale=*/0, formatter);
	}

	public T createLongVarBinary(int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, long length, String formatter)
	{
		return createSizedType(
				ordinal, name, label, converter, DataType.LongVarBinary, length, formatter);
	}

	public T createLongVarChar(int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, Collation collation, long length, String formatter)
	{
		return createCollatedType( ordinal, name,
									label, converter, DataType.LongVarChar, collation, length, formatter);
	}

	public T createNVarChar(int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, Collation collation, long length, String formatter)
	{
		return createCollatedType(ordinal, name, label, converter, DataType.NVarChar, collation, length,
				formatter);
	}

	public T createNumeric(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, long precision,
			int scale,
			String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.Numeric, precision, scale,
				formatter);
	}

	public T createReal(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.Real, /*precision=*/15,
				/*scale=*/0, formatter);
	}

	public T createSmallInt(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter,
			String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.SmallInt, /*precision=*/5,
				/*scale=*/0, formatter);
	}

	public T createTime(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter,
			int factor,
			String formatter)
	{
		return createDateTimeType(ordinal, name, label, converter, DataType.Time, factor, formatter);
	}

	public T createTimeWithTimeZone(int ordinal, String name, String label,
			DataTypeApi<?, ?, ?> converter, int factor, String formatter)
	{
		return createDateTimeType(ordinal, name, label, converter, DataType.TimeWithTimeZone, factor,
				formatter);
	}

	public T createTimestamp( int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, int factor, String formatter)
	{
		return createDateTimeType(ordinal, name, label, converter, DataType.Timestamp, factor, formatter);
	}

	public T createTimestampWithTimeZone(int ordinal, String name, String label,
			DataTypeApi<?, ?, ?> converter, int factor, String formatter)
	{
		return createDateTimeType(ordinal, name, label, converter, DataType.TimestampWithTimeZone,
				factor, formatter);
	}

	public T createTinyInt(int ordinal, String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		return createDecimalType(ordinal, name, label, converter, DataType.TinyInt,	/*precision=*/3,
				/*scale=*/0, formatter);
	}

	public T createVarBinary(int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, long length, String formatter)
	{
		return createSizedType(ordinal, name, label, converter, DataType.VarBinary, length, formatter);
	}

	public T createVarChar(int ordinal, String name,
			String label, DataTypeApi<?, ?, ?> converter, Collation collation, long length, String formatter)
	{
		return createCollatedType(ordinal, name, label, converter, DataType.VarChar, collation, length,
				formatter);
	}

	public T createVarCharIgnoreCase( int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, long length, String formatter)
	{
		// The collation is fixed to the ignore-case constant, which TypeKey renders as "IC".
		return createCollatedType(ordinal, name, label, converter, DataType.VarCharIgnoreCase, CollationConstants
				.getIgnoreCase(), length, formatter);
	}

    public T createNull(int ordinal,
                String name, String label,
                DataTypeApi<?, ?, ?> converter, String formatter) {
	    return createNullType(ordinal, name, label, converter, formatter);
	}

	// Utility methods to create the built-in types for this registry.

	/**
	 * A lookup key of a cached type, built from the ordinal, the SQL type
	 * and the attributes of the type.
	 */
	private static class TypeKey
	{
		/**
		 * The full key text; two keys are equal for caching only when these strings are equal.
		 */
		final String keyText;

		/**
		 * Form "ordinal/sqlType", e.g. ordinal 2 and SQL type 16 give "2/16".
		 */
		TypeKey( int ordinal, DataType typeCode )
		{
			keyText = Integer.toString(ordinal) + '/' + Integer.toString(typeCode.getSqlType());
		}

		/**
		 * The ':' marks a length, e.g. "4/-3:16".
		 */
		TypeKey( int ordinal, DataType typeCode, long length )
		{
			keyText = Integer.toString( ordinal)
			+ '/' + Integer.toString( typeCode.getSqlType())
				+ ':' + Long.toString( length);
		}

		/**
		 * The '.' marks a scale with no length; date-time keys use this form.
		 */
		TypeKey( int ordinal, DataType typeCode, int scalar)
		{
			keyText = Integer.toString( ordinal)
					  + '/' + Integer.toString( typeCode.getSqlType())
							+ '.' + Integer.toString(scalar);
		}

		/**
		 * Precision goes in the length slot, e.g. ordinal 5, SQL type 3, precision 10 and scale 2
		 * give "5/3:10.2".
		 */
		TypeKey( int ordinal, DataType typeCode, long length, int scalar)
		{
			keyText = Integer.toString( ordinal)
			+ '/' + Integer.toString( typeCode.getSqlType() )
				+ ':' + Long.toString( length)
				+ '.' + Integer.toString(scalar);
		}

		/**
		 * Known collations are matched by reference; any other collation uses its toString, so two
		 * distinct collations with equal text share a key.
		 */
		TypeKey( int ordinal, DataType typeCode, long length, Collation collation)
		{
			String id = null;
			if( collation == null )
				id = "NL";
			else if( collation == CollationConstants.getIgnoreCase() )
				id = "IC";
			else if( collation == CollationConstants.getUnicode() )
				id = "UN";
			else if( collation == CollationConstants.defaultCollation() )
				id = "DF";
			else
				id = collation.toString();

			// E.g. ordinal 3, SQL type 12, length 255 and a null collation give "3/12:255$NL".
			keyText = Integer.toString( ordinal)
			+ '/' + Integer.toString( typeCode.getSqlType())
				+ ':' + Long.toString( length)
				+ '$' + id;
		}

		@Override
		public String toString()
		{
			return keyText;
		}

	}

	/**
	 * Holds every created type, including ones registerType leaves out of the size and name
	 * indexes.
	 */
	private HashMap<String, T> typesByKey = new HashMap<String, T>();

	/**
	 * A cache hit returns the earlier instance even if name, label, converter or formatter differ
	 * from this call; callers rely on the synchronized lock for all map updates.
	 */
	private final synchronized T createSizedType(
			int ordinal,
			String name,
			String label,
			DataTypeApi<?, ?, ?> converter,
			DataType typeCode,
			long length,
			String formatter)
	{
		TypeKey key = new TypeKey( ordinal, typeCode, length);

		String strKey = key.toString();
		
		T type = typesByKey.get( strKey );
		if( type != null )
			return type;

		SimpleType sizedType;
		switch( typeCode.getSqlType() )
		{
		// SQL type 14 gets a SpecialType; every other sized type gets a plain SimpleType.
		case 14:
			{
				sizedType = new SpecialType( typeCode.getSqlType(), length, ordinal);

				break;
			}
		default:
			{
				sizedType = new SimpleType(typeCode.getSqlType(), length, ordinal);
				break;
			}
		}

		// A null label falls back to the name before the descriptor is built.
		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter,  typeCode, sizedType,formatter) );
		registerType( key, type);
		return type;
	}

	private final synchronized T createBooleanType(
			int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, String formatter)
	{
		// The key has no attributes, so all boolean requests with one ordinal share a single
		// instance.
		TypeKey key = new TypeKey( ordinal, DataType.Boolean);

		String strKey = key.toString();

		T type = typesByKey.get( strKey );
		if( type != null )
			return type;

		BooleanType boolType = new BooleanType( ordinal);

		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter,  DataType.Boolean, boolType, formatter) );
		registerType( key, type);

		return type;
	}

	private final synchronized T createScaledType(
			int ordinal,
			String name,
			String label,
			DataTypeApi<?, ?, ?> converter,
			DataType typeCode,
			long length,
			int scalar,
			String formatter)
	{
		TypeKey key = new TypeKey( ordinal, typeCode, length, scalar);
		String strKey = key.toString();

		T type = typesByKey.get( strKey );

		if( type != null )
			return type;

		ScaledType scaledType = ScaledType.create(typeCode.getSqlType(), length, scalar, ordinal);

		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter, typeCode, scaledType, formatter) );
		registerType( key, type);

		return type;
	}

	private final synchronized T createDecimalType( int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, DataType typeCode, long precision,
			int scale,
			String formatter)
	{
		// Precision is stored in the key's length slot next to the scale.
		TypeKey key = new TypeKey( ordinal, typeCode, precision, scale);
		String strKey = key.toString();

		T type = typesByKey.get( strKey );

		if( type != null )
			return type;

		DecimalType decType = new DecimalType(typeCode.getSqlType(), precision, scale, ordinal);

		if( label == null )
			label = name;

		type = createType( new ColumnBuilder(ordinal, name, label, converter, typeCode, decType, formatter) );
		registerType( key, type);

		return type;
	}

	private final synchronized T createCollatedType( int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, DataType typeCode, Collation collation,
			long length,
			String formatter)
	{
		TypeKey key = new TypeKey( ordinal, typeCode, length, collation);
		String strKey = key.toString();

		T type = typesByKey.get( strKey );

		if( type != null )
			return type;

		// A collation that is not a CollationImpl throws ClassCastException here, after the cache
		// miss and before anything is registered.
		CollatedCharType charType = new CollatedCharType((CollationImpl) collation, typeCode.getSqlType(), length,
				ordinal);
		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter,  typeCode, charType, formatter) );
		registerType( key, type);

		return type;
	}

	private final synchronized T createDateTimeType(
			int ordinal,
			String name, String label, DataTypeApi<?, ?, ?> converter, DataType sqltype, int scale, String formatter)
	{
		// The scale is forced before the key is built, so DATE requests with any scale map to one
		// key.
		if( sqltype.getSqlType() == 91 )
		{
			scale = 0;	// A DATE always uses scale 0
		}
		TypeKey key = new TypeKey( ordinal, sqltype, scale);
		String strKey = key.toString();
		T type = typesByKey.get( strKey );

		if( type != null )
			return type;

		int pxDateType;
		// SQL type 91 gets kind 93, types 92 and 94 get kind 92, and types 93 and 95 get kind 93.
		switch(sqltype.getSqlType())
		{
			case 91:	pxDateType = 93; break;
			case 92:
			case 94:	pxDateType = 92; break;
			case 93:
			case 95:	pxDateType = 93; break;
		default:
			// Thrown after the cache lookup but before registration, so nothing is cached for an
			// unknown type.
			throw new RuntimeException("Unknown DateTimeType with SQL Type = " + sqltype.getSqlType());
		}

		DateTimeType dtType = new DateTimeType(pxDateType, sqltype.getSqlType(), scale, ordinal);

		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter, sqltype, dtType, formatter) );
		registerType( key, type);

		return type;
	}

	private final synchronized T createNullType( int ordinal,
											 String name,
											 String label,
											 DataTypeApi<?, ?, ?> converter,
                                             String formatter)
	{
		// Like the boolean key, this has no attributes, so one null type exists per ordinal.
		TypeKey key = new TypeKey( ordinal, DataType.Null);
		String strKey = key.toString();

		T type = typesByKey.get( strKey);

		if( type != null )
			return type;

		if( label == null )
			label = name;

		type = createType(new ColumnBuilder(ordinal, name, label, converter, DataType.Null, NullType.getInstance(), formatter) );
		registerType( key, type);

		return type;
	}
	/**
	 * Not synchronized itself; every caller is one of the synchronized builders.
	 */
	private final void registerType( TypeKey key, T column)
	{
		typesByKey.put(key.toString(), column);

		// A negative column size leaves the type reachable only through the create cache, not
		// through find, typesWithCode or the default methods.
		if( column.getColumnSize() >= 0 )
		{
            // The first type with a given size wins; a later one with the same size is cached but
            // not indexed by size, name or label.
            if ( !typesByCode.containsKey(column.getColumnSize()) )
            {
                typesByCode.put(column.getColumnSize(), column);
                typesByName.put(column.getName().toLowerCase(), column);
    			typesByUpperName.put( column.getLabel().toUpperCase(), column );
            }
		}
	}
}
