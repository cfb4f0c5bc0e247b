package com.ellefen.phoenix6_00_0307.api.props;

import com.fasterxml.jackson.databind.JsonNode;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.io.OptionStringParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type of a property value. Each constant names the class its values are stored as in
 * ConnectionProperties, and convert turns a given value, typed or text, into that class.
 */
public enum ValueType {
    /** Boolean; text is read by DataUtils.isTruthy and isFalsy, so the rendered 1 and 0 read back. */
    BOOLEAN,
    /** Character; text of digits is a character code, as rendered, otherwise one character. */
    CHARACTER,
    /** Double. */
    DOUBLE,
    /** Short index into the definition's enum names; text matches a name ignoring case. */
    ENUM,
    /** Integer. */
    INTEGER,
    /** JsonStringValue, keeping the parsed node and the text. */
    JSON,
    /** Long. */
    LONG,
    /** Map of strings; text is read as a (key=value;...) list. */
    MAP,
    /** char[] enciphered by the connection's SecretCipher. */
    SECRET,
    /** String; bounds, if any, limit its length. */
    STRING,
    /** java.net.URI. */
    URI;

    /**
     * Converts value, which must not be null, to the stored form of this type. Numbers and string
     * lengths outside the definition's bounds are refused, unless a RangeClampHandler clamps them
     * instead. Only SECRET uses the cipher.
     */
    public Object convert(PropertyRegistry registry, String name, Object value, SecretCipher cipher) throws PhoenixException {
        Object result;
        try {
            switch (this) {
            case BOOLEAN:
                if (value instanceof Boolean) {
                    result = value;
                } else if (DataUtils.isTruthy(value.toString())) {
                    result = Boolean.TRUE;
                } else if (DataUtils.isFalsy(value.toString())) {
                    result = Boolean.FALSE;
                } else {
                    throw invalidValue(name, value, null);
                }
                break;
            case CHARACTER:
                if (value instanceof Character) {
                    result = value;
                } else {
                    String s = value.toString();
                    if (s.length() == 1 && !Character.isDigit(s.charAt(0))) {
                        result = Character.valueOf(s.charAt(0));
                    } else {
                        int code = Integer.parseInt(s.trim());
                        if (code < Character.MIN_VALUE || code > Character.MAX_VALUE) {
                            throw invalidValue(name, value, null);
                        }
                        result = Character.valueOf((char) code);
                    }
                }
                break;
            case DOUBLE:
                if (value instanceof Number) {
                    result = Double.valueOf(((Number) value).doubleValue());
                } else {
                    result = Double.valueOf(value.toString().trim());
                }
                break;
            case ENUM: {
                String[] names = registry.getEnumNames(name);
                int index = -1;
                if (value instanceof Enum) {
                    index = ((Enum<?>) value).ordinal();
                } else if (value instanceof Number) {
                    index = ((Number) value).intValue();
                } else if (names != null) {
                    String s = value.toString().trim();
                    for (int i = 0; i < names.length && index < 0; i++) {
                        if (names[i].equalsIgnoreCase(s)) {
                            index = i;
                        }
                    }
                }
                if (names == null || index < 0 || index >= names.length) {
                    throw invalidValue(name, value, null);
                }
                result = Short.valueOf((short) index);
                break;
            }
            case INTEGER:
                if (value instanceof Integer) {
                    result = value;
                } else if (value instanceof Number) {
                    result = Integer.valueOf(Math.toIntExact(((Number) value).longValue()));
                } else {
                    result = Integer.valueOf(value.toString().trim());
                }
                break;
            case JSON:
                if (value instanceof JsonStringValue) {
                    result = value;
                } else if (value instanceof JsonNode) {
                    result = new JsonStringValue((JsonNode) value, value.toString());
                } else {
                    String text = value.toString();
                    result = new JsonStringValue(DataUtils.jsonMapper.readTree(text), text);
                }
                break;
            case LONG:
                if (value instanceof Number) {
                    result = Long.valueOf(((Number) value).longValue());
                } else {
                    result = Long.valueOf(value.toString().trim());
                }
                break;
            case MAP: {
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (value instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                } else {
                    OptionStringParser parser = new OptionStringParser(value.toString(), new ErrorFactory(null, null));
                    for (int i = parser.getValueStart(), n = parser.getEnd(), step; i < n; i += step) {
                        step = parser.parse(i);
                        if (parser.getKey().length() > 0) {
                            map.put(parser.getKey(), parser.getValue());
                        }
                    }
                }
                result = map;
                break;
            }
            case SECRET:
                result = cipher.encrypt(value instanceof char[] ? (char[]) value : value.toString().toCharArray());
                break;
            case STRING:
                result = value instanceof char[] ? new String((char[]) value) : value.toString();
                break;
            case URI:
            default:
                if (value instanceof java.net.URI) {
                    result = value;
                } else {
                    result = new java.net.URI(value.toString().trim());
                }
                break;
            }
        } catch (NumberFormatException | ArithmeticException | IOException ex) {
            throw invalidValue(name, value, ex);
        } catch (URISyntaxException ex) {
            throw ErrorFactory.fromUriSyntax(ex);
        }

        PropertyDefinition definition = registry.find(name);
        if (definition != null && !(definition.handler instanceof RangeClampHandler)) {
            checkRange(name, result, definition.getMinimum(), definition.getMaximum());
        }
        return result;
    }

    private void checkRange(String name, Object value, Object minimum, Object maximum) throws PhoenixException {
        boolean below, above;
        switch (this) {
        case INTEGER:
        case LONG: {
            long v = ((Number) value).longValue();
            below = minimum != null && v < ((Number) minimum).longValue();
            above = maximum != null && v > ((Number) maximum).longValue();
            break;
        }
        case DOUBLE: {
            double v = ((Number) value).doubleValue();
            below = minimum != null && v < ((Number) minimum).doubleValue();
            above = maximum != null && v > ((Number) maximum).doubleValue();
            break;
        }
        case STRING: {
            int v = ((String) value).length();
            below = minimum != null && v < ((Number) minimum).intValue();
            above = maximum != null && v > ((Number) maximum).intValue();
            break;
        }
        default:
            return;
        }
        if (below || above) {
            throw ErrorFactory.fromCodeWithArgs(ErrorFactory.VALUE_OUT_OF_RANGE,
                    "Value " + value + " of " + name + " is beyond range [" + minimum + ", " + maximum + "]");
        }
    }

    private static PhoenixException invalidValue(String name, Object value, Exception cause) {
        return ErrorFactory.fromConnectionWithArgs(null, cause, ErrorFactory.INVALID_VALUE, name + "=" + value);
    }
}
