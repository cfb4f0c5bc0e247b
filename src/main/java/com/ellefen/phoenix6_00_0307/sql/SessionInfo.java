package com.ellefen.phoenix6_00_0307.sql;

/**
 * The engine session a value conversion runs in (ColumnType.convert and DataType.convert take
 * one). ConnectionContext implements it.
 */
public interface SessionInfo {
}

// End SessionInfo.java
