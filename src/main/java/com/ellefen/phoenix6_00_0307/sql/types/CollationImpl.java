package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.Collation;

/**
 * Collation of a character type: a name and whether comparisons respect case.
 */
public class CollationImpl implements Collation
{
    private final String name;
    private final boolean caseSensitive;

    public CollationImpl(String name, boolean caseSensitive)
    {
        this.name = name;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    /**
     * The name; type registries use it to key types of an unknown collation.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
