/*
 * Abstract metadata node that resolves child names to indexes and exposes its name and native
 * source.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

public abstract class MetaContainer extends MetadataNode {

	static String revision = "$Revision: #1 $";
	public abstract int findIndex(String name) throws com.ellefen.phoenix6_00_0307.sql.SqlException;
	public abstract String getName();
	public abstract NativeMetaData getSource();
}
