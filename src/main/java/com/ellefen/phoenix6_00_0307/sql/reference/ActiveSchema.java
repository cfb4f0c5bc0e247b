package com.ellefen.phoenix6_00_0307.sql.reference;

/**
 * Name of a database object as the engine refers to it: a schema, or an object inside the
 * schema that parent names.
 */
public abstract class ActiveSchema
{
    /**
     * The schema of an object's name; null for a schema name.
     */
    public final ActiveSchema parent;

    protected ActiveSchema(ActiveSchema parent)
    {
        this.parent = parent;
    }

    public abstract String getName();
}
