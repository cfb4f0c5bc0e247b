package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.jdbc.base6_00_000448.BaseMetaData;
import com.ellefen.jdbc.base6_00_000448.ClassNameUtil;
import com.ellefen.jdbc.base6_00_000448.LogSink;
import com.ellefen.phoenix6_00_0307.api.auth.AuthHandler;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.jdbc.CloudConnectionBase;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractConnection extends CloudConnectionBase {
	private static String revision = "$Revision: #1 $";

	protected final ConnectionProperties2 propertyDefinitions;

	protected final DriverProperties optionDefinitions;

	/**
	 * The schema name of this connector, derived from the name of the
	 * connection class without its "ImplConnection" suffix.
	 */
	private final String schemaName;

	public AbstractConnection() {
		// Uses the runtime class, so each subclass looks up its own property and option
		// definitions by name.
		schemaName = ClassNameUtil.extractBaseName(getClass().toString(), "ImplConnection");
		propertyDefinitions = MetaDatabase.lookupOptions(schemaName);
		optionDefinitions = MetaDatabase.lookupSettings(schemaName);
	}


	/**
	 * Subclasses should override to return their own version of jdbc methods
	 * 
	 * @return the metadata helper
	 * @throws SQLException
	 */
	@Override
	protected BaseMetaData createMetaDataHelper() throws SQLException {
		return new PhoenixMetaData(this);
	}

	/**
	 * Initializes the specified log sink with our options definition.
	 * 
	 * @param logSink
	 */
	@Override
	protected void declareProperties(LogSink logSink) {
		propertyDefinitions.applyLogSink(logSink);
	}

	protected String getSchemaName() {
		return schemaName;
	}

	@Override
	abstract public String getServerName();

	@Override
	public String getDatabaseName() throws PhoenixException {
		return getServerName();
	}

	@Override
	public final void saveCloudConfig() throws SQLException {
		Properties cloudProps = new Properties();

		String loginMethod = connectionProperties.lookup("authenticationmethod");
		// The auth handler is chosen by the "authenticationmethod" property.
		AuthHandler auth = propertyDefinitions.getAuthMethod(loginMethod);
		// an auth token replaces username and password
		boolean tokenAuth = !DataUtils.isEmpty(connectionProperties.lookup("token"));

		// a user is required unless a token is given or the auth method does not need one
		if (!tokenAuth && auth.requiresUserInput() && DataUtils.isEmptyChars(connectionProperties.getUserChars())) {
			throw ErrorFactory.missingProperty("user");
		}
		// a password is required unless a token is given or the auth method does not need one
		if (!tokenAuth && auth.requiresSecureChannel() && DataUtils.isEmptyChars(connectionProperties.getPasswordChars())) {
			throw ErrorFactory.missingProperty("password");
		}

		if (this instanceof com.ellefen.phoenix6_00_0307.jdbc.PhoenixConnection) {
			// pass "readonly" on as a property if it is forced for this schema
			boolean forcedReadOnly = MetaDatabase.lookupProperties(getSchemaName())
					.getBoolean("*readonly", Boolean.valueOf(true));

			if (forcedReadOnly) {
				// The key is stored as "READONLY".
				connectionProperties.setProperty("readonly".toUpperCase(), "true");
			}
		}

		String user = sanitizeUserName(String.valueOf(connectionProperties.getUserChars()));

		String databasename = connectionProperties.lookup("DATABASENAME");
		// The same upper-cased user name is used for both the database path and "clouduser".
		String normalizedUser = user.toUpperCase();
		cloudProps.setProperty("database", resolveSchemaPath(databasename, normalizedUser));
		cloudProps.setProperty("clouduser", normalizedUser);
		cloudProps.setProperty("cloudadapter", getServerName());
		// Same call as the one passed to connectWithProperties, but with the flag false.
		cloudProps.setProperty("cloudconnectionstring",
				propertyDefinitions.getPropertyString(connectionProperties, false));

		// cloudconfig props is a single string containing all non-jdbc native
		// props
		StringBuilder options = null;
		// Every connection property that is also a known driver setting is appended to
		// "configoptions" as name=value, separated by ';'. Example: configoptions "a=1" plus
		// setting b=2 gives "a=1;b=2". Properties iterates in hash order, so the order of appended
		// options is not fixed.
		for (Map.Entry<Object, Object> entry : connectionProperties.entrySet()) {
			String optionName = entry.getKey().toString();
			if (optionDefinitions.getSettings().find(optionName) != null) {
				if (options == null) {
					options = new StringBuilder(connectionProperties.lookup("configoptions"));
				}
				if (options.length() > 0) {
					options.append(';');
				}
				options.append(optionName).append('=').append(entry.getValue());
			}
		}
		// "configoptions" is rewritten only when at least one driver setting was found.
		if (options != null) {
			connectionProperties.store("configoptions", options.toString());
		}
		String rawOptions = connectionProperties.lookup("configoptions");
		cloudProps.setProperty("cloudconfigoptions", rawOptions);

		cloudProps.setProperty("cloudschema", getSchemaName().toUpperCase());

		String cloudcreatedb = connectionProperties.lookup("createmap");
		// "createmap" takes precedence; "createdb" is read only when createmap is empty.
		if (DataUtils.isEmpty(cloudcreatedb)) {
			cloudcreatedb = connectionProperties.lookup("createdb");
		}
		cloudProps.setProperty("cloudcreatedb", cloudcreatedb);

		// Add cloudpersistenceinfo which contains the persistenceInfo string.
		String persistanceInfo = connectionProperties.lookup("persistenceInfo");
		// Optional values are copied only when present, since Properties rejects null values.
		if (persistanceInfo != null)
			cloudProps.setProperty("cloudpersistenceinfo", persistanceInfo);

		// Add cloudpersistenceid which contains the persistenceID string.
		String persistenceID = connectionProperties.lookup("persistenceID");
		if (persistenceID != null)
			cloudProps.setProperty("cloudpersistenceid", persistenceID);

		String cloudDisableFeatures = connectionProperties.lookup("disableFeatures");
		if (cloudDisableFeatures != null)
			cloudProps.setProperty("clouddisablefeatures", cloudDisableFeatures);


		String cloudClientTimezone = connectionProperties.lookup("clientTimezone");
		if (cloudClientTimezone != null) {
			// The client time zone is applied to this connection as well as passed on.
			setTimeZone(cloudClientTimezone);
			cloudProps.setProperty("cloudclienttimezone", cloudClientTimezone);
		}
		String appWorkarounds = connectionProperties.lookup("appworkarounds");
		if (appWorkarounds != null) {
			cloudProps.setProperty("cloudappworkarounds", appWorkarounds);
		}

		// Runs after all standard properties are set, so subclasses can add to or replace them
		// before connecting.
		addProperties(cloudProps);
		connectWithProperties(cloudProps, propertyDefinitions.getPropertyString(connectionProperties, true));
	}

	/**
	 * Hook for subclasses; by default adds nothing.
	 */
	protected void addProperties(Properties cloudProps) throws SQLException {
	}



}
