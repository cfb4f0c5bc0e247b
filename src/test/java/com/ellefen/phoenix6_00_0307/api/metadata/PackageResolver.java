package com.ellefen.phoenix6_00_0307.api.metadata;

import com.ellefen.phoenix6_00_0307.api.RestConnection;

/**
 * Test fixture: the part of NativeMetaData.prepareAll that resolves a package's objects and
 * columns, for tests whose session has not logged in (the adapter's own prepareAll then also
 * registers the metadata with the live web service session).
 */
public final class PackageResolver {

	private PackageResolver() {
	}

	public static void resolve(MetaPackage pkg, RestConnection connection) {
		pkg.resolve(connection);
	}

	/** The step of MetaDatabase's metadata load that makes a built map the database's. */
	public static void attach(MetaDatabase db, DatabaseMetadata map) {
		db.schema = map;
	}
}
