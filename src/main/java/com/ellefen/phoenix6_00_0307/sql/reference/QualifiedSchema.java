package com.ellefen.phoenix6_00_0307.sql.reference;

/**
 * A name with its text: a schema name (no parent), or a table name qualified by its schema.
 */
public class QualifiedSchema extends ActiveSchema
{
    public final String name;

    public QualifiedSchema(String name, QualifiedSchema parent)
    {
        super(parent);
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * "SCHEMA.TABLE", or just the name without a parent.
     */
    @Override
    public String toString()
    {
        return parent == null ? name : parent.getName() + "." + name;
    }
}
