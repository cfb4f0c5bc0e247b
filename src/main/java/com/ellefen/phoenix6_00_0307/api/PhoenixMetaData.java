/*
 * Fills in database metadata for a cloud connection: the native server version string and its
 * leading major and minor numbers, the database name, and a read-only flag. The flag comes from
 * the schema's properties, and the schema is named after the connection's simple class name with
 * its "ImplConnection" suffix removed.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.jdbc.CloudConnectionBase;
import com.ellefen.phoenix6_00_0307.jdbc.CloudMetaDataBase;

import java.sql.SQLException;
import java.util.logging.Level;

public class PhoenixMetaData extends CloudMetaDataBase {
	
	private static String revision = "$Revision: #1 $";

	public PhoenixMetaData(CloudConnectionBase connection) throws SQLException {
		super(connection);
		String nativeVersion = connection.getNativeConnection().getServerVersion();
		if (nativeVersion == null) {
			// With no reported version, all parsed parts come out as zero.
			nativeVersion = "0.0.0.0";
		}

		databaseVersion = nativeVersion;
		int[] version = parseVersion(nativeVersion);
		majorVersion = new Integer(version[0]);
		minorVersion = new Integer(version[1]);

		databaseName = connection.getDatabaseName();

		// Schema name is the simple class name without its "ImplConnection" suffix
		String sn = connection.getClass().getName();
		// For example, "x.y.FooImplConnection" gives "Foo".
		sn = sn.substring(sn.lastIndexOf('.') + 1, sn.lastIndexOf("ImplConnection"));
		readOnly = MetaDatabase.lookupProperties(sn).getBoolean("*readonly", Boolean.valueOf(false));


	}

	static int maxVersionParts = 4;


	public static int[] parseVersion(String version) {
		// Unparsed parts stay 0, so "5.2" gives [5,2,0,0]. A non-numeric part, or a fifth part,
		// stops the loop; it is logged and keeps the parts already parsed, so "5.x.3" gives
		// [5,0,0,0].
		int[] result = new int[maxVersionParts];

		try {
			String[] parts = DataUtils.splitOnChar(version, '.');

			for (int i = 0; i < parts.length; i++) {
				result[i] = Integer.parseInt(parts[i]);
			}
		} catch (Exception e) {
			if (LogBuilder.defaultLogger.isLoggable(Level.CONFIG)) {
				LogBuilder.defaultLogger.logp(Level.CONFIG, LogBuilder.defaultLogger.getName(),
						"PhoenixMetaData.parseDatabaseVersionNumber", "Unable to parse: " + version, e);
			}
		}

		return result;
	}


}
