/*
 * Holds one connection's typed property values in a map keyed by upper-cased name, converting each
 * incoming value through the registry's ValueType and keeping secrets in the form produced by a
 * per-instance SecretCipher. Values arrive through setValue, setQuotedValue or parse and are read
 * back through typed getters, each of which reports error 9556 when the stored type does not
 * match. seal runs every registered handler's preSeal, then every postSeal, and renders the
 * primary, auxiliary and combined strings. After sealing, changes to primary or auxiliary
 * properties are rejected until unseal. Rendered values use a private escape scheme that unescape
 * reverses.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.fasterxml.jackson.databind.JsonNode;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.io.OptionStringParser;
import com.ellefen.phoenix6_00_0307.api.type.SecretValue;
import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConnectionProperties {

    static String revision = "$Revision: #2 $";
    
    /**
     * Used to build every reported error and, when rendering the primary string, to ask whether
     * the connection is user-scoped.
     */
    private final AbstractApiDriver context;
    private final PropertyRegistry registry;
    /**
     * Stored secrets are held in this cipher's form; getSecret and DECRYPT output reverse it.
     * RANDOMGENERATOR and SECURERANDOMALGORITHM configure it instead of being stored in values.
     */
    private final SecretCipher cipher;

    /**
     * Keys are always upper case because putValue upper-cases them. Insertion order fixes the
     * order of rendered strings and toString. A key maps to null only when a SECRET property was
     * cleared with a null value.
     */
    private final LinkedHashMap<String, Object> values;

    /**
     * sealed is set by seal and cleared by unseal; it gates the three string getters and the
     * change checks. reset becomes true on unseal; modified changes only through its setter.
     */
    private boolean sealed, reset, modified;
    /**
     * Rendered by buildPropertyStrings during seal and nulled again by unseal.
     */
    private String primaryString, auxiliaryString, combinedString;

    /**
     * Each instance, copies included, gets its own view bound to itself.
     */
    private PropertiesView propertiesView = new PropertiesView(this);

    /**
     * An explicit override; while empty, getDatabaseName falls back to the stored property.
     */
    private String databaseName = "";

    /**
     * Construct an instance of "ConnectionProperties". This is a bundle of
     * properties for a single connection.
     */
    public ConnectionProperties(AbstractApiDriver context, PropertyRegistry registry) { 
        this.context = context;        

        values = new LinkedHashMap<String, Object>();
        this.registry = registry;
        this.cipher = new SecretCipher();

        sealed = false;
        reset = false;
        modified = false;
    }



    /**
     * Construct an instance of "ConnectionProperties". This is a bundle of
     * properties for a single connection, based on another instance of
     * "ConnectionProperties", provided as a parameter.
     */
    protected ConnectionProperties(ConnectionProperties src) {
        // The copy shares the values map and the cipher, so a value put through either instance is
        // visible in both. Flags and rendered strings are copied once and then evolve separately;
        // databaseName is not copied and starts empty.
        context = src.context;
        values = src.values;
        registry = src.registry;
        cipher = src.cipher;

        sealed = src.sealed;
        reset = src.reset;
        modified = src.modified;
        primaryString = src.primaryString;
        auxiliaryString = src.auxiliaryString;
        combinedString = src.combinedString;
    }



    final AbstractApiDriver getContext() {
        return context;
    }

    public boolean getReset() {
        return reset;
    }

    public void setReset(boolean value) {
        reset = value;
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }



    /**
     * Returns the same view object on every call.
     */
    public Properties getProperties() {
        return propertiesView;
    }

    /**
     * Live map: callers that write to it bypass conversion and the sealed change checks.
     */
    final Map<String, Object> getValues() {
        return values;
    }
    
    public void setDatabaseName(final String name) {
        databaseName = name;
    }
    
    public String getDatabaseName() {
        // Because putValue maps DATABASE to DATABASENAME, this fallback finds a value set under
        // either spelling.
        if (DataUtils.isEmpty(databaseName)) {
            return getString("databaseName");
        } else {
            return databaseName;
        }
    }
    
    


    /* getters */

    public boolean isEnabled(final String name) throws PhoenixException {
        // An unset property yields false here and also from isFalse, so only an explicitly stored
        // Boolean makes either method return true.
        Boolean value = getBoolean(name);
        return value == null ? false : value;
    }

    public boolean isFalse(final String name) {
        Boolean value = getBoolean(name);
        return value == null ? false : !value;
    }

    public boolean isAbsent(final String name) {
        // A SECRET cleared with null also counts as absent.
        Object value = values.get(name.toUpperCase());
        return value == null;
    }
    
    public boolean isDefined(final String name) {
        return registry.find(name) != null;
    }

    public boolean isEmpty(final String name) {
        Object value = values.get(name.toUpperCase());

        // Strings and secret char arrays are empty at length zero; any other stored type counts as
        // non-empty.
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).isEmpty();
        } else if (value instanceof char[]) {
            return ((char[]) value).length == 0;
        } else {
            return false;
        }
    }

    public boolean enumEquals(final String name, final int ordinal) throws PhoenixException {
        // Enum properties are stored as a Short holding the ordinal, so the comparison is against
        // that number.
        Object value = values.get(name.toUpperCase());
        if (value == null) {
            return false;
        } else if( value instanceof Short ) {
            return ((Short)value) == ordinal;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "ENUM" });
        }
    }

    public boolean enumEquals(final String propName, final String value) throws PhoenixException {
        Object entryValue = values.get(propName.toUpperCase());

        if (entryValue == null) {
            return false;
        } else if (entryValue instanceof Short) {
            int v = (int) (Short) entryValue;
            // The ordinal indexes the registry's name list and the match ignores case, so ordinal
            // 1 with names {"OFF","ON"} matches "on".
            String[] values = registry.getEnumNames(propName);
            return values[v].equalsIgnoreCase(value);
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { propName, typeName(entryValue), "ENUM" });
        }
    }

    public Boolean getBoolean(final String name) throws PhoenixException {
        // Every typed getter follows this pattern: look up the upper-cased name, return null when
        // unset, and report 9556 with the name, the stored type and the expected type on a
        // mismatch.
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "BOOLEAN" });
        }
    }

    public Character getCharacter(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Character) {
            return (Character) value;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "CHARACTER" });
        }
    }



    public Double getDouble(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Double) {
            return (Double) value;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "DOUBLE" });
        }
    }

    public Enum<?> getEnum(String name) throws PhoenixException {
        name = name.toUpperCase();
        // The name is upper-cased before the registry lookup here. The stored ordinal indexes the
        // registry's enum constants, and a null constant array is reported as 9556.
        Short value = (Short) values.get(name);
        if (value == null) {
            return null;
        } else {
            Enum<?>[] values = registry.getEnumValues(name);
            if (values == null) {
                throw context.buildError(null, 9556,
                        0, new Object[] { name, "String[]", "ENUM" });
            }
            return values[(int) (Short) value];
        }
    }

    public Integer getInteger(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Short) {
            return ((Short) value).intValue();
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "INTEGER or ENUM" });
        }
    }

    public JsonNode getJson(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof JsonStringValue) {
            // A JSON property keeps both the parsed node and its text; getJson returns the node
            // and getString the text.
            return ((JsonStringValue) value).node;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "JSON" });
        }
    }

    public Long getLong(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Long) {
            return (Long) value;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "LONG" });
        }
    }



    public Map<String, String> getMap(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof Map) {
            // The stored map object itself is returned, so a caller's changes to it change the
            // property.
            @SuppressWarnings("unchecked")
            Map<String, String> m = (Map<String, String>) value;
            return m;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "MAP" });
        }
    }



    public String getString(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Short) {
            String[] values = registry.getEnumNames(name);
            return values[(int) (Short) value];
        } else if (value instanceof JsonStringValue) {
            return ((JsonStringValue) value).text;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "STRING or ENUM" });
        }
    }

    public URI getUri(final String name) throws PhoenixException {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof URI) {
            return (URI) value;
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "URI" });
        }
    }

    public char[] getSecret(final String name) {
        Object value = values.get(name.toUpperCase());

        if (value == null) {
            return null;
        } else if (value instanceof char[]) {
            // Each call decrypts the stored form.
            return cipher.decrypt((char[]) value);
        } else {
            throw context.buildError(null, 9556, 0,
                    new Object[] { name, typeName(value), "SECRET" });
        }
    }

    /**
     * Produces the type label used in 9556 messages; an unlisted type falls back to its class
     * description.
     */
    private static String typeName(Object value) {
        if (value instanceof Boolean) {
            return "BOOLEAN";
        } else if (value instanceof Character) {
            return "CHARACTER";
        } else if (value instanceof Double) {
            return "DOUBLE";
        } else if (value instanceof Short) {
            return "ENUM";
        } else if (value instanceof Integer) {
            return "INTEGER";
        } else if (value instanceof JsonNode) {
            return "JSON";
        } else if (value instanceof Long) {
            return "LONG";
        } else if (value instanceof Map) {
            return "MAP";
        } else if (value instanceof char[]) {
            return "SECRET";
        } else if (value instanceof String) {
            return "STRING";
        } else if (value instanceof URI) {
            return "URI";
        } else {
            return value.getClass().toString();
        }
    }

    /* setters */

    public void setValue(String name, Object value) throws PhoenixException {
        // Both setters reject names the registry does not know (9502); only setQuotedValue strips
        // quotes and backslashes first.
        putValue(name, value, false, false);
    }

    public void setQuotedValue(String name, Object value) throws PhoenixException {
        putValue(name, value, false, true);
    }

    public void removeValue (String name) throws PhoenixException {
        values.remove(name);
    }
    
    /**
     * Null input is treated as empty. Each step parses one entry starting at i and advances by the
     * length the parser reports. An entry with an empty key or empty value is skipped, leaving any
     * earlier value in place. Unknown names are reported as 9502 because missing properties are
     * not created.
     */
    final void parse (String propertyString) {
        if (propertyString == null) {
            propertyString = "";
        }
        final ErrorFactory errorFactory = new ErrorFactory(context.getDriverId(), null);
        final OptionStringParser cs = new OptionStringParser(propertyString, errorFactory, true);
        for (int i = cs.getValueStart(), n = cs.getEnd(), step; i < n; i += step) {
            step = cs.parse(i);
            String propName = cs.getKey();
            if (propName.length() == 0) {continue;}
            String propValue = cs.getValue();
            if (propValue.length() == 0) {continue;}
            putValue(propName, propValue, false, false);
        }
    }

    /**
     * Reverses appendEscaped: each marker plus its three code characters becomes the decoded
     * character, so "a·UBAb" becomes "a=b". Input with no marker is returned as is. Every marker
     * must be followed by three alphabet characters.
     */
    public static String unescape(final CharSequence input) {

        int i = indexOfEscape(input, 0);
        if (i == -1) {
            return input.toString();
        }
        
        final StringBuilder buffer = new StringBuilder(input.length());
        int pos = 0;
        for (; i > -1; i = indexOfEscape(input, pos)) {
            buffer.append(input.subSequence(pos, i));
            buffer.append(decodeEscape(input, i + 1));
            // Skips the marker and its three digits.
            pos = i + 4;
        }
        buffer.append(input.subSequence(pos, input.length()));
        return buffer.toString();
    }

    private static int indexOfEscape(CharSequence input, int pos) {
        int n = input.length();
        while (pos < n) {
            if (input.charAt(pos) == escapeChar) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    /**
     * Unlike setValue, an unregistered name is stored as a STRING instead of being reported.
     */
    final void setValueCreatingMissing(String name, String value) throws PhoenixException { putValue(name, value, true, false); }

    private final void putValue(String name, Object aValue, boolean createMissing, boolean validateCharSequences) throws PhoenixException {

        if(name == null) { return; }
        
        // Upper-casing makes names case-insensitive and matches the keys used by every getter.
        name = name.toUpperCase();
        
        if (name.equals("DATABASE")) {
            name = "DATABASENAME";
        } else if (name.equals("RANDOMGENERATOR")) {
            if (isChangeForbidden(name, cipher.getRandomGenerator(), aValue)) {
                throw context.buildError(null, 9557,
                        0, new String[] { name });
            }
            cipher.setRandomGenerator((String) aValue);
            return;
        } else if (name.equals("SECURERANDOMALGORITHM")) {
            if (isChangeForbidden(name, cipher.getSecureRandomAlgorithm(), aValue)) {
                throw context.buildError(null, 9557,
                        0, new String[] { name });
            }
            cipher.setSecureRandomAlgorithm((String) aValue);
            return;
        }

        ValueType valueType = registry.findValueType(name);

        // An unregistered name either defaults to STRING (createMissing) or is reported as 9502.
        if (valueType == null) {
            if (createMissing) {
                valueType = ValueType.STRING;
            } else {
                throw context.buildError(null, 9502,
                        0, new String[] { name });
            }
        }

        // A null value only matters for SECRET properties, where it clears the secret but keeps
        // the key. For any other type the call is ignored and the existing value stays.
        if (aValue == null) {
            if (valueType == ValueType.SECRET) {
                Object oldValue = values.get(name);
                if (isChangeForbidden(name, oldValue, aValue)) {
                    throw context.buildError(null, 9557, 0,
                            new String[] { name });
                }
                values.put(name, null);
            }
            return;
        }

        // Quote stripping needs at least two characters and the same quote at both ends, with
        // doubled quotes inside collapsed: 'it''s' becomes it's.
        if (aValue instanceof CharSequence && validateCharSequences) {
            String s = aValue.toString();
            char firstChar = s.length() < 2 ? (char) 0 : s.charAt(0);
            char lastChar = s.length() < 2 ? (char) 0 : s.charAt(s.length() - 1);
            if (firstChar == '\'' && lastChar == '\'') {
                s = s.substring(1, s.length() - 1).replace("''", "'");
            } else if (firstChar == '\"' && lastChar == '\"') {
                s = s.substring(1, s.length() - 1).replace("\"\"", "\"");
            }

            // A lone backslash is dropped and a doubled one is kept as a pair: a\b becomes ab,
            // while a\\b stays a\\b.
            if (s.indexOf('\\') > -1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (c == '\\') {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\\') {
                            sb.append('\\');
                            sb.append('\\');
                            i++;
                        }
                    } else {
                        sb.append(c);
                    }
                }
                s = sb.toString();
            }
            aValue = s;
        }

        // The value is converted first so that the sealed check compares converted forms, such as
        // an enum ordinal or a secret's stored chars.
        Object value = valueType.convert(registry, name, aValue, cipher);
        Object oldValue = values.get(name);

        if (isChangeForbidden(name, oldValue, value)) {
            throw context.buildError(null, 9557, 0,
                    new String[] { name });
        }

        values.put(name, value);
    }

    /**
     * Unsealed, every change is allowed. Equal values are allowed, with char arrays compared by
     * contents since arrays otherwise compare by identity. A differing value is refused only for
     * primary or auxiliary definitions: when sealed, changing primary HOST from a to b is refused.
     */
    private final boolean isChangeForbidden(final String name, final Object oldValue, final Object newValue) {
        if (!sealed) { return false; }
        if (oldValue == null && newValue == null) {
            return false;
        } else if (oldValue instanceof char[] && newValue instanceof char[]
                && Arrays.equals((char[]) oldValue, (char[]) newValue)) {
            return false;
        } else if (oldValue == null || newValue == null || !oldValue.equals(newValue)) {
            PropertyDefinition def = registry.find(name);
            return def.isPrimary() || def.isAuxiliary();
        } else {
            return false;
        }
    }

    /**
     * Calling seal again does nothing. Every preSeal runs before any postSeal. sealed stays false
     * during both passes, so values that handlers change are not refused, and the strings are
     * built afterwards so they reflect those changes.
     */
    public void seal () {

        if (sealed) {
            return;
        }
        /* preservice */
        Set<String> names = values.keySet();
        for (String name : names) {
            PropertyHandler ph = registry.findHandler(name);
            if (ph != null) {
                ph.preSeal(context, registry.find(name), this);
            }
        }
        /* postservice */
        for (String name : names) {
            PropertyHandler ph = registry.findHandler(name);
            if (ph != null) {
                ph.postSeal(context, registry.find(name), this);
            }
        }
        buildPropertyStrings();
        sealed = true;
    }

    /**
     * One pass over the values: each non-null value is written as NAME=value, joined by ';', into
     * each string whose flag its definition sets, so a property can appear in several strings or
     * in none. Secrets use HIDE and appear as a name and '=' with no value. USER is written the
     * same way when the context is user-scoped.
     */
    private final void buildPropertyStrings() {

        StringBuilder primaryBuilder = new StringBuilder();
        StringBuilder auxBuilder = new StringBuilder();
        StringBuilder incorporatedBuilder = new StringBuilder();

        Set<String> names = values.keySet();

        for (String n : names) {

            PropertyDefinition def = registry.find(n);

            Object value = values.get(n);
            if (value == null) { continue; }

            String name = n;


            if (def.isPrimary()) {
                if (primaryBuilder.length() > 0) { primaryBuilder.append(';'); }
                primaryBuilder.append(name);
                primaryBuilder.append('=');
                if (!(context.isUserScoped() && name.equals("USER"))) {
                    appendValue(primaryBuilder, def, values.get(n), cipher, OutputMode.HIDE);
                }
            }

            if (def.isAuxiliary()) {

                if (auxBuilder.length() > 0) { auxBuilder.append(';'); }
                auxBuilder.append(name);
                auxBuilder.append('=');
                appendValue(auxBuilder, def, values.get(n), cipher, OutputMode.HIDE);
            }

            if (def.isCombined()) {

                if (incorporatedBuilder.length() > 0) { incorporatedBuilder.append(';'); }
                incorporatedBuilder.append(name);
                incorporatedBuilder.append('=');
                appendValue(incorporatedBuilder, def, values.get(n), cipher, OutputMode.HIDE);
            }
        }

        auxiliaryString = auxBuilder.toString();
        primaryString = primaryBuilder.toString();

        // When no combined property has a value, the combined string is the primary string.
        if (incorporatedBuilder.length() == 0) {
            combinedString = primaryString;
        } else {
            combinedString = incorporatedBuilder.toString();
        }
    }

    /**
     * Lists only SECRET properties that hold a value, as NAME=value joined by ';'. Each value is
     * written in its stored cipher form through ENCRYPT mode.
     */
    public String getSecretsString() {
        StringBuilder sb = new StringBuilder();

        Set<String> names = values.keySet();

        for (String n : names) {

            PropertyDefinition def = registry.find(n);

            if (def.getType() != ValueType.SECRET) { continue; }

            if (values.get(n) == null) { continue; }
            if (sb.length() > 0) { sb.append(';'); }
            sb.append(n);
            sb.append('=');
            appendValue(sb, def, values.get(n), cipher, OutputMode.ENCRYPT);
        }

        return sb.toString();
    }



    /**
     * Joins the decrypted secrets in insertion order and passes the result to DataUtils.md5Hex. A
     * ';' is added only once the buffer is non-empty, so unset secrets at the front add nothing,
     * while later ones add a bare separator.
     */
    public String getSecretsHash() {

        StringBuilder sb = new StringBuilder();

        Set<String> names = values.keySet();

        for (String n : names) {

            PropertyDefinition def = registry.find(n);

            if (def.getType() != ValueType.SECRET) { continue; }

            if (sb.length() > 0) { sb.append(';'); }
            char[] secret = getSecret(n);
            if (secret != null) { sb.append(secret); }
        }

        return DataUtils.md5Hex(sb);

    }

    /**
     * A null cipher is enough because HIDE never touches it; a secret default therefore renders as
     * an empty string.
     */
    static public String defaultValueString(PropertyDefinition def) {
        StringBuilder builder = new StringBuilder();
        appendValue(builder, def, def.getDefaultValue(), null, OutputMode.HIDE);
        return builder.toString();
    }

    /**
     * Formats each entry and concatenates the results without separators: {"'x-'", "HOST"} yields
     * x- followed by HOST's value.
     */
    public String resolveValues(String[] source, AbstractResultMetaData metaData) {
        StringBuilder sb = new StringBuilder();
        for (String n : source) {
            appendFormatted(sb, n, metaData);
        }
        return sb.toString();
    }

    public String formatValue(String n, AbstractResultMetaData metaData) {
        StringBuilder sb = new StringBuilder();
        appendFormatted(sb, n, metaData);
        return sb.toString();
    }

    private final void appendFormatted(final StringBuilder builder, String propertyOrLiteral, final AbstractResultMetaData metaData) {
        
        if( DataUtils.isEmpty(propertyOrLiteral) ) { return; }
        
        // A whole entry wrapped in single quotes is a literal; its inner text is appended without
        // escaping.
        if (propertyOrLiteral.matches("'.*'")) {
            builder.append(propertyOrLiteral.substring(1, propertyOrLiteral.length() - 1));
            return;
        } else {
            Object value = null;

            // '|' separates alternatives tried in order, and the first one with a value wins: with
            // HOST|SERVER, SERVER is used only when HOST yields nothing.
            String[] keys = propertyOrLiteral.split("\\|");

            for (String key : keys) {
                
                PropertyDefinition def = null;
                value = null;

                def = registry.find(key);
                if(def != null){
                    value = values.get(def.getName().toUpperCase());
                }
                
                // The result metadata is consulted when the name is unregistered or unset here.
                if(metaData != null && (def == null || value == null)) {
                    value = metaData.getConnectionProperty(key);
                }
                
                if (value != null) {
                    // DECRYPT mode, so secrets are written in plain form.
                    appendValue(builder, def, value, cipher, OutputMode.DECRYPT);
                    break;
                }
            }
        }
    }

    /**
     * Characters in the ranges allowed by XML; all others are written escaped.
     */
    private static boolean isValidChar(char c) {
        return (c == 0x9) || (c == 0xA) || (c == 0xD) || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
    }

    /**
     * Renders one value in the escaped text form used by all the property strings and toString.
     * After the special cases below, the value goes through appendEscaped.
     */
    private static void appendValue(StringBuilder builder, final PropertyDefinition def, final Object aValue, SecretCipher cipher, OutputMode outputMode) {

        Object value = aValue;

        if( value instanceof Boolean ) {
            // Booleans render as 1 or 0.
            builder.append(((boolean) (Boolean) value) ? '1' : '0');
            return;
        } else if( value instanceof Character ) {
            // Characters render as their decimal code: 'A' becomes 65.
            builder.append(Integer.toString((int)((char) (Character)value)));
            return;
        } else if( value instanceof Map ) {
            @SuppressWarnings("unchecked")
            Map<String,String> source = (Map<String,String>) value;
            // Maps render as (k=v;k2=v2), with keys and values escaped so their delimiters cannot
            // clash with the outer ones.
            builder.append('(');
            boolean first = true;
            for( Map.Entry<String,String> entry : source.entrySet()) {
                if( first ) { first = false; } else { builder.append(';'); }
                appendEscaped(builder, entry.getKey());
                builder.append('=');
                appendEscaped(builder, entry.getValue());
            }
            builder.append(')');
            return;
        } else if (value instanceof char[]) {
            SecretValue sc;
            // DECRYPT wraps the plain chars and ENCRYPT wraps the stored form; HIDE writes
            // nothing, which leaves an empty value after the caller's '='.
            switch(outputMode){
            case DECRYPT:
                sc = new SecretValue(cipher.decrypt((char[]) value));
                break;
            case ENCRYPT:
                sc = new SecretValue((char[]) value);
                break;
            case HIDE:
            default:
                return;
            }
            value = sc;
        } else if (value instanceof Short) {
            // The ordinal indexes the definition's enum names, so def must be present for a stored
            // Short.
            String[] values = (String[]) def.getEnumNames();
            value = values[(int) (Short) value];
        }

        appendEscaped(builder, value instanceof CharSequence ? (CharSequence) value : value.toString());
    }



    /**
     * Characters outside the XML ranges, the delimiters ; = ' " ( ) and the marker itself are
     * encoded. Plain splitting on those delimiters is therefore unambiguous, and unescape restores
     * the text: "a=b" becomes "a·UBAb".
     */
    private static void appendEscaped(StringBuilder builder, CharSequence value) {

        for (int i = 0; i < value.length(); i++) {

            char c = value.charAt(i);

            if (!isValidChar(c) || c == ';' || c == '=' || c == '\'' || c == '\"' || c == '(' || c == ')' || c == escapeChar) {
                appendEscapeCode(builder, c);
            } else {
                builder.append(c);
            }
        }
    }

    /**
     * 41 symbols, so three digits cover codes up to 68920, above the largest char value 65535.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmno".toCharArray();

    /**
     * The middle dot U+00B7 (183) is itself encoded as the marker followed by TEA, so a literal
     * marker never reaches unescape unencoded.
     */
    private static final char escapeChar = '\u00b7';

    /**
     * Writes the escape marker followed by the character as three digits
     * over the alphabet, least significant first.
     */
    private static void appendEscapeCode(StringBuilder builder, char c) {

        builder.append(escapeChar);

        // Worked example, ';' (59): 59 % 41 = 18 gives 'S'; (59 − 18) / 41 = 1 gives 'B'; then 0
        // gives 'A', so the output is "·SBA".
        int i = (int) c;
        int base = alphabet.length;
        int value;

        value = i % base;
        builder.append(alphabet[value]);
        i = (i - value) / base;

        value = i % base;
        builder.append(alphabet[value]);
        i = (i - value) / base;

        value = i % base;
        builder.append(alphabet[value]);
    }

    private static final char firstChar = alphabet[0];
    private static final int alphabetLength = alphabet.length;
    /**
     * Indexed by character minus 'A' and spanning 'A' through 'o'. Slots for the characters
     * between 'Z' and 'a' stay 0. The static block that fills it relies on alphabet being
     * initialized first, which the declaration order ensures.
     */
    private static final int[] decodeTable = new int[alphabet[alphabetLength - 1] - firstChar + 1];

    static {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i] - firstChar] = i;
        }
    }

    /**
     * Reads three digits starting at pos, least significant first: "SBA" gives 18 + 1·41 + 0·1681
     * = 59, which is ';'.
     */
    private static char decodeEscape(CharSequence input, int pos) {
        return (char) (decodeTable[input.charAt(pos++) - firstChar]
                + decodeTable[input.charAt(pos++) - firstChar] * alphabetLength
                + decodeTable[input.charAt(pos) - firstChar] * alphabetLength * alphabetLength);
    }

    public PropertyRegistry getRegistry() {
        return registry;
    }

    public String getPrimaryString() {
        // The rendered strings exist only while sealed; otherwise error 9558 is reported.
        if (!sealed) {
            throw context.buildError(null, 9558, 0, null);
        }
        return primaryString;
    }

    public String getAuxiliaryString() {
        if (!sealed) {
            throw context.buildError(null, 9558, 0, null);
        }
        return auxiliaryString;
    }

    public String getCombinedString (){
        if (!sealed) {
            throw context.buildError(null, 9558, 0, null);
        }
        return combinedString;
    }

    /**
     * Drops the rendered strings so they cannot be read until the next seal, and sets reset, which
     * getReset reports until setReset changes it.
     */
    public void unseal() {
        sealed = false;
        primaryString = null;
        auxiliaryString = null;
        combinedString = null;

        reset = true;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder("{");

        Set<String> names = values.keySet();

        for (String name : names) {
            PropertyDefinition def = registry.find(name);
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(name).append('=');
            // A SECRET is masked by its registered type, so even a cleared secret shows the
            // marker; other values render in HIDE mode.
            if (registry.findValueType(name) == ValueType.SECRET) {
                builder.append("\u00abSECRET\u00bb");
            } else {
                appendValue(builder, def, values.get(name), cipher, OutputMode.HIDE);
            }
        }
        builder.append('}');

        return builder.toString();
    }



    /**
     * Chooses how appendValue writes secrets: HIDE omits them, ENCRYPT writes the stored form, and
     * DECRYPT writes the plain form.
     */
    static enum OutputMode {
        HIDE, ENCRYPT, DECRYPT;
    }
}
