package com.ellefen.phoenix6_00_0307.sql.reference;

/**
 * The default schema of a database: the one unqualified names resolve in.
 */
public class SchemaSelector
{
    private volatile ActiveSchema current;

    /**
     * Null until a schema is selected.
     */
    public ActiveSchema current()
    {
        return current;
    }

    public void select(ActiveSchema schema)
    {
        this.current = schema;
    }
}
