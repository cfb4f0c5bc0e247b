package com.ellefen.jdbc.base6_00_000448;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A JDBC driver for URLs of the form jdbc:ellefen:&lt;name&gt;://&lt;host&gt;;Property=Value;...
 * where &lt;name&gt; is the driver's name in lower case. The name is the driver's class name
 * without "Driver" (SForceDriver gives SForce); its connections are instances of the
 * &lt;Name&gt;ImplConnection class beside it.
 */
public abstract class BaseDriver implements Driver {

	private final String name = ClassNameUtil.extractBaseName(getClass().getName(), "Driver");

	/**
	 * Registers the driver with the DriverManager.
	 */
	public static void register(BaseDriver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			// DriverManager declares the exception but never throws it for a driver.
		}
	}

	/**
	 * What a server needs to run the adapter of that name: the class name of the registered driver
	 * of the same name, ignoring case, or null when none is registered.
	 */
	public static String getAdapterConfig(String adapterName) {
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			Driver driver = drivers.nextElement();
			if (driver instanceof BaseDriver && ((BaseDriver) driver).name.equalsIgnoreCase(adapterName)) {
				return driver.getClass().getName();
			}
		}
		return null;
	}

	private String getUrlPrefix() {
		return "jdbc:ellefen:" + name.toLowerCase() + ":";
	}

	@Override
	public boolean acceptsURL(String url) {
		return url.toLowerCase().startsWith(getUrlPrefix());
	}

	/**
	 * Opens a connection: the properties in info, then those of the URL, which win. Returns null
	 * for a URL of another driver.
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		ConnectionAttributes attributes = new ConnectionAttributes();
		for (String key : info.stringPropertyNames()) {
			attributes.store(key, info.getProperty(key));
		}
		if (parseUrl(url, attributes) == null) {
			throw new SQLException(new BaseMessages().getMessage(6180, new String[] { url }, false), "08001", 6180);
		}
		BaseConnection connection = createConnection();
		connection.open(attributes, resolveSchemaName(attributes));
		return new BaseJdbcConnection(connection);
	}

	/**
	 * Reads a URL this driver accepts into attributes: the host after "//" as serverName, then
	 * each Property=Value up to the next ';'. A value may be quoted in ' or ", a doubled quote
	 * standing for one, as in ;Password='it''s';.
	 *
	 * @return the host, possibly empty, or null when the URL is not well formed
	 */
	protected String parseUrl(String url, ConnectionAttributes attributes) {
		String rest = url.substring(getUrlPrefix().length());
		if (!rest.startsWith("//")) {
			return null;
		}
		int end = rest.indexOf(';');
		if (end == -1) {
			end = rest.length();
		}
		String host = rest.substring(2, end).trim();
		if (host.length() > 0) {
			attributes.store("serverName", host);
		}
		int length = rest.length();
		int pos = end + 1;
		while (pos < length) {
			int semicolon = rest.indexOf(';', pos);
			if (semicolon == -1) {
				semicolon = length;
			}
			int equals = rest.indexOf('=', pos);
			if (equals == -1 || equals > semicolon) {
				// only an empty entry may lack its '='
				if (rest.substring(pos, semicolon).trim().length() > 0) {
					return null;
				}
				pos = semicolon + 1;
				continue;
			}
			String key = rest.substring(pos, equals).trim();
			if (key.length() == 0) {
				return null;
			}
			int start = equals + 1;
			while (start < length && rest.charAt(start) == ' ') {
				start++;
			}
			String value;
			if (start < length && (rest.charAt(start) == '\'' || rest.charAt(start) == '"')) {
				char quote = rest.charAt(start);
				StringBuilder sb = new StringBuilder();
				int i = start + 1;
				while (true) {
					if (i == length) {
						return null;
					}
					char ch = rest.charAt(i++);
					if (ch != quote) {
						sb.append(ch);
					} else if (i < length && rest.charAt(i) == quote) {
						sb.append(quote);
						i++;
					} else {
						break;
					}
				}
				value = sb.toString();
				semicolon = rest.indexOf(';', i);
				if (semicolon == -1) {
					semicolon = length;
				}
				// nothing but spaces may follow the closing quote
				if (rest.substring(i, semicolon).trim().length() > 0) {
					return null;
				}
			} else {
				value = rest.substring(start, semicolon).trim();
			}
			attributes.store(key, value);
			pos = semicolon + 1;
		}
		return host;
	}

	/**
	 * The name of the schema a connection with these attributes uses; the connection's log
	 * names it.
	 */
	protected abstract String resolveSchemaName(ConnectionAttributes attributes);

	/**
	 * A new, unopened instance of the driver's &lt;Name&gt;ImplConnection.
	 */
	private BaseConnection createConnection() throws SQLException {
		String className = getClass().getPackage().getName() + '.' + name + "ImplConnection";
		try {
			return (BaseConnection) Class.forName(className, true, getClass().getClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException(new BaseMessages().getMessage(6181, new String[] { className }, false), "08001", 6181, e);
		}
	}

	/**
	 * The properties a connection declares, each with its value from the URL or info, else its
	 * default.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		ConnectionAttributes attributes = new ConnectionAttributes();
		for (String key : info.stringPropertyNames()) {
			attributes.store(key, info.getProperty(key));
		}
		if (acceptsURL(url)) {
			parseUrl(url, attributes);
		}
		BaseDriverPropertyInfo properties = new BaseDriverPropertyInfo();
		createConnection().declareProperties(properties);
		properties.addDefaults(attributes);
		return properties.toArray(attributes);
	}

	/**
	 * The driver is version 6.0 (the license's product version 600).
	 */
	@Override
	public int getMajorVersion() {
		return 6;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	/**
	 * The SQL engine covers a part of SQL-92 entry level only, so the driver is not JDBC
	 * compliant.
	 */
	@Override
	public boolean jdbcCompliant() {
		return false;
	}
}
