package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * How the values of a nested field reach the SQL tables: as one JSON text column, as a child table
 * of their own, as extra rows of the parent table, or spread over columns of the parent row.
 */
public enum NestingMode {
    JSONIFY, NORMALIZE, UNWIND, FLATTEN
}
