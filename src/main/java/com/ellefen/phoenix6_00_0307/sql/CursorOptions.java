package com.ellefen.phoenix6_00_0307.sql;

/**
 * Options of the engine's cursors.
 */
public final class CursorOptions
{
    private CursorOptions()
    {
    }

    /**
     * The mode a list of named fields (api.io.NamedFieldList) is read in. No mode is defined
     * yet: a list's mode stays null.
     */
    public enum CursorMode
    {
    }
}
