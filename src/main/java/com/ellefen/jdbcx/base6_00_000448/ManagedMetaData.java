package com.ellefen.jdbcx.base6_00_000448;

import java.sql.DatabaseMetaData;

public class ManagedMetaData extends BaseMetaData
{

    private static String footprint = "$Revision: #1 $";

    public ManagedMetaData(DatabaseMetaData metaData, ConnectionRef connectionRef)
    {
        initialize(metaData, connectionRef);
    }

    // Let the base class clean up when this object is collected.
    @Override
    protected void finalize() throws Throwable
    {
        // Release happens only when the collector finalizes this object, at a time the JVM
        // chooses, or never.
        super.release();
    }
}
