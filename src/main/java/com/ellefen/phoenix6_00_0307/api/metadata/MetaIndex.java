package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * An index of a mapped table: the native columns it covers, in key order, and whether it is
 * unique. FkLink pairs these keys with the key columns of the referencing table.
 */
public class MetaIndex extends MetadataNode {
    static String revision = "$Revision: #1 $";

    private final MetaColumn[] keys;
    private final boolean unique;

    public MetaIndex(String name, MetaColumn[] keys, boolean unique) {
        this.name = name;
        this.keys = keys;
        this.unique = unique;
    }

    public int getKeyCount() {
        return keys.length;
    }

    public MetaColumn getKey(int index) {
        return keys[index];
    }

    public boolean isUnique() {
        return unique;
    }
}
