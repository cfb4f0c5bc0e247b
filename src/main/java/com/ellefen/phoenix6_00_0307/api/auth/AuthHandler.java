/*
 * Defines what an authentication scheme supplies: a name, a type, and whether it needs user input
 * or a secure channel. It also provides hooks that act on a RestConnection when it is prepared,
 * finished and closed, that sign each outgoing HttpRequestBase, and that inspect each
 * HttpResponse. The request and response hooks are told the OperationType, and every hook may
 * throw PhoenixException.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;

public interface AuthHandler {
    
    public String getName();

    public AuthType getType();

    public boolean requiresUserInput();

    public boolean requiresSecureChannel();

    public void prepareConnection(RestConnection connection) throws PhoenixException;

    public void finishConnection(RestConnection connection) throws PhoenixException;
    
    public void closeConnection(RestConnection connection) throws PhoenixException;

    public void signRequest(RestConnection connection, HttpRequestBase request, OperationType operationType) throws PhoenixException;

    public void processResponse(RestConnection connection, HttpResponse response, OperationType operationType) throws PhoenixException;

}
