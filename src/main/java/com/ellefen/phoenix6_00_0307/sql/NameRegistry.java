package com.ellefen.phoenix6_00_0307.sql;

/**
 * Names of the routines a statement calls.
 */
public final class NameRegistry
{
    private NameRegistry()
    {
    }

    /**
     * The name of a routine: its schema (null for none) and its name as the schema map gives it.
     */
    public static final class Info
    {
        public final String schema;
        public final String name;

        public Info(String schema, String name)
        {
            this.schema = schema;
            this.name = name;
        }

        /**
         * The name qualified by the schema, when it has one.
         */
        public String getName()
        {
            return schema == null ? name : schema + "." + name;
        }

        @Override
        public String toString()
        {
            return getName();
        }
    }
}
