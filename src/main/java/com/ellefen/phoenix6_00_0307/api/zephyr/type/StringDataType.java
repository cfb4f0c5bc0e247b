/*
 * Reads service text for string columns, transforming it by the column's formatting string and
 * then cutting it to the column precision. It writes values back in three ways: cut to length for
 * bodies, as quoted literals for ODATA2 or ODATA4 columns, and limited to 128 characters for
 * display. The DataTypeApi overrides go through the same helpers as the typed overrides.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

import java.util.regex.Matcher;

public class StringDataType extends AbstractDataType {
    
    /**
     * The STRING kind in ZephyrTypeMap uses this shared instance.
     */
    public static StringDataType INSTANCE = new StringDataType();

    public String parseValue(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        if ( val == null ) return null;
        String value = (String) val;
        String p = col.getFormatting();
        // A formatting string that is null or one character long, or is one of these format names,
        // becomes " ". No case matches " ", so only the precision cut applies.
        if ( p == null || p.length() <= 1 || p == "ODATA2" || p == "ODATA4" || p == "ELOQUA") p = " ";
        
        // The first character selects the transformation: '~' regex group, '*' nth field,
        // '+'/'-' substring from start/end, '^' null when equal.
        switch ( p.charAt(0) ) {
            case '~' : {
                // The column pattern must match the whole value, and group 1 becomes the result; a
                // value that does not match becomes null.
                Matcher m = col.getPattern().matcher(value);
                if ( ! m.matches() ) {
                    value = null;
                } else {
                    value = m.group(1);
                }
                break;
            }
            case '*' :
                // The second character is the separator and the rest is a 1-based field number.
                // For example, "*,2" passes index 1 and ',' to nthField.
                value = DataUtils.nthField(value, Integer.parseInt(p.substring(2))-1, p.charAt(1));
                break;
                
            case '-' :
            case '+' : {
                int split = p.indexOf(',');
                int start;
                int end;
                if ( split == -1 ) {
                    start = Integer.parseInt(p.substring(1));
                    // '-' counts from the end. On "abcdefg", "-3" gives start 4 and end 7, which
                    // is "efg", and a count larger than the length clamps start to 0.
                    if ( p.charAt(0) == '-') start = Math.max(0, value.length() - start);
                    end = value.length();
                } else {
                    start = Integer.parseInt(p.substring(1, split));
                    if ( p.charAt(0) == '-') start = Math.max(0, value.length() - start);
                    // On "abcdefg", "+2,3" gives start 2 and end 5, which is "cde"; end is clamped
                    // to the value length.
                    end = start + Integer.parseInt(p.substring(split+1));
                    end = Math.min(value.length(), end);
                }
                // Start can pass end, for example "+10" on "abc" gives start 10 and end 3. In that
                // case the result is empty instead of substring throwing.
                if (start > end) {
                    value = "";
                } else {
                    value = value.substring(start, end);
                }
                break;
            }
            case '^' :
                // For example, "^N/A" turns the value "N/A" into null.
                if ( p.substring(1).equals(value) ) value = null;
                break;
        }
        // The cut applies after any transformation, so a pattern or substring result is limited to
        // the column precision.
        if ( value != null && value.length() > col.getPrecision() ) value = value.substring(0, col.getPrecision());

        return TypeValues.normalizeString(value);
    }
    
    public Object truncate(String val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        // A null value throws NullPointerException here.
        if ( val.length() > col.getPrecision() ) val = val.substring(0, col.getPrecision());
        return val;
    }

    public Object toLiteral(String val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        // For ODATA formats, null becomes the literal null and single quotes are doubled inside
        // quotes, so O'Neil becomes 'O''Neil'. For ELOQUA, null becomes an empty string. Any other
        // format returns the value unchanged.
        if ( col.getColumnType().getFormat() == "ODATA2" || col.getColumnType().getFormat() == "ODATA4") {
            if (val == null) return "null";
            int index = val.indexOf('\'');
            if (index == -1) return '\'' + val + '\'';
            else return '\'' + val.replace("'", "''") + '\'';
        } else if ( col.getColumnType().getFormat() == "ELOQUA"){
            return val == null ? "" : val;
        }
        return val;
    }

    public String encodeString(String str, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return ValueFormatter.formatStringLimited(str, 128);
    }

    @Override
    public Object toObjectValue(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return toLiteral((String) val, col, connection);
    }

    @Override
    public Object toText(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return truncate((String) val, col, connection);
    }

    @Override
    public String formatValue(Object val, Object col, Object connection) throws PhoenixException {
        return encodeString((String) val, (ColumnMetaData) col, (RestConnection) connection);
    }

    @Override
    public Object convertValue(Object val, Object col, Object connection) throws PhoenixException {
        return toLiteral((String) val, (ColumnMetaData) col, (RestConnection) connection);
    }

    @Override
    public Object textValue(Object val, Object col, Object connection) throws PhoenixException {
        return truncate((String) val, (ColumnMetaData) col, (RestConnection) connection);
    }
    
}
