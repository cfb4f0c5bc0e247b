/*
 * Base for this connector's JDBC drivers. Each subclass registers itself with the DriverManager
 * and with the metadatabase, which stores, under a name, the connection and driver property
 * definitions and optional protocol and result-processor classes. The class also picks a
 * connection's schema name from its attributes, trying SCHEMAMAP, then DATABASENAME, then the user
 * name, which is reduced to identifier characters.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.jdbc.base6_00_000448.BaseDriver;
import com.ellefen.jdbc.base6_00_000448.ConnectionAttributes;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.api.zephyr.ProtocolHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.ResultProcessor;
import com.ellefen.phoenix6_00_0307.jdbc.CloudDriverBase;

import java.sql.DriverManager;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public abstract class AbstractDriver extends CloudDriverBase {
	protected static void registerDriver(AbstractDriver driver) {
		BaseDriver.register(driver);
	}
	
	/**
	 * Calls the superclass implementation of parseUrl. All we do is increase the visibility.
	 */
	@Override
	protected String parseUrl(String url, ConnectionAttributes dapp) {
		return super.parseUrl(url, dapp);
	}

	/**
	 * Registers the driver with the DriverManager and the metadatabase.
	 */
	protected static final void register(String name, AbstractDriver driver, AbstractApiDriver apiDriver, ConnectionProperties2 connectionProps,
			DriverProperties driverProps, Class<? extends ProtocolHandler> protocol, Class<? extends ResultProcessor> resultProcessor) {
		// A registration failure is swallowed, so the metadatabase entry below is still made.
		try {
			DriverManager.registerDriver(driver);
		} catch (Exception e) {
		}

		MetaDatabase.register(name, apiDriver, connectionProps, driverProps, protocol, resultProcessor);

	}

	protected static final void register(String name, AbstractDriver driver, AbstractApiDriver apiDriver, ConnectionProperties2 connectionProps,
			DriverProperties driverProps) {
		// Registers with no protocol handler or result processor; both are passed as null.
		register(name, driver, apiDriver, connectionProps, driverProps, null, null);
	}

	public static final String getSchemaName(String fullSchemaId) {
		return com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase.lookupBuildId(fullSchemaId);
	}

	@Override
	protected String resolveSchemaName(ConnectionAttributes dapp) {
		String name = dapp.lookup("SCHEMAMAP");
		if (name != null && name.length() > 0) {
			return name;
		}
		name = dapp.lookup("DATABASENAME");
		if (name != null && name.length() > 0) {
			return name;
		}
		name = dapp.getProperty("USER");
		// With no USER property, the user characters held separately are used; if neither exists,
		// the schema name is "none".
		if (name == null) {
			char[] npw = dapp.getUserChars();
			if (npw != null) {
				name = new String(npw);
			}
		}
		if (name == null) {
			return "none";
		}
		return sanitizeUser(name);
	}

	protected final static String sanitizeUser(String name) {
		StringBuilder sb = new StringBuilder();
		// Only the part before the first '@' is used. For example, "john.doe@host" keeps
		// "john.doe" and drops '.', giving "johndoe".
		int atIndex = name.indexOf('@');
		int end = atIndex == -1 ? name.length() : atIndex;
		for (int i = 0; i < end; i++) {
			char ch = name.charAt(i);
			if (sb.length() == 0) {
				if (Character.isJavaIdentifierStart(ch)) {
					sb.append(ch);
				}
			} else {
				if (Character.isJavaIdentifierPart(ch)) {
					sb.append(ch);
				}
			}
		}
		// No valid identifier start was found. For example, "1-2" yields nothing above, so the
		// name is rebuilt after a "user" prefix, giving "user12".
		if (sb.length() == 0) {
			sb.append("user");
			for (int i = 0; i < end; i++) {
				char ch = name.charAt(i);
				if (Character.isJavaIdentifierPart(ch)) {
					sb.append(ch);
				}
			}
		}
		return sb.toString();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// This driver offers no java.util.logging parent logger.
		throw new SQLFeatureNotSupportedException();
	}
}
