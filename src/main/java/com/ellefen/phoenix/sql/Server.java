/*
 * Re-exposes the versioned server class under an unversioned package, adding nothing.
 */
package com.ellefen.phoenix.sql;

public class Server extends com.ellefen.phoenix6_00_0307.sql.server.Server {
}
