/*
 * Stand-in for the client of the broker service, which cannot be had: no broker is asked. The
 * address handed out is the engine server's that the setting below names, on this machine by
 * default.
 */
package com.ellefen.jdbc.broker6_00_0307.client;

/**
 * Tells a connection in broker mode (sqlenginemode broker) which engine server
 * (com.ellefen.phoenix.sql.Server) to open its socket to. The address is "host:port", from the
 * system property com.ellefen.broker.address, by default localhost:9001 (the engine server's
 * default port).
 */
public class BrokerClientPlugin {

	/** The system property holding the engine server's address, "host:port". */
	public static final String ADDRESS_PROPERTY = "com.ellefen.broker.address";

	/** This machine, on the engine server's default port. */
	public static final String DEFAULT_ADDRESS = "localhost:9001";

	/**
	 * A client for the database of that server name. Neither the name nor the number the caller
	 * passes with it changes the answer: the setting names one engine server for every database.
	 */
	public BrokerClientPlugin(String serverName, int number) {
	}

	/**
	 * The address of the engine server for the adapter (adapterConfig is the class name of its
	 * registered driver): the value of com.ellefen.broker.address, else localhost:9001. That one
	 * server serves every adapter on its class path.
	 */
	public String requestCloudServerAddress(String adapter, String adapterConfig) {
		return System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
	}

	/** The host of a "host:port" address: what comes before the last ':'. */
	public static String getHostFromAddress(String address) {
		return address.substring(0, address.lastIndexOf(':'));
	}

	/** The port of a "host:port" address: the number after the last ':'. */
	public static int getPortFromAddress(String address) {
		return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
	}
}
