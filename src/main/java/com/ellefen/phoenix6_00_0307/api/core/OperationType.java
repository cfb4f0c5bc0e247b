/*
 * Names the kinds of operation, tells the four data kinds apart, maps a name back to its constant,
 * and builds a string of lowercase initials.
 */
package com.ellefen.phoenix6_00_0307.api.core;

public enum OperationType {
    INSERT,
    SELECT,
    UPDATE,
    DELETE,
    LOGIN,
    API,
    GOODBYE;

    private static String initials = null;

    public boolean isDataOperation() {

        return (this == INSERT || this == SELECT || this == UPDATE || this == DELETE);

    }

    /**
     * Built once and cached; character i is the initial of the constant with ordinal i, giving
     * "isudlag" for these seven.
     */
    public static String getInitials() {
        if (initials == null) {
            char[] letters = new char[OperationType.values().length];
            for (OperationType op : OperationType.values())
                letters[op.ordinal()] = Character.toLowerCase(op.name().charAt(0));
            initials = new String(letters);
        }
        return initials;
    }

    /**
     * Matching is exact and case-sensitive, so "select" yields null; null input or no match also
     * returns null.
     */
    public static OperationType fromString(String s) {
        if(s == null)
            return null;

        for (OperationType op : OperationType.values())
            if (s.equals(op.toString()))
                return op;
        return null;
    }
};
