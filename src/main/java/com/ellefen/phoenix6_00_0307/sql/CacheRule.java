package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.reference.QualifiedSchema;

/**
 * The refresh mode a session option sets for one cached table (2 changes only, 3 deltas, 4
 * reload from the server, any other a full scan).
 */
public class CacheRule
{
    public final QualifiedSchema table;
    public final int refreshMode;

    public CacheRule(QualifiedSchema table, int refreshMode)
    {
        this.table = table;
        this.refreshMode = refreshMode;
    }
}
