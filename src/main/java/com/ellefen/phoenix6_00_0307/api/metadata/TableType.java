/*
 * Two table kinds, each with a fixed numeric code; parse maps free text to a kind, and TABLE is
 * the default.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

public enum TableType {
    TABLE(4), VIEW(8);

    private final int code;
    private static final TableType defaultKind;

    static {
        defaultKind = TABLE;
    }

    TableType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public boolean isDefault() {
        return this == defaultKind;
    }

    /**
     * Trims and uppercases the text before matching, so " view" gives VIEW; null, empty or unknown
     * text gives TABLE.
     */
    public static TableType parse(final String name) {
        try {
            if (name != null && !name.isEmpty()) {
                return valueOf(name.trim().toUpperCase());
            }
        } catch (final IllegalArgumentException ex) {}
        return defaultKind;
    }

}
