/*
 * Bulk operations, each carrying the lowercase label that is sent in and read from jobInfo XML;
 * fromCode maps a statement's numeric operation code, and fromString maps a response label.
 */
package com.ellefen.jdbc.sforce.adapter;

public enum OperationType {

    INSERT("insert"),
    UPDATE("update"),
    DELETE("delete"),
    UPSERT("upsert"),
    QUERY("query");
    
    private final String label;

    OperationType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Codes 1 to 5 map as listed; any other code, zero and negatives included, falls back to
     * INSERT, e.g. 7 gives INSERT.
     */
    public static OperationType fromCode (int code) {
        OperationType result;
        switch (code) {
            case 1:
                result = INSERT;
                break;
            case 2:
                result = DELETE;
                break;
            case 3:
                result = UPDATE;
                break;
            case 4:
                result = UPSERT;
                break;
            case 5:
                result = QUERY;
                break;
            default:
                result = INSERT;
                break;
        }
        return result;
    }
    
    /**
     * Exact, case-sensitive match; unmatched text returns null, which parseJobInfoElement stores
     * as the operation.
     */
    public static OperationType fromString(String label) {
    
        OperationType result = null;
        if (label.equals (INSERT.toString())) {
            result = INSERT;
        } else if (label.equals (UPDATE.toString())) {
            result = UPDATE;
        } else if (label.equals (DELETE.toString())) {
            result = DELETE;
        } else if (label.equals (UPSERT.toString())) {
            result = UPSERT;
        } else if (label.equals (QUERY.toString())) {
            result = QUERY;
        }
        return result;
    } // end of fromString
}
