package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.persist.DatabaseProperties;

/**
 * The JDBC side's connection to the SQL engine: a Session on the channel the engine mode picks
 * (0 direct, 1 server, 2 direct serial, 3 broker). Statements send their requests (see
 * sql.result.ResultMessage) through getSession().execute and page results with the Session's
 * fetchRows and openNavigator or the ResultNavigator a DATA response gives. Errors are thrown as
 * EngineException; warnings wait in the session until getErrors takes them.
 */
public class CoreConnection
{
	static String revision = "$Revision: #1 $";

	public static final String READ_ONLY_PROPERTY = "cloudreadonly";

	private final Session session;

	private CoreConnection(Session session)
	{
		this.session = session;
	}

	/**
	 * Opens a session. connectString is the connection's property string with its secrets,
	 * callLimit and callLimitBehavior the statement call limit (0 none) and what exceeding it
	 * does (1 error, 2 return the rows read), engineMode the Session channel kind, host and port
	 * the engine server's for mode 1. readOnly goes to the engine as the property cloudreadonly:
	 * the session then refuses statements that write.
	 */
	public static CoreConnection open(DatabaseProperties props, String connectString, int callLimit, int callLimitBehavior,
			int engineMode, String host, int port, boolean readOnly) throws EngineException
	{
		props.setBoolean(READ_ONLY_PROPERTY, readOnly);
		return new CoreConnection(Session.open(props, connectString, callLimit, callLimitBehavior, engineMode, host, port, true));
	}

	public Session getSession()
	{
		return session;
	}

	/* EXCEPTION SAFE */
	public void close()
	{
		session.close();
	}

	public void setAutoCommit(boolean autoCommit) throws EngineException
	{
		session.setAutoCommit(autoCommit);
	}

	/**
	 * Runs the statements an emulated transaction deferred; their failures come as an
	 * EngineBatchException once ErrorFactory.fromResult builds it from the response.
	 */
	public void commit() throws EngineException
	{
		session.commit();
	}

	public void rollback() throws EngineException
	{
		session.rollback();
	}

	public void setReadOnly(boolean readOnly) throws EngineException
	{
		session.setReadOnly(readOnly);
	}

	/**
	 * The warnings the engine reported since the last call, null for none.
	 */
	public EngineException[] getErrors()
	{
		return session.takeWarnings();
	}

	/**
	 * "major.minor" of the engine.
	 */
	public String getServerVersion()
	{
		return session.getMajorVersion() + "." + session.getMinorVersion();
	}
}
