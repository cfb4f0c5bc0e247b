package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashSet;

import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;

/**
 * A table or other object in a schema, with lazily loaded columns.
 */
public class SchemaObject {
    private final SchemaInfo schema;
    private final String name;
    private final TableType type;
    private ArrayList<SchemaItem> cache;
    private boolean complete;
    private final boolean optional;

    /**
     * Constructor for {@link SchemaObject} for a given {@link SchemaInfo}.
     *
     * @param schema
     *            the containing {@link SchemaInfo}
     * @param name
     *            the name of this {@link SchemaObject}
     * @param optional
     *            whether this object is optional
     */
    public SchemaObject(SchemaInfo schema, String name, boolean optional) {
        this(schema, name, optional, TableType.TABLE);
    }

    /**
     * Constructor for {@link SchemaObject} for a given {@link SchemaInfo}.
     *
     * @param schema
     *            the containing {@link SchemaInfo}
     * @param name
     *            the name of this {@link SchemaObject}
     * @param optional
     *            whether this object is optional
     * @param type
     *            the {@link TableType} of this {@link SchemaObject}
     */
    public SchemaObject(SchemaInfo schema, String name, boolean optional, TableType type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.cache = null;
        this.complete = false;
        this.optional = optional;
    }

    /**
     * Gets the name of this schema object.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Marks this {@link SchemaObject} as complete.
     */
    public void markComplete() {
        this.complete = true;
    }

    /**
     * Gets whether or not this object has been marked complete.
     *
     * @return <code>true</code> if marked complete
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Gets the table type of this {@link SchemaObject}.
     *
     * @return the {@link TableType}
     */
    public TableType getType() {
        return type;
    }

    /**
     * Gets the containing {@link SchemaInfo}.
     *
     * @return the {@link SchemaInfo}
     */
    public SchemaInfo getSchema() {
        return schema;
    }

    /**
     * Obtains the list of {@link SchemaItem} instances contained in this {@link SchemaObject},
     * loading it from the given source on first use.
     *
     * @param source the {@link MetadataSource} to load the items from
     * @return the cached list of {@link SchemaItem} instances
     */
    public ArrayList<SchemaItem> loadItems(MetadataSource source) {
        // The source is used only on the first call; a null result is not cached, so the next call
        // asks again.
        if (cache != null)
            return cache;

        cache = source.getColumns(this);

        return cache;
    }

    /**
     * Gets whether or not the {@link SchemaObject} is optional.
     *
     * @return <code>true</code> the schema is optional
     */
    public boolean isOptional() {
        return optional;
    }

    @Override
    public String toString() {
        return name + " (" + type.toString() + ')';
    }

    /**
     * Parses a comma-separated list of <code>table.column</code> entries and collects the
     * columns that apply to the given table.
     *
     * @param name the table name to match
     * @param list the comma-separated list
     * @return the matching column names, or <code>null</code> if all columns apply
     */
    public static HashSet<String> parseNameList(String name, String list) {
        // For name "orders", "orders.id,*.name" gives {id, name}, while "orders" alone gives null.
        // Null is also returned for an empty list or when nothing matches. Spaces are not trimmed.
        HashSet<String> result = null;
        int pos = 0;
        int length = list.length();

        while (pos < length) {
            int next = list.indexOf(',', pos);

            if (next < 0)
                next = length;

            // The dot may belong to a later entry, so it only splits this one when it comes before
            // the next comma; "a.b.c" gives table a and column b.c.
            int comp = list.indexOf('.', pos);
            String column = "*";
            String table;

            if (comp < 0)
                table = list.substring(pos, next);
            else if (comp < next) {
                table = list.substring(pos, comp);
                column = list.substring(comp + 1, next);
            } else
                table = list.substring(pos, next);

            // An empty table or "*" matches every table. The first wildcard column for a matching
            // table returns null at once and drops anything collected so far.
            if (table.isEmpty() || table.equals("*") || table.equals(name)) // This handles all wildcarding scenarios
                if (column.equals("*") || column.isEmpty())
                    return null; // Wildcards apply to all columns, do not exclude
                else {
                    if (result == null)
                        result = new HashSet<String>();

                    result.add(column);
                }

            pos = next + 1;
        }

        return result;
    }
}
