package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

/**
 * Asks a cache load to read the rows of a table in the order of one key column, so that a load
 * that was interrupted can be taken up again where its rows stop.
 */
public class KeyQuery
{
    static String REVISION = "$Revision: #1 $";

    /**
     * The key column the rows are read in the order of.
     */
    public final MetaField keyField;

    /**
     * Whether the load takes up an interrupted one, keeping the rows already stored.
     */
    public final boolean resume;

    public KeyQuery(MetaField keyField, boolean resume)
    {
        this.keyField = keyField;
        this.resume = resume;
    }
}
