/*
 * Describes one result column: a builder supplies its name, label, SQL kind, converter, size and
 * type details, and the constructor takes a per-Java-type ordinal from the shared TypeRegistry
 * code map, so the order in which descriptors are built sets their ordinals. Type questions are
 * answered either from the DataType enum or from the java.sql.Types code held in the
 * ColumnTypeImpl. A format string, made canonical by resolveFormat, is split once into a primary
 * and a secondary part, by default the pair "true" and "false".
 */
package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.convert.ConverterBase;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class ColumnDescriptor {

	public static final String ISO_FORMAT = "ISO";
	public static final String EPOCH_FORMAT = "EPOCH";
	public static final String WWW_FORMAT = "WWW";
	public static final String ODATA2_FORMAT = "ODATA2";
	public static final String ODATA4_FORMAT = "ODATA4";
	public static final String ELOQUA_FORMAT = "ELOQUA";
	
	/**
	 * Maps each known format name to its own constant, so resolveFormat can swap an equal string
	 * for the shared instance.
	 */
	private static final Map<String, String> knownFormats = new HashMap<String, String>();
	static {
		knownFormats.put(ISO_FORMAT, ISO_FORMAT);
		knownFormats.put(EPOCH_FORMAT, EPOCH_FORMAT);
		knownFormats.put(WWW_FORMAT, WWW_FORMAT);
		knownFormats.put(ODATA2_FORMAT, ODATA2_FORMAT);
		knownFormats.put(ODATA4_FORMAT, ODATA4_FORMAT);
		knownFormats.put(ELOQUA_FORMAT, ELOQUA_FORMAT);
	}

	/**
	 * Returns the constant instance for a known name and the argument unchanged otherwise; a newly
	 * built string "ODATA4" comes back as ODATA4_FORMAT, which lets parseFormatParts compare with
	 * ==. A null argument finds no entry and comes back as null.
	 */
	public static final String resolveFormat(String format) {
		String alternate = knownFormats.get(format);
		return (alternate == null) ? format : alternate;
	}
	
	final ColumnTypeImpl typeInfo;
	final DataType sqlType;
	private final int columnSize;
	private final DataTypeApi<?,?,?> converter;
	private final String name;
	private final String label;
	private final int ordinal;

	private String format;
	private String[] formatParts;

	protected boolean writable = true;
	protected Boolean signed;
	protected Boolean flag = false; // general purpose flag 
	
	protected ColumnDescriptor(TypeRegistry<?> registry, ColumnBuilder builder) {
		this.name = builder.name;
		this.label = builder.label;
		this.sqlType = builder.sqlType;
		this.converter = builder.converter;
		this.columnSize = builder.columnSize;
		this.typeInfo = builder.typeInfo;
		
		// number of columns registered so far with the same type
		final Integer val = (Integer) registry.getCodeMap().get(this.sqlType.getJavaType());
		// The first column of a Java type gets ordinal 1, the next 2 and so on; the count is
		// written back so the next descriptor built on the same registry continues from it.
		final Integer ord = val == null ? 1 : val + 1;
		registry.getCodeMap().put(this.sqlType.getJavaType(), ord);
		ordinal = ord;
		
		// The nine numeric kinds, the same ones isNumeric accepts, start with signed set to false;
		// every other kind starts with null.
		switch (this.sqlType) {
		case BigInt:
		case Decimal:
		case Double:
		case Float:
 		case Integer:
		case Numeric:
		case Real:
		case SmallInt:
		case TinyInt:
			signed = false;
			break;
		default:
			signed = null;
		}
	}

	public final int getColumnSize() {
		return this.columnSize;
	}
	
	public final int getOrdinal() {
		return this.ordinal;
	}
	
	public final DataTypeApi<?,?,?> getConverter() {
		return this.converter;
	}
	
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}
	
    public final String getLabel() {
		return label;
	}

    public final DataType getSqlType() { 
    	return this.sqlType;
    }
    
	public final int getTypeCode() { 
		return this.sqlType.getTypeCode();
	}
	
	public final int getTypeOrdinal() { 
		return this.sqlType.ordinal();
	}
	
	public final ConverterBase getConvertType() { 
		return this.sqlType.getConverter();
	}

	public final int getJavaType() { 
		return this.sqlType.getJavaType();
	}

	public final int getSqlTypeId() { 
		return this.sqlType.getSqlTypeId();
	}

	
	public final ColumnData getColumnInfo() {
		return this.typeInfo;
 	}
	
	public int getPrecision() {
		return typeInfo.getPrecision();
	}
	
    public int getScale() {
    	return this.typeInfo.getScale();
    }

    /**
     * True for the character kinds: their callers set a length and case sensitivity, and clear
     * the LIKE filter bit (0x40) for every other kind.
     */
    public boolean isSearchable() {
        return this.typeInfo.isCollated();
    }
    
    public Collation getCollationInfo() {
		return typeInfo.getCollation();
	}
    
    public Boolean getCaseSensitivity() {
    	Collation collationInfo = typeInfo.getCollation();
    	// A column without collation reports false rather than null.
    	return collationInfo == null ? false : collationInfo.isCaseSensitive();	
    }
    
    /**
     * This group of checks reads the java.sql.Types code from typeInfo, while isFloatingPoint and
     * isNumeric switch on the DataType enum.
     */
    public boolean isBoolean() {
    	switch (this.typeInfo.sqlTypeCode) {
        case Types.BOOLEAN:
            return true;
        default:
            return false;
        }
    }

    public boolean isDate() {
    	switch (this.typeInfo.sqlTypeCode) {
		case Types.DATE:
            return true;
        default:
            return false;
        }
    }

    public boolean isTime() {
    	switch (this.typeInfo.sqlTypeCode) {
		case Types.TIME:
		// Code 94 is one of the two codes isWithTimeZone accepts, so it counts both as a time and
		// as zoned.
		case 94:
            return true;
        default:
            return false;
        }
    }

    public boolean isTimestamp() {
    	switch (this.typeInfo.sqlTypeCode) {
		case Types.TIMESTAMP:
		case 95:
            return true;
        default:
            return false;
        }
    }

    /**
     * DATE, TIMESTAMP and code 95 carry a date; TIME and code 94 do not.
     */
    public boolean hasDatePart() {
    	switch (this.typeInfo.sqlTypeCode) {
		case Types.DATE:
		case Types.TIMESTAMP:
		case 95:
            return true;
        default:
            return false;
        }
    }

    /**
     * Every code accepted by isTime or isTimestamp; DATE alone is left out.
     */
    public boolean hasTimePart() {
    	switch (this.typeInfo.sqlTypeCode) {
		case Types.TIME:
		case Types.TIMESTAMP:
		case 94:
		case 95:
            return true;
        default:
            return false;
        }
    }

    public boolean isWithTimeZone() {
    	switch (this.typeInfo.sqlTypeCode) {
		case 94:
		case 95:
            return true;
        default:
            return false;
        }
    }

    public boolean isFloatingPoint() {
    	switch (sqlType) {
		case Double:
		case Float:
		case Real:
            return true;
        default:
            return false;
        }
	}
    
    public boolean isNumeric() {
    	switch (sqlType) {
		case BigInt:
		case Decimal:
		case Double:
		case Float:
 		case Integer:
		case Numeric:
		case Real:
		case SmallInt:
		case TinyInt:
            return true;
        default:
            return false;
        }    	
    }

    public int getDecimalDigits() {
    	return this.sqlType.getDecimalDigits();
    }
    
    public boolean isNullable() {
        return this.typeInfo.isNullable();
    }

    /**
     * True for the character kinds, whose scale holds whether values compare case-sensitively
     * (1) or not (0).
     */
    public boolean hasBooleanScale() {
    	return this.sqlType.getRenderKind() == 'c' && this.sqlType.getDecimalDigits() == 2;
    }
    
    public boolean isAutoIncrementable() {
    	return false;
    }

    public boolean isCaseSensitive() {
    	return false;                      
    }

	public Integer getMinScale() {
		return this.typeInfo.getMinScale(); 
	}

    public int getNumericScale() {
    	return getScale();
    }

    public Integer getMaxScale() {
		return this.typeInfo.getMaxScale(); 
	}

	public Integer getMaxDisplay() {
		return this.typeInfo.getMaxDisplay(); 
	}

	public boolean isWritable() {
		return writable;
	}

	public Boolean getSigned() {
		return signed;
	}

	public Boolean getFlag() {
		return flag;
	}
	
	public boolean isFixedLength() {
		return false;
	}
	
	public boolean isUnsignedType() {
		return false;
	}
	
	public boolean isReadOnlyFlag() {
		return false;
	}

	
	public String getFormat() {
		return format;
	}
	
	/**
	 * Stores the canonical instance when the name is known. Call this before the first
	 * getPrimaryFormat or getSecondaryFormat: the split parts are cached on first use and are not
	 * recomputed when the format changes later.
	 */
	public void setFormat(final String format) {
		this.format = ColumnDescriptor.resolveFormat(format);
	}
	
	/**
	 * Element 0 of the cached split, for example "Yes" for the format "Yes / No".
	 */
	public String getPrimaryFormat() {
		parseFormatParts();
		return formatParts[0];
	}
	
	public String getSecondaryFormat() {
		parseFormatParts();
		// Element 1 of the cached split; "false" when the format has no slash.
		return formatParts[1];
	}
	
	// known formats are canonical instances from resolveFormat, so identity comparison is used
	private final void parseFormatParts() {
		// Only the first call does any work; formatParts stays fixed afterwards.
		if (formatParts != null) { 
			return;
		}
		int sepPos = (format == null) ? -1 : format.indexOf('/');
		// A null format, one without a slash, or either OData constant gets the default pair of
		// "true" and "false".
		if (sepPos == -1 || format == ODATA2_FORMAT || format == ODATA4_FORMAT) {
			formatParts = new String[] { "true", "false" };
		} else {
			// Splits at the first slash and trims each side: "Y / N" gives "Y" and "N", and
			// "a/b/c" gives "a" and "b/c".
			formatParts = new String[] { format.substring(0, sepPos).trim(), format.substring(sepPos+1).trim() };
		}
	}
	
}
