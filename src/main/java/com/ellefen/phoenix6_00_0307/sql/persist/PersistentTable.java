package com.ellefen.phoenix6_00_0307.sql.persist;

/**
 * The rows of an engine table as a session sees them: SqlTable.getPersistentTable(context)
 * returns it, and the table's insertRow and key lookup work on it.
 */
public interface PersistentTable
{
}
