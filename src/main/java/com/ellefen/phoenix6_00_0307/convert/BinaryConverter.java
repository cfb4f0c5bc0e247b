/*
 * Turns a typed node value into BinaryData for a VarBinary target, using the one shared instance
 * returned by getInstance. convert first picks a route by the node's DataType. Binary types pass
 * through as they are, and character types are decoded from hex or base64 text. The other listed
 * types are logged as illegal conversions and give null. Any non-null result then passes a length
 * check against n, which may cut it to n bytes or turn it into null, depending on the field's
 * truncation and strict-length flags.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

/**
 * BinaryConverter Convert a DataNode to BinaryData
 * 
 */
public class BinaryConverter extends ConverterBase {
    /**
     * A single stateless instance serves every caller, and the private constructor keeps other
     * classes from creating more.
     */
    private static final BinaryConverter INSTANCE = new BinaryConverter();

    private BinaryConverter() {
    }

    public static ConverterBase getInstance() {
        return INSTANCE;
    }

    @Override
    public Object convert(RestConnection con, MetaField metaField, DataNode node, long n, int paramLength) {
        BinaryData value = null;
        DataType type = node.getType();
        TypedValue tv = (TypedValue) node;

        switch (type) {

        // These conversions are not supported.
        case Row:
        case UDT:
        case Tuple:
        case Set:
        case List:
        case Map:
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
        case Date:
        case Time:
        case TimeWithTimeZone:
        case Timestamp:
        case TimestampWithTimeZone:
        case BigInt:
        case Boolean:
        case Decimal:
        case Double:
        case Float:
        case Integer:
        case Numeric:
        case Position:
        case Real:
        case SmallInt:
        case TinyInt:
            logIllegalConversion(metaField, type, DataType.VarBinary, tv.getValue());
            break;

        case Char:
        case Clob:
        case LongVarChar:
        case NVarChar:
        case VarChar:
        case VarCharIgnoreCase: {

            // Text is read as base64 unless it has the X'...' form. A value that ends in a quote
            // and starts with X' (and is longer than two characters) is unwrapped, so "X'0A1B'"
            // hands 0A1B to hexDecode. One starting with binary' (longer than seven characters) is
            // unwrapped but still base64-decoded. Anything else, including a bare "X'", is
            // base64-decoded whole.
            boolean isBase64Encoded = true;
            String str = (String) tv.getValue();
            // The length test keeps charAt from running on an empty string.
            if (str.length() > 0 && str.charAt(str.length() - 1) == '\'') {
                if (str.startsWith("X'") && str.length() > 2) {
                    str = str.substring(2, str.length() - 1);
                    isBase64Encoded = false;
                } else if (str.startsWith("binary'") && str.length() > 7) {
                    str = str.substring(7, str.length() - 1);
                }
            }

            // Any exception while decoding or building the value is logged as an illegal
            // conversion and leaves value null instead of propagating.
            try {
                CharSequence data = str;
                byte[] bytes = isBase64Encoded ? DataUtils.base64DecodeSequence(data, 0, data.length())
                        : DataUtils.hexDecode(data, 0, data.length());
                value = TypeValues.bitsFromBytes(bytes);
            } catch (Exception ex) {
                logIllegalConversion(metaField, type, DataType.VarBinary, tv.getValue());
            }

            break;
        }

        // Binary values are taken as they are.
        case Binary:
        case Bit:
        case Blob:
        case LongVarBinary:
        case VarBinary:
            value = (BinaryData) tv.getValue();
            break;

        // A source type not listed above leaves value null with nothing logged.
        default:
            break;
        }

        // If value is still valid, test for size violation and possibly
        // truncate or set to null.
        //
        if (value != null && n != 0 && value.getLength() > n) {
            if (metaField.isTruncationAllowed()) {
                logTruncation(metaField, type, DataType.VarBinary, tv.getValue(), false);

                byte[] bytes = new byte[(int) n];
                System.arraycopy(value.getBytes(), 0, bytes, 0, bytes.length);
                value = TypeValues.bitsFromBytes(bytes);
            } else if (metaField.isStrictLength()) {
                logTruncation(metaField, type, DataType.VarBinary, tv.getValue(), true);
                value = null;
            }
        }

        return value;
    }
}
