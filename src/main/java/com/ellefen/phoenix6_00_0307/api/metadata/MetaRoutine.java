package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * A routine (stored procedure) of a mapped schema, as the map builder's listKeyMappings lists it.
 */
public class MetaRoutine extends MetadataNode {
    static String revision = "$Revision: #1 $";
}
