/*
 * Builds DataNode values from Java objects and a DataType, turning null input into NullValue and
 * reusing cached nodes for null, true, false and unnamed strings, while other values get a fresh
 * node on each call. The caches are synchronized weak maps; get and put are separate calls, so
 * concurrent callers may each build a node and the last put is kept.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ValueFactory
{
	/**
	 * The constructor is private, so every caller shares these same caches.
	 */
	public final static ValueFactory INSTANCE = new ValueFactory();

	/**
	 * Holds NullValue nodes keyed by name, filled by nullValue and by the Null case of create.
	 */
	private final Map<String, DataNode> stringCache = Collections.synchronizedMap(new WeakHashMap<String, DataNode>());
	/**
	 * Holds TrueValue nodes keyed by name, filled by trueValue and by the Simple case of create.
	 */
	private final Map<String, DataNode> simpleCache = Collections.synchronizedMap(new WeakHashMap<String, DataNode>());
	/**
	 * Holds FalseValue nodes keyed by name, filled by falseValue and by the Boolean case of
	 * create.
	 */
	private final Map<String, DataNode> booleanCache = Collections.synchronizedMap(new WeakHashMap<String, DataNode>());
	/**
	 * Holds unnamed StringValue nodes keyed by their text.
	 */
	private final Map<String, DataNode> varCharCache = Collections.synchronizedMap(new WeakHashMap<String, DataNode>());

	private ValueFactory()
	{
	}

	public DataNode nullValue(String name)
	{
		DataNode v = stringCache.get(name);
		if(v == null)
		{
			v = new NullValue(name);
			stringCache.put(name, v);
		}
		return v;
	}

	public DataNode ofBoolean(String name, Boolean value)
	{
		// A null Boolean maps to NullValue, so ofBoolean("a", null) writes null rather than false.
		return value == null ? nullValue(name) : value ? trueValue(name) : falseValue(name);
	}

	public DataNode trueValue(String name)
	{
		DataNode v = simpleCache.get(name);
		if(v == null)
		{
			v = new TrueValue(name);
			simpleCache.put(name, v);
		}
		return v;
	}

	public DataNode falseValue(String name)
	{
		DataNode v = booleanCache.get(name);
		if(v == null)
		{
			v = new FalseValue(name);
			booleanCache.put(name, v);
		}
		return v;
	}

	public DataNode guidValue(String name, BinaryData value)
	{
		return value == null
				? nullValue(name)
				: new GuidValue(name, value);
	}

	public DataNode ofDouble(String name, Double value)
	{
		return value == null
				? nullValue(name)
				: new DoubleValue(name, value);
	}

	public DataNode ofInteger(String name, Integer value)
	{
		return value == null
				? nullValue(name)
				: new IntegerValue(name, value);
	}

	public DataNode ofLong(String name, Long value)
	{
		return value == null
				? nullValue(name)
				: new LongValue(name, value);
	}

	public DataNode ofString(String name, CharSequence value)
	{
		// A null or empty name uses the content-keyed cache, so equal unnamed strings share one
		// node.
		return value == null
				? nullValue(name)
				: name == null || name.isEmpty()
				? ofUnnamedString(value)
				: new StringValue(name, value.toString());
	}

	public DataNode ofUnnamedString(CharSequence value)
	{
		if(value == null)
			return nullValue("");

		String val = value.toString();
		DataNode s = varCharCache.get(val);
		if(s == null)
		{
			// The node stores a copy of the text rather than the key object, so it does not hold
			// its own weak key.
			s = new StringValue("", new String(val));
			varCharCache.put(val, s);
		}
		return s;
	}

	public DataNode create(String name, DataType type, Object value)
	{
		// a true boolean is routed to the cached TrueValue via Simple
		if(value == null)
			type = DataType.Null;
		else if(type == DataType.Boolean && (Boolean)value == true)
			type = DataType.Simple;

		// A null value of any type becomes NullValue; false stays Boolean and yields the cached
		// FalseValue, e.g. create("a", Boolean, false) returns the same node as falseValue("a").
		switch(type)
		{
		// Each cast must match the Java type the DataType implies; a mismatch, such as an Integer
		// passed for BigInt, throws ClassCastException.
		case BigInt:
			return new LongValue(name, (Long)value);

		case Integer:
			return new IntegerValue(name, (Integer)value);

		case Position:
			return new PositionValue(name, (Integer)value);
			
		case Null:
		{
			DataNode v = stringCache.get(name);
			if(v == null)
			{
				v = new NullValue(name);
				stringCache.put(name, v);
			}
			return v;
		}

		case VarChar:
			return new StringValue(name, (String)value);

		case GUID:
			return new GuidValue(name, (BinaryData)value);

		case Binary:
		case Bit:
		case Blob:
		case LongVarBinary:
		case VarBinary:
			return new BinaryValue(name, type, (BinaryData)value);

		case Boolean:
		{
			DataNode v = booleanCache.get(name);
			if(v == null)
			{
				v = new FalseValue(name);
				booleanCache.put(name, v);
			}
			return v;
		}

		case Simple:
		{
			DataNode v = simpleCache.get(name);
			if(v == null)
			{
				v = new TrueValue(name);
				simpleCache.put(name, v);
			}
			return v;
		}

		// These character types keep their own DataType in an ObjectValue rather than becoming a
		// StringValue.
		case Char:
		case Clob:
		case LongVarChar:
		case NVarChar:
		case VarCharIgnoreCase:
			return new ObjectValue<String>(name, type, (String)value);

		case Date:
		case Timestamp:
		case TimestampWithTimeZone:
			return new ObjectValue<TimestampValue>(name, type, (TimestampValue)value);

		case Time:
		case TimeWithTimeZone:
			return new ObjectValue<TimeValue>(name, type, (TimeValue)value);

		case Decimal:
		case Numeric:
			return new ObjectValue<BigDecimal>(name, type, (BigDecimal)value);

		// DataType.Double here becomes an ObjectValue<Double>, whereas ofDouble builds a
		// DoubleValue.
		case Double:
		case Float:
		case Real:
			return new ObjectValue<Double>(name, type, (Double)value);

		case TinyInt:
		case SmallInt:
			return new SmallIntValue(name, type, (Integer)value);

		// Types without a case, including List, Map, Set, Tuple, UDT and Row, end here.
		default:
			throw new RuntimeException("Cannot force value " + type + " into a primitive type");
		}
	}
}
