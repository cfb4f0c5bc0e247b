/*
 * Describes one schema by its name and quoting flag, caches its table list, and parses
 * comma-separated column-name filters.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashSet;

import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;

public class SchemaInfo {

	private final String				name;
	/**
	 * Null until getTables first fills it, and not refreshed afterwards unless the source returned
	 * null, so later calls return the same list whatever source they pass.
	 */
	private ArrayList<SchemaObject>		tables;	
	private final boolean				quoted;

	public SchemaInfo(final String name, final boolean quoted) {
		this.name = name;
		this.tables = null;		
		this.quoted = quoted;
	}

	public String getName() {
		return name;
	}

	public MetaDataCollection createQuery(final AbstractResultMetaData metaData) {
		final MetaDataCollection collection = new MetaDataCollection(metaData);

		collection.setName(name);

		return collection;
	}

	public ArrayList<SchemaObject> getTables(final MetadataSource metadataSource) {
		if (tables != null) 
			return tables;
		
		tables = metadataSource.getTables(this);
		return tables;	
	}

	public boolean isQuoted() {
		return quoted;
	}

	@Override 
	public String toString() {
		return name;
	}
	
	public HashSet<String> getColumnNames(final String columnNames) {
		return SchemaObject.parseNameList(name, columnNames);
	}
	
	/**
	 * Returns null, meaning no restriction, when the input is empty or any entry is empty or "*";
	 * within an entry, text from a dot onward is dropped. For example, "a,b.c" gives {a, b}, and
	 * ",a" gives null.
	 */
	public static HashSet<String> parseNameList(final String columnNames) {
	
		HashSet<String>	set		= null;
		final int		length	= columnNames.length();
		
		for (int pos = 0; pos < length; ) {
			int coma = columnNames.indexOf(',', pos);
			int stop = coma;
			
			if (coma < 0) {
				stop = length;
			}
			
			int dot = columnNames.indexOf('.', pos);
			String name;
			
			if (dot < 0) {
				name = columnNames.substring(pos, stop);
			}
			else if (dot < stop) {
				name = columnNames.substring(pos, dot);
			}
			else {
				name = columnNames.substring(pos, stop);
			}
		
			if (name.isEmpty() || name.equals("*")) 
				return null;  // no restriction
			
			if (set == null)
				set = new HashSet<String>();
			
			set.add(name);	
			pos = stop + 1;
		}
		
		return set;		
	}
}
