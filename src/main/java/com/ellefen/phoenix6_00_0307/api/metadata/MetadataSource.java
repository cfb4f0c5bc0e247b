/*
 * Supplies metadata level by level: schemas, then the tables of one schema, then the columns of
 * one table object; SchemaInfo caches the table list it returns.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;

public interface MetadataSource {
	
	public ArrayList<SchemaInfo> getSchemas() throws com.ellefen.phoenix6_00_0307.api.PhoenixException;
	
	public ArrayList<SchemaObject> getTables(SchemaInfo schema) throws com.ellefen.phoenix6_00_0307.api.PhoenixException;
	
	public ArrayList<com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem> getColumns(final SchemaObject tables) throws com.ellefen.phoenix6_00_0307.api.PhoenixException;
}
