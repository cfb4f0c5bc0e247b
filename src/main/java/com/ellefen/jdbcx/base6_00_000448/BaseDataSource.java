package com.ellefen.jdbcx.base6_00_000448;

import com.ellefen.jdbc.base6_00_000448.BaseMessages;
import com.ellefen.jdbc.base6_00_000448.ClassNameUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * A data source of a driver: the driver's connection properties as bean properties. The driver is
 * the one the class name names, &lt;Name&gt;DataSource in com.ellefen.jdbcx.&lt;name&gt; standing
 * for &lt;Name&gt;Driver in com.ellefen.jdbc.&lt;name&gt;; connections are opened through the
 * DriverManager with the URL jdbc:ellefen:&lt;name&gt;://&lt;serverName&gt;;Property=Value;...
 * (getURL), the user and the password going in the connect properties. Connections can be plain,
 * pooled or XA ones (ConnectionHandle). The data source is stored in JNDI as a Reference that its
 * factory, &lt;Name&gt;DataSourceFactory, turns back into a data source (BaseDataSourceFactory).
 * <p>
 * A field is null until set. Subclasses add their properties in implAddProperties and
 * implGetPropertyNameValuePairs.
 */
public abstract class BaseDataSource
    implements DataSource, ConnectionPoolDataSource, XADataSource, Referenceable, Serializable
{
    private static final long serialVersionUID = 1L;

    // Written by BaseDataSourceFactory, in the order it reads them.
    String databaseName;
    String dataSourceName;
    String description;
    String password;
    String portNumber;
    String roleName;
    String serverName;
    String user;
    String spyAttributes;
    Integer loginTimeout;
    String alternateServers;
    Integer connectionRetryCount;
    Integer connectionRetryDelay;
    Boolean loadBalancing;
    Boolean javaDoubleToString;
    Boolean enableBulkLoad;
    Integer bulkLoadBatchSize;
    Integer jdbcBehavior;
    Boolean batchPerformanceWorkaround;
    Boolean registerStatementPoolMonitorMBean;
    Integer maxPooledStatements;
    String importStatementPool;
    Integer initialPoolSize;
    Integer minPoolSize;
    Integer maxPoolSize;
    Integer maxIdleTime;
    Integer propertyCycle;
    Integer insensitiveResultSetBufferSize;
    String extendedOptions;
    Integer resultsetMetaDataOptions;
    String initializationString;
    String loadLibraryPath;
    String applicationName;
    String clientHostName;
    String clientUser;
    String accountingInfo;
    String programID;
    Integer workarounds;
    Integer convertNull;
    Integer queryTimeout;
    String failoverMode;
    String failoverGranularity;
    Boolean failoverPreconnect;
    Integer catalogOptions;
    String cryptoProtocolVersion;
    String servicePrincipalName;
    String loginConfigName;
    String randomGenerator;
    String secureRandomAlgorithm;
    String hostNameInCertificate;
    Boolean isTLSTunnel;
    String keyPassword;
    String keystore;
    String keystorePassword;
    String truststore;
    String truststorePassword;
    String proxyHost;
    Integer proxyPort;
    String proxyUser;
    String proxyPassword;
    Boolean useSystemProxyOptions;
    Boolean validateIsClosed;
    Boolean validateServerCertificate;

    private transient PrintWriter logWriter;

    /**
     * The logger the connections log their JDBC calls to, from spyAttributes; null for none.
     */
    private transient Logger spyLogger;

    /**
     * Properties that describe the data source or its pool rather than a connection, so they
     * stay out of the URL. User and password go in the connect properties, serverName is the
     * URL's host.
     */
    private static final Set<String> NOT_IN_URL = new HashSet<String>(Arrays.asList(
        "dataSourceName", "description", "password", "serverName",
        "user", "spyAttributes", "registerStatementPoolMonitorMBean", "maxPooledStatements",
        "importStatementPool", "initialPoolSize", "minPoolSize", "maxPoolSize", "maxIdleTime",
        "propertyCycle"));

//----------------------------------------------------------------------
// Connections

    @Override
    public Connection getConnection() throws SQLException
    {
        return createHelper(user, password).connect();
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException
    {
        return createHelper(user, password).connect();
    }

    @Override
    public PooledConnection getPooledConnection() throws SQLException
    {
        return new ConnectionHandle(createHelper(user, password));
    }

    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
        return new ConnectionHandle(createHelper(user, password));
    }

    @Override
    public XAConnection getXAConnection() throws SQLException
    {
        return new ConnectionHandle(createHelper(user, password));
    }

    @Override
    public XAConnection getXAConnection(String user, String password) throws SQLException
    {
        return new ConnectionHandle(createHelper(user, password));
    }

    /**
     * Sets up logging, loads the driver (its class registers it with the DriverManager) and
     * gives what opens connections as that user.
     */
    private ConnectionHelper createHelper(String user, String password) throws SQLException
    {
        initializeLogging();
        String name = getDriverName();
        String driverClass = "com.ellefen.jdbc." + name.toLowerCase() + "." + name + "Driver";
        try {
            Class.forName(driverClass, true, getClass().getClassLoader());
        }
        catch (ClassNotFoundException e) {
            throw new SQLException(new BaseMessages().getMessage(6242, new String[] { driverClass }, false), "08001", 6242, e);
        }
        return new ConnectionHelper(getURL(), user, password, spyLogger);
    }

    /**
     * The driver's name, the class name without "DataSource": SForceDataSource gives SForce.
     */
    private String getDriverName()
    {
        return ClassNameUtil.extractBaseName(getClass().getName(), "DataSource");
    }

    /**
     * jdbc:ellefen:&lt;name&gt;://&lt;serverName&gt;, then ;Property=Value for each connection
     * property of this class that is set, then those of the subclass
     * (implGetPropertyNameValuePairs). Values go in as they are.
     */
    private String getURL() throws SQLException
    {
        StringBuilder url = new StringBuilder("jdbc:ellefen:").append(getDriverName().toLowerCase()).append("://");
        if (serverName != null) {
            url.append(serverName);
        }
        for (Map.Entry<String, Object> property : getProperties().entrySet()) {
            if (property.getValue() != null && !NOT_IN_URL.contains(property.getKey())) {
                url.append(';').append(property.getKey()).append('=').append(property.getValue());
            }
        }
        String pairs = implGetPropertyNameValuePairs();
        if (pairs != null && pairs.length() > 0) {
            url.append(';').append(pairs);
        }
        return url.toString();
    }

    /**
     * The subclass's connection properties as Name=Value entries separated by ';'.
     */
    protected abstract String implGetPropertyNameValuePairs() throws SQLException;

    /**
     * Reads spyAttributes, such as
     * (log=(generic)com.ellefen.phoenix6_00_0307.jdbc.CloudCommonLoggingWriter:datadirect.jdbc.cloud.ddlogging.properties).
     * Its log entry (generic)&lt;writer&gt;:&lt;logger&gt; makes the connections this data source
     * opens next log their JDBC calls at FINER to that java.util.logging logger (SpyHandler);
     * without such an entry they log none. Subclasses may set spyAttributes before this runs.
     */
    protected void initializeLogging()
    {
        Logger logger = null;
        if (spyAttributes == null) {
            spyLogger = null;
            return;
        }
        String attributes = spyAttributes.trim();
        if (attributes.startsWith("(") && attributes.endsWith(")")) {
            attributes = attributes.substring(1, attributes.length() - 1);
        }
        for (String attribute : attributes.split(";")) {
            attribute = attribute.trim();
            int colon = attribute.indexOf(':');
            if (attribute.startsWith("log=(generic)") && colon != -1) {
                logger = Logger.getLogger(attribute.substring(colon + 1).trim());
            }
        }
        spyLogger = logger;
    }

//----------------------------------------------------------------------
// JNDI

    /**
     * A Reference to this class, made by the factory beside it (&lt;class name&gt;Factory), with
     * each property that is set as a string address; the subclass adds its own in
     * implAddProperties.
     */
    @Override
    public Reference getReference() throws NamingException
    {
        Reference ref = new Reference(getClass().getName(), getClass().getName() + "Factory", null);
        for (Map.Entry<String, Object> property : getProperties().entrySet()) {
            if (property.getValue() != null) {
                upsertReference(ref, property.getKey(), property.getValue().toString());
            }
        }
        implAddProperties(ref);
        return ref;
    }

    /**
     * Adds the subclass's properties to the Reference.
     */
    protected abstract void implAddProperties(Reference ref);

    /**
     * Sets the address of that type to value, in place of an earlier one; a null value removes
     * it, so the factory keeps the default.
     */
    protected static void upsertReference(Reference ref, String type, String value)
    {
        int position = ref.size();
        for (int i = 0; i < ref.size(); i++) {
            if (ref.get(i).getType().equals(type)) {
                ref.remove(i);
                position = i;
                break;
            }
        }
        if (value != null) {
            ref.add(position, new StringRefAddr(type, value));
        }
    }

    /**
     * The properties of this class by their JNDI keys (those BaseDataSourceFactory reads).
     */
    private Map<String, Object> getProperties()
    {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("databaseName", databaseName);
        p.put("dataSourceName", dataSourceName);
        p.put("description", description);
        p.put("password", password);
        p.put("portNumber", portNumber);
        p.put("roleName", roleName);
        p.put("serverName", serverName);
        p.put("user", user);
        p.put("spyAttributes", spyAttributes);
        p.put("loginTimeout", loginTimeout);
        p.put("alternateServers", alternateServers);
        p.put("connectionRetryCount", connectionRetryCount);
        p.put("connectionRetryDelay", connectionRetryDelay);
        p.put("loadBalancing", loadBalancing);
        p.put("JavaDoubleToString", javaDoubleToString);
        p.put("enableBulkLoad", enableBulkLoad);
        p.put("bulkLoadBatchSize", bulkLoadBatchSize);
        p.put("JDBCBehavior", jdbcBehavior);
        p.put("batchPerformanceWorkaround", batchPerformanceWorkaround);
        p.put("registerStatementPoolMonitorMBean", registerStatementPoolMonitorMBean);
        p.put("maxPooledStatements", maxPooledStatements);
        p.put("importStatementPool", importStatementPool);
        p.put("initialPoolSize", initialPoolSize);
        p.put("minPoolSize", minPoolSize);
        p.put("maxPoolSize", maxPoolSize);
        p.put("maxIdleTime", maxIdleTime);
        p.put("propertyCycle", propertyCycle);
        p.put("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize);
        p.put("extendedOptions", extendedOptions);
        p.put("resultsetMetaDataOptions", resultsetMetaDataOptions);
        p.put("initializationString", initializationString);
        p.put("loadLibraryPath", loadLibraryPath);
        p.put("applicationName", applicationName);
        p.put("clientHostName", clientHostName);
        p.put("clientUser", clientUser);
        p.put("accountingInfo", accountingInfo);
        p.put("programID", programID);
        p.put("workarounds", workarounds);
        p.put("convertNull", convertNull);
        p.put("queryTimeout", queryTimeout);
        p.put("failoverMode", failoverMode);
        p.put("failoverGranularity", failoverGranularity);
        p.put("failoverPreconnect", failoverPreconnect);
        p.put("catalogOptions", catalogOptions);
        p.put("cryptoProtocolVersion", cryptoProtocolVersion);
        p.put("servicePrincipalName", servicePrincipalName);
        p.put("loginConfigName", loginConfigName);
        p.put("randomGenerator", randomGenerator);
        p.put("secureRandomAlgorithm", secureRandomAlgorithm);
        p.put("hostNameInCertificate", hostNameInCertificate);
        p.put("isTLSTunnel", isTLSTunnel);
        p.put("keyPassword", keyPassword);
        p.put("keystore", keystore);
        p.put("keystorePassword", keystorePassword);
        p.put("truststore", truststore);
        p.put("truststorePassword", truststorePassword);
        p.put("proxyHost", proxyHost);
        p.put("proxyPort", proxyPort);
        p.put("proxyUser", proxyUser);
        p.put("proxyPassword", proxyPassword);
        p.put("useSystemProxyOptions", useSystemProxyOptions);
        p.put("validateIsClosed", validateIsClosed);
        p.put("validateServerCertificate", validateServerCertificate);
        return p;
    }

//----------------------------------------------------------------------
// Properties

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName)
    {
        this.dataSourceName = dataSourceName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * The port, or 0 when none is set.
     */
    public int getPortNumber()
    {
        return portNumber == null ? 0 : Integer.parseInt(portNumber);
    }

    public void setPortNumber(int portNumber)
    {
        this.portNumber = Integer.toString(portNumber);
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getSpyAttributes()
    {
        return spyAttributes;
    }

    public void setSpyAttributes(String spyAttributes)
    {
        this.spyAttributes = spyAttributes;
    }

    public void setJDBCBehavior(int jdbcBehavior)
    {
        this.jdbcBehavior = jdbcBehavior;
    }

//----------------------------------------------------------------------
// CommonDataSource

    /**
     * Kept for the connections' URL (loginTimeout); 0 when none is set.
     */
    @Override
    public int getLoginTimeout()
    {
        return loginTimeout == null ? 0 : loginTimeout;
    }

    @Override
    public void setLoginTimeout(int seconds)
    {
        loginTimeout = seconds;
    }

    /**
     * The data source writes nothing to it itself; the spy logs through java.util.logging.
     */
    @Override
    public PrintWriter getLogWriter()
    {
        return logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
    }

    /**
     * The data source has no parent logger of its own (nor has the driver).
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException(new BaseMessages().getMessage(6243, new String[] { iface.getName() }, false), "HY000", 6243);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface)
    {
        return iface.isInstance(this);
    }
}
