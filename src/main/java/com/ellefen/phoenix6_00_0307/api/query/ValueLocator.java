package com.ellefen.phoenix6_00_0307.api.query;

/**
 * Locates a value of a result set by field position: the fields of the table first, then the
 * columns of each group.
 */
public class ValueLocator
{
    static String REVISION = "$Revision: #1 $";

    public final int index;

    public ValueLocator(int index)
    {
        this.index = index;
    }
}
