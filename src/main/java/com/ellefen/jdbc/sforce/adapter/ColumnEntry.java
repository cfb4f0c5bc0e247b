package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a single column of a metadata result set.
 */

class ColumnEntry extends MetaColumn {

    /**
     * $Revision: #1 $
     */
    static String revision = "$Revision: #1 $";

    /**
     * The API name of the column.
     */
    private final String name;

    /**
     * The value of the column; may be built up by appendValue.
     */
    private String value;

    /**
     * A system-defined alias.
     */
    private String alias = "";

    /**
     * Source to value entries, kept in insertion order.
     */
    private Map<String, String> entries;

    AbstractValueConverter<?> accessor;

    /**
     * The code of the column's type in the type registry.
     */
    private int typeCode;
    
    /**
     * Create a new column with a given name and the other properties for a varchar column.
     * 
     * @param name the API name of the column
     */
    ColumnEntry(String name) {
        this.name = name;
        // Every column starts out as VARCHAR. loadType replaces this with the registry's type.
        super.position = Types.VARCHAR;
        this.typeCode = TypeConstants.TYPE_STRING;
    }

    /**
     * Load the sqlType and accessor that support data for the column from the type registry.
     */
    final void loadType(int sqlType) {
        // The registry lookup supplies both the SQL type and the converter, so the two always
        // change together.
        SforceFieldDescriptor fieldDesc = FieldTypeRegistry.instance.findByCode(sqlType);
        typeCode = sqlType;
        super.position = fieldDesc.getSqlTypeId();
        hsqlType = fieldDesc.getColumnInfo();
        accessor = (AbstractValueConverter<?>) fieldDesc.getConverter();
    }
    
    @Override
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * The copy shares the entries of this column.
     */
    @Override
    protected ColumnEntry copy(Map<MetadataNode, String> names, boolean deep, int options) {
        ColumnEntry copy = new ColumnEntry(name);
        copy.copyNameFrom(this);
        copy.position = position;
        copy.typeCode = typeCode;
        copy.accessor = accessor;
        copy.value = value;
        copy.alias = alias;
        copy.entries = entries;
        return (ColumnEntry) copyTo(copy, names, deep, options);
    }

    final String getValue() {
        return value;
    }
    
    final void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Append the string to the existing value of the column.
     * 
     * @param append appends to the current column value.
     */
    final void appendValue(String append) {
        // The first append replaces a null value, so the result never begins with the text "null".
        if (this.value == null) {
            this.value = append;
        } else {
            this.value = this.value + append;
        }
    }

    final void setLabel(String label) {
        super.label = label;
    }

    public String getLabel() {
        return label;
    }

    final String getApiName() {
        return name;
    }
    
    final void setHint(String type) {
        super.description = type;
    }
    
    public String getAlias() {
        return alias;
    }
    
    final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Add a source, value pair to the entry.
     * 
     * @param source the source key
     * @param value the value of the column for that source
     */
    final void addEntry(String source, String value) {
        // The map is created on first use. getIndex and hasEntry treat a missing map as having no
        // entries.
        if (entries == null) {
            entries = new LinkedHashMap<>();
        }
        entries.put(source, value);
    }

    /**
     * Returns the number of entries.
     */
    public int getIndex() {
        if (entries == null) {
            return 0;
        }
        return entries.size();
    }

    /**
     * Returns whether the column had an entry with the named source.
     * 
     * @param source the source name to search for
     * @return true if the source was found as an entry key
     */
    final boolean hasEntry(String source) {
        if (entries == null) {
            return false;
        }
        return entries.containsKey(source);
    }

    /**
     * Locate the entry for a given source, if it exists.
     * 
     * @param source the source location of interest
     * @return the value for that location or null
     */
    final String findEntry(String source) {
        // Requires at least one addEntry call first, since entries is read with no null check. An
        // exact key match wins. Otherwise a value equal to source, ignoring case, is returned.
        String value = entries.get(source);
        if (value == null) {
            for (String v : entries.values()) {
                if (source.equalsIgnoreCase(v)) {
                    value = v;
                    break;
                }
            }
        }
        return value;
    }
    
    /**
     * Returns the entry value at the given position in insertion order.
     * 
     * @param idx the position of the entry
     * @return the value at that position or null
     */
    public String getLabel2(int idx) {
        // Counts down through the values in insertion order. A negative or too-large idx returns
        // null. Like findEntry, this needs entries to exist.
        for (String source : entries.values()) {
            if (idx-- == 0) {
                return source;
            }
        }
        return null;
    }

    /**
     * Deterministic operation to support collision resolution.
     * @param name the base name
     * @return the incremented name
     */
    static String incrementSuffix(String name) {
        // Examples: "Name" gives "Name1", "Name1" gives "Name2", and "Name9" gives "Name91"
        // because 9 is never rolled over. An empty name throws StringIndexOutOfBoundsException.
        char lastChar = name.charAt(name.length() - 1);
        if (!Character.isDigit(lastChar)) {
            return name + "1";
        } else {
            int lastVal = Character.digit(lastChar, 10);
            if (lastVal == 9) {
                return name + "1";
            } else {
                return name.substring(0, name.length() - 1) + (lastVal + 1);
            }
        }
    }
}
