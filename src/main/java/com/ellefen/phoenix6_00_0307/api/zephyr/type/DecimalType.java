/*
 * Turns loosely written numeric text into BigDecimal values and writes them back as plain, OData
 * literal or shared-formatter text. Parsing copies digits, the first '.' and a leading sign into a
 * buffer, drops every other character, and scales the result by a single M, B or T suffix. The
 * result is rounded to the column's scale and then normalized.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalType extends AbstractDataType
{
    public static DecimalType INSTANCE = new DecimalType();

    public BigDecimal parseValue(Object value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        String svalue = (String)value;

        char[] chars = new char[svalue.length()];
        int cursor = 0;
        boolean isBillions = false, isMillions = false, isTrillions = false;
        // Holds '.' until the first point is copied, then -1, which matches no char, so later
        // points are dropped.
        int dec = '.';

        // A '-' anywhere makes the number negative and is written first; the loop skips the '-'
        // itself, so output never exceeds the buffer sized to the input.
        if( svalue.indexOf('-') > -1 )
            chars[cursor++] = '-';

        for( int i = 0; i < svalue.length(); i++ ) {
            char x = svalue.charAt(i);

            if( x == dec )
            {
                chars[cursor++] = '.';
                // Only allow one decimal point
                dec = -1;
                continue;
            }

            if( x >= '0' && x <= '9' ) {
                chars[cursor++] = x;
            }
            else if ( x == 'M' && !isMillions && !isBillions && !isTrillions ) {
                isMillions = true;
            }
            else if ( x == 'B' && !isMillions && !isBillions && !isTrillions ) {
                isBillions = true;
            }
            else if ( x == 'T' && !isMillions && !isBillions && !isTrillions ) {
                isTrillions = true;
            }
        }

        BigDecimal rv;
        try
        {
            // Text with no digits leaves an empty or sign-only buffer, which BigDecimal rejects
            // with NumberFormatException.
            rv = new BigDecimal(chars, 0, cursor);

            // For example, 1,234.5M keeps 1234.5, and moving the point six places gives
            // 1234500000.
            if( isMillions )
                rv = rv.movePointRight(6);
            if( isBillions )
                rv = rv.movePointRight(9);
            if( isTrillions )
                rv = rv.movePointRight(12);
        } catch (NumberFormatException e)
        {
            // A writable column whose type has no read-only flag gets an error; otherwise the
            // result is null.
            if( !column.isReadOnly() && !column.getColumnType().isReadOnlyFlag() ) {
                throw ErrorFactory.fromBadValue(column, e, null);
            } else {
                return null;
            }
        }

        int scale = column.getScale();
        // Extra decimals are rounded HALF_DOWN, so with scale 2, 1.005 gives 1.00 and 1.006 gives
        // 1.01; a value with fewer decimals keeps its own scale.
        if( rv.scale() > scale ) {
            rv = rv.setScale(scale, RoundingMode.HALF_DOWN);
        }

        return TypeValues.normalizeDecimal(rv);
    }

    public String formatDecimal(BigDecimal value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        // Written in plain notation with no exponent.
        return toBigDecimal(value, column, connection).toPlainString();
    }

    public String formatDecimalLiteral(BigDecimal value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        String result;
        // The format comes from the column type. Only ODATA2 and ODATA4 give the text null for a
        // null value, and ODATA2 adds an 'm' suffix, as in 12.5m.
        if( value == null && (column.getColumnType().getFormat() == "ODATA2" || column.getColumnType().getFormat() == "ODATA4"))
            return "null";

        if( column.getColumnType().getFormat() == "ODATA2")
            result = value.toPlainString() + 'm';
        else
            result = value.toPlainString();

        return result;
    }

    public String encodeDecimal(BigDecimal v, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        return ValueFormatter.formatBigDecimal(v);
    }

    @Override
    public Object toObjectValue(Object value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        return formatDecimalLiteral((BigDecimal)value, column, connection);
    }

    @Override
    public Object toText(Object value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException {
        return formatDecimal((BigDecimal)value, column, connection);
    }

    @Override
    public String formatValue(Object value, Object column, Object connection)
            throws PhoenixException {
        return encodeDecimal((BigDecimal)value, (ColumnMetaData)column, (RestConnection)connection);
    }
}
