package com.ellefen.phoenix6_00_0307.sql;

/**
 * Options of a database that its sessions follow: the cache rules, which override the refresh
 * mode of cached tables. A statement that sets them replaces the array.
 */
public class SessionOptions
{
    /**
     * Null for none; the first rule naming a table wins.
     */
    public volatile CacheRule[] cacheRules;
}
