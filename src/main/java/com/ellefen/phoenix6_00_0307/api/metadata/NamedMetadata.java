package com.ellefen.phoenix6_00_0307.api.metadata;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

/**
 * Named metadata whose parts are found by name, such as the definition of a table to create.
 */
public abstract class NamedMetadata extends MetadataNode {
    /**
     * The position of the named part.
     */
    public abstract int findIndex(String name) throws SqlException;
}
