/*
 * Converts a typed node value to a Double, keeping the result only when it stands for the source
 * exactly. Text is parsed after dropping one trailing lowercase d or f, booleans become 1.0 or
 * 0.0, and int-sized integers widen directly. BigInt and decimal sources are converted and
 * compared back, so a value a double cannot hold exactly is logged as truncation and gives null.
 * Decimals outside the DecimalType bounds are logged as out of range, and temporal, interval,
 * binary and collection types as illegal.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.sql.types.DecimalType;

import java.math.BigDecimal;

/**
 * DoubleConverter - Convert a DataNode to Double
 * 
 */
public class DoubleConverter extends ConverterBase {
    private static final DoubleConverter INSTANCE = new DoubleConverter();
    
    private DoubleConverter() {
    }
    
    public static ConverterBase getInstance() {
        return INSTANCE;
    }
    
    @Override
    public Double convert(RestConnection con, MetaField metaField, DataNode node, long n, int paramLength) {
        Double value = null;
        DataType type = node.getType();
        TypedValue tv  = (TypedValue)node;
        
        // Types not named in this switch fall out with null and no log entry.
        switch (type) {
            
            // These conversions are not supported.
            case Row:
            case UDT:
            case Tuple:
            case Set:
            case List:
            case Map:
            case Binary:
            case Blob:
            case LongVarBinary:
            case VarBinary:
            case Date:
            case GUID:
            case IntervalDay:
            case IntervalDayToHour:
            case IntervalDayToMinute:
            case IntervalDayToSecond:
            case IntervalHour:
            case IntervalHourToMinute:
            case IntervalHourToSecond:
            case IntervalMinute:
            case IntervalMinuteToSecond:
            case IntervalMonth:
            case IntervalSecond:
            case IntervalYear:
            case IntervalYearToMonth:
            case Position:
            case Time:
            case TimeWithTimeZone:
            case Timestamp:
            case TimestampWithTimeZone:
                logIllegalConversion(metaField, type, DataType.Double, tv.getValue());
                break;
                
            case Char:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
            case Clob:
            {
                String str = (String)tv.getValue();
                int len = str.length();
                
                // remove the trailing 'd' or 'f'
                if (len > 0 && ((str.charAt(len - 1) == 'd')
                        || (str.charAt(len - 1) == 'f'))) {
                    str = str.substring(0, len - 1);
                }
                
                try {
                    value = new Double(Double.parseDouble(str));
                } catch (Exception e) {
                    value = null;
                    String cause = e.getClass().getSimpleName();
                    logConversionError(metaField, type, DataType.Double, tv.getValue(), cause);
                }
                
                break;
            }
            
            // These conversions are supported.
            case Bit:
            case Boolean: 
            {
                value = ((Boolean)tv.getValue()).booleanValue() ? new Double(1.0) : TypeValues.DOUBLE_ZERO;
                break;
            }
            
            case Double:
            case Float:
            case Real: 
            {
                value = (Double)tv.getValue();
                break;
            }
            
            case Integer:
            case SmallInt:
            case TinyInt: 
            {
                // Every int value is exactly representable as a double, so no round-trip check is
                // needed here.
                value = (double)((Integer)tv.getValue()).intValue();
                break;
            }
            case BigInt: 
            {
                long val = ((Long) tv.getValue()).longValue();
                // Converting to double and back catches lost low-order bits. Example:
                // 9007199254740993 (2^53 + 1) becomes 9007199254740992.0, whose long differs, so
                // the value is logged and stays null. 9007199254740992 round-trips and is kept.
                double dval = val;
                long result = (long)dval;
                if (result == val) {
                    value = dval;
                } else {
                    logTruncation(metaField, type, DataType.Double, tv.getValue(), false);
                }
                break;
            }
            
            case Numeric:
            case Decimal:
            {
                BigDecimal bval = ((BigDecimal)tv.getValue());
                double dblval = bval.doubleValue();
                if (bval.compareTo(DecimalType.DOUBLE_MAX) > 0 || 
                        bval.compareTo(DecimalType.DOUBLE_MIN) < 0) {
                    logOutOfRange(metaField, type, DataType.Double, tv.getValue());
                }
                else if (0 == bval.compareTo(new BigDecimal(dblval))) {
                    value = dblval;
                } else {
                    logTruncation(metaField, type, DataType.Double, tv.getValue(), false);
                }
                
                break;
            }
            
        }
        
        return value;
    }
}
