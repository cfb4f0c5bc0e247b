/*
 * Engine connection for the Salesforce adapter. It names itself SForce, which is also the server
 * name the engine uses to open the adapter. It reads its messages from a shared message table,
 * supports bulk loading through a base bulk load over implConnection, and names column types
 * through the field type registry.
 */
package com.ellefen.jdbc.sforce;

import com.ellefen.jdbc.base6_00_000448.BaseBulkLoad;
import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.sforce.adapter.FieldTypeRegistry;
import com.ellefen.phoenix6_00_0307.api.AbstractConnection;

import java.sql.SQLException;

public class SForceImplConnection extends AbstractConnection {

    public static final String shortName = "SForce";
    public static final String longName = "Salesforce";

    /**
     * Static, so one message table serves every connection.
     */
    private static final SForceLocalMessages messages = new SForceLocalMessages();
    
    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public String getLongName() {
        return longName;
    }

    /**
     * The adapter name: the SQL engine opens the adapter registered under it.
     */
    @Override
    public String getServerName() {
        return shortName;
    }

    /**
     * The message in the form SSSSS text, with $$ where arguments go.
     */
    @Override
    public String getMessage(int msgNumber) {
        return messages.getMessage(msgNumber, null);
    }

    @Override
    public boolean supportsBulkLoad() {
        return true;
    }
    
    /**
     * Builds a new bulk load object on each call, over the implConnection inherited from
     * AbstractConnection.
     */
    @Override
    public DDBulkLoad createBulkLoad() throws SQLException {
        return new BaseBulkLoad(implConnection);
    }
    
    @Override
    public String getTypeName(int type) {
        return FieldTypeRegistry.instance.findByCode(type).getName();
    }
}
