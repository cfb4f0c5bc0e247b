/*
 * Shared XML element and attribute names for the mapping readers and writers, so both directions
 * spell them the same way; interface fields are implicitly public static final.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

public interface MapTags {

	//===============================
	// 					TAGS
	//===============================
	String mapDatabaseTag	 	= "MapDatabase";
	String schemaTag 			= "Schema";
	/**
	 * Table, Normalize and Unwind children of a Schema are all read as table mappings; Column,
	 * Jsonify and Position children are read as column mappings.
	 */
	String tableTag		 		= "Table";
	String unwindTag		 	= "Unwind";
	String normalizeTag		 	= "Normalize";
	String columnTag 		 	= "Column";
	String jsonifyTag			= "Jsonify";
	String positionTag			= "Position";

	//===============================
	// 				ATTRIBUTES
	//===============================
	String renameAttr 			= "rename";
	String pathAttr				= "path";
	String unpathAttr			= "unpath";
	String indexAttr			= "index";
	String readOnlyAttr			= "readOnly";
	String dataTypeAttr			= "dataType";
	String jsonifyAttr			= "jsonify";
	String lengthAttr			= "length";
	String precisionAttr		= "precision";
	String scaleAttr			= "scale";
	String jsonifierAttr		= "jsonifier";
	String extentAttr			= "extent";
	String nativeAttr			= "native";
	String keyAttr				= "key";
	String truncateAttr			= "truncate";
	String defaultAttr			= "default";
	
}
