/*
 * Builds a registry of column types from property entries whose keys start with "*type.", reading
 * each value as a comma-separated definition of base name, kind, size and flags. The constructor
 * reads the global "*casesensitive" setting and passes every type entry to parseColumnType. That
 * method resolves the kind through SqlTypeKind to a data-type handler, works out the size and
 * fractional digits, picks a collation, and calls the matching create method inherited from
 * TypeRegistry. Flags in a definition can also make the type the registry's default string,
 * numeric or JSON type, so the order of entries affects both type indices and defaults. createType
 * builds ZephyrColumnType objects tied to this registry.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.CollationConstants;
import com.ellefen.phoenix6_00_0307.api.type.ColumnBuilder;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.AbstractDataType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.BaseNumericHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.BitTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.BooleanTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.ByteConverter;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DateHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DateTimeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DateTimeType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DateType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DecimalType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DecimalTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DoubleType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.FloatType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.FungibleDateHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.IntegerConverter;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.LongConverter;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.NullableTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.NumericTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.ObjectTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.PlainStringHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.PlainStringType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.PlainValueHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.ShortConverter;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.StringDataType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.StringType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.StringTypeBase;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.TimeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.PhpTimeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.TimeValueHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.TimestampType;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.UnsignedByteHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.UnsignedIntHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.UnsignedShortHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.UuidType;
import com.ellefen.phoenix6_00_0307.sql.types.SqlDateTimeType;
import com.ellefen.phoenix6_00_0307.sql.types.SqlTypes;

import java.util.Map;

public class ZephyrTypeMap extends TypeRegistry<ZephyrColumnType> {

    // Touches SqlTypes so that it is initialized together with this class.
    static {
        SqlDateTimeType dateTimeType = SqlTypes.DATE_TIME_TYPE;
    }

    public ZephyrTypeMap(OrderedProperties typeProperties) {
        // This is the case sensitivity for every type whose own flags contain neither 'i' nor 'I'.
        boolean caseSensitive = DataUtils.isTruthy((CharSequence) typeProperties.get("*casesensitive"));
                
        // Keys and values are cast to String, so a non-string entry throws ClassCastException.
        // Keys without the prefix, including "*casesensitive", are skipped. A key such as
        // "*type.text" yields the type name "text". Entries are parsed in the map's iteration
        // order, and that order decides each type's typeCount() index and which flagged type
        // becomes a default.
        for ( Map.Entry de : typeProperties.entrySet() ) {
            if ( ((String) de.getKey()).startsWith("*type.")) parseColumnType(caseSensitive, ((String) de.getKey()).substring(6), (String) de.getValue() );
        }
    }

    @Override
    public ZephyrColumnType createType(ColumnBuilder builder) {
        // Each created type keeps a reference to this registry.
        return new ZephyrColumnType(this, builder);
    }
    
    /**
     * A definition such as "varchar, VARCHAR, 100, z" gives base name "varchar", kind VARCHAR,
     * size 100 and flags "z". The whole raw definition is also passed to the create method.
     */
    private final ZephyrColumnType parseColumnType(boolean caseSensitive, String name, String data) {
        // data: baseName, kind, size[.scale], flags
        String parts[] = data.trim().replace("\t", "").split(",", 8);
        String baseName = parts[0].trim();
        // The kind must match an enum constant name exactly, or valueOf throws
        // IllegalArgumentException. A definition with no second part throws
        // ArrayIndexOutOfBoundsException.
        SqlTypeKind type = SqlTypeKind.valueOf(parts[1].trim());
        boolean sensitive = caseSensitive;
        String flags = parts.length > 3 ? parts[3] : "";
        // 'i' is tested first, so a flag string containing both 'i' and 'I' makes the type
        // insensitive.
        if ( flags.contains("i")) {
            sensitive = false;
        } else if ( flags.contains("I")) {
            sensitive = true;
        }
        // 'l' only matters when the size part is missing or blank, where it raises the default
        // size from 255 to 16777215.
        boolean lobable = flags.contains("l");
        
        // -2 marks that there is no size part at all, which is different from the -1 that indexOf
        // returns when a size has no '.'. Short-circuit evaluation keeps parts[2] from being read
        // when split is -2.
        int split = parts.length > 2 ? parts[2].indexOf('.') : -2;
        int indexCount;
        Integer decimalCount = null;
        if ( split == -2 || parts[2].trim().length() == 0 ) {
            indexCount = (lobable?16777215:255);
        } else if ( split == -1 ) {
            // "MAX", in any letter case, gives 16777215. Any other non-numeric size throws
            // NumberFormatException.
            indexCount = parts[2].trim().equalsIgnoreCase("MAX") ? 16777215 : Integer.parseInt(parts[2].trim());
            // For these kinds a plain size is the number of fractional-second digits, and the
            // width is derived from it. "0" gives a width of 19 with 0 digits, and "3" gives 3
            // digits with a width of 20 + 3 = 23, the extra one covering the decimal point.
            if ( type == SqlTypeKind.DATETIME || type == SqlTypeKind.ELOQUADATETIME || type == SqlTypeKind.PHPDATETIME ) {
                decimalCount = indexCount;
                indexCount = indexCount == 0 ? 19 : 20 + indexCount;
            } else if ( type == SqlTypeKind.PHPTIME || type == SqlTypeKind.TIME ) {
                decimalCount = indexCount;
                indexCount = indexCount == 0 ? 8 : 9 + indexCount;
            }
        } else {
            // A size such as "10.2" gives a width of 10. The scale 2 is kept only for BCD and
            // DECIMAL; every other kind drops it, so a date/time kind sized this way falls back to
            // 3 fractional digits in the switch.
            indexCount = Integer.parseInt(parts[2].substring(0,split).trim());
            decimalCount = (type == SqlTypeKind.BCD || type == SqlTypeKind.DECIMAL) ? Integer.parseInt(parts[2].substring(split+1).trim()) : null;
        }
        
        // The collation is ignored by kinds whose create call takes none, and JSON always uses the
        // default collation.
        Collation collation = sensitive ? CollationConstants.defaultCollation() : CollationConstants.getIgnoreCase();
        ZephyrColumnType newType;
        // The number of types registered before this one is passed to the create method as the new
        // type's index.
        int typeIndex = typeCount();

        // Date and time kinds default to 3 fractional digits when no plain size was given.
        // Unsigned kinds are created as the next wider signed integer, so their whole unsigned
        // range fits. FLOAT32 and FLOAT64 both become double types.
        switch ( type ) {
            case BCD:       newType = createDecimal(typeIndex, name, baseName, type.getDataType(), indexCount, decimalCount, data); break;
            case BINARY:    newType = createBinary(typeIndex, name, baseName, type.getDataType(), indexCount, data); break;
            case BIT:       newType = createBit(typeIndex, name, baseName, type.getDataType(), data); break;
            case BOOLEAN:   newType = createBoolean(typeIndex, name, baseName, type.getDataType(), data); break;
            case CHAR:      newType = createChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case DATE:      newType = createDate(typeIndex, name, baseName, type.getDataType(), data); break;
            case DATETIME:  newType = createTimestampWithTimeZone(typeIndex, name, baseName, type.getDataType(), decimalCount == null ? 3 : decimalCount, data); break;
            case DECIMAL:   newType = createDecimal(typeIndex, name, baseName, type.getDataType(), indexCount, decimalCount, data); break;
            case ELOQUADATETIME:   newType = createTimestamp(typeIndex, name, baseName, type.getDataType(), decimalCount == null ? 3 : decimalCount, data); break;
            case ENUM:      newType = createVarChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case FLOAT32:   newType = createDouble(typeIndex, name, baseName, type.getDataType(), data); break;
            case FLOAT64:   newType = createDouble(typeIndex, name, baseName, type.getDataType(), data); break;
            case FUNGIBLEDATE: newType = createDate(typeIndex, name, baseName, type.getDataType(), data); break;
            // A GUID always has size 16, whatever size the definition gives.
            case GUID:      newType = createGuid(typeIndex, name, baseName, type.getDataType(), 16L, data); break;
            case JSON:      newType = createVarChar(typeIndex, name, baseName, type.getDataType(), CollationConstants.defaultCollation(), indexCount, data); break;
            case LONGSTRING:   newType = createVarChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case LONGVARBINARY:newType = createBinary(typeIndex, name, baseName, type.getDataType(), indexCount, data); break;
            case LONGVARCHAR:  newType = createLongVarChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case PHPDATE:   newType = createDate(typeIndex, name, baseName, type.getDataType(), data); break;
            case PHPDATETIME:   newType = createTimestamp(typeIndex, name, baseName, type.getDataType(), decimalCount == null ? 3 : decimalCount, data); break;
            case PHPTIME:   newType = createTime(typeIndex, name, baseName, type.getDataType(), decimalCount == null ? 3 : decimalCount, data); break;
            case SIGNED8:   newType = createTinyInt(typeIndex, name, baseName, type.getDataType(), data); break;
            case SIGNED16:  newType = createSmallInt(typeIndex, name, baseName, type.getDataType(), data); break;
            case SIGNED32:  newType = createDefaultInteger(typeIndex, name, baseName, type.getDataType(), data); break;
            case SIGNED64:  newType = createBigInt(typeIndex, name, baseName, type.getDataType(), data); break;
            case STRING:   newType = createVarChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case TIME:   newType = createTimeWithTimeZone(typeIndex, name, baseName, type.getDataType(), decimalCount == null ? 3 : decimalCount, data); break;
            case UNSIGNED8: newType = createSmallInt(typeIndex, name, baseName, type.getDataType(), data); break;
            case UNSIGNED16:    newType = createDefaultInteger(typeIndex, name, baseName, type.getDataType(), data); break;
            case UNSIGNED32:    newType = createBigInt(typeIndex, name, baseName, type.getDataType(), data); break;
            case VARBINARY:    newType = createBinary(typeIndex, name, baseName, type.getDataType(), indexCount, data); break;
            case VARCHAR:    newType = createVarChar(typeIndex, name, baseName, type.getDataType(), collation, indexCount, data); break;
            case VARCHAR_IGNORECASE:    newType = createVarCharIgnoreCase(typeIndex, name, baseName, type.getDataType(), indexCount, data); break;
            // Every SqlTypeKind constant has a case above, so this branch is reached only by a
            // constant added without one.
            default: newType = null;
        }

        // Each default is set only while it is still null, so the first definition carrying 'z',
        // 'y' or 'j' wins and later ones are ignored.
        if ( defaultString == null && flags.contains("z")) defaultString = newType;
        if ( defaultNumeric == null && flags.contains("y")) defaultNumeric = newType;
        if ( defaultJson == null && flags.contains("j")) defaultJson = newType;
        
        // The constructor discards this return value.
        return newType;
    }
    
    /**
     * Maps each kind name allowed in a definition's second part to the handler instance passed to
     * the create method.
     */
    private enum SqlTypeKind {
        BCD(DecimalTypeHandler.INSTANCE),
        BINARY(BaseNumericHandler.INSTANCE),
        BIT(BitTypeHandler.INSTANCE),
        BOOLEAN(BooleanTypeHandler.INSTANCE),
        CHAR(StringTypeBase.INSTANCE),
        DATE(DateType.INSTANCE),
        DATETIME(DateTimeType.INSTANCE),
        DECIMAL(DecimalType.INSTANCE),
        ELOQUADATETIME(TimestampType.INSTANCE),
        ENUM(StringType.INSTANCE),
        FLOAT32(FloatType.INSTANCE),
        FLOAT64(DoubleType.INSTANCE),
        FUNGIBLEDATE(FungibleDateHandler.INSTANCE),
        GUID(UuidType.INSTANCE),
        JSON(NullableTypeHandler.INSTANCE),
        LONGSTRING(ObjectTypeHandler.INSTANCE),
        LONGVARBINARY(NumericTypeHandler.INSTANCE),
        LONGVARCHAR(TimeValueHandler.INSTANCE),
        PHPDATE(DateHandler.INSTANCE),
        PHPDATETIME(DateTimeHandler.INSTANCE),
        PHPTIME(PhpTimeHandler.INSTANCE),
        SIGNED8(ByteConverter.INSTANCE),
        SIGNED16(ShortConverter.INSTANCE),
        SIGNED32(IntegerConverter.INSTANCE),
        SIGNED64(LongConverter.INSTANCE),
        STRING(StringDataType.INSTANCE),
        TIME(TimeHandler.INSTANCE),
        UNSIGNED8(UnsignedByteHandler.INSTANCE),
        UNSIGNED16(UnsignedShortHandler.INSTANCE),
        UNSIGNED32(UnsignedIntHandler.INSTANCE),
        VARBINARY(PlainValueHandler.INSTANCE),
        VARCHAR(PlainStringHandler.INSTANCE),
        VARCHAR_IGNORECASE(PlainStringType.INSTANCE),
        ;
        
        /**
         * Handler instances are shared by every type created with this kind.
         */
        private final AbstractDataType<?> dataType;
        
        SqlTypeKind(AbstractDataType<?> dt) { this.dataType = dt; }
        
        public AbstractDataType<?> getDataType() { return this.dataType; }
    }
}
