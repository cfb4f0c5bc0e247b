/*
 * Implements the no-authentication scheme. It reports the name "none" and type None, and asks for
 * neither user input nor a secure channel. Every lifecycle hook is empty, so connections, requests
 * and responses pass through untouched.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;

public class NoneAuthHandler implements AuthHandler {

    @Override
    public String getName() {
        return "none";
    }

    @Override
    public AuthType getType() {
        return AuthType.None;
    }

    @Override
    public boolean requiresUserInput() {
        return false;
    }

    @Override
    public boolean requiresSecureChannel() {
        return false;
    }

    /**
     * Nothing is set up or torn down, so these hooks never throw even though the interface allows
     * PhoenixException.
     */
    @Override
    public void prepareConnection(RestConnection connection) throws PhoenixException {
    }

    @Override
    public void finishConnection(RestConnection connection) throws PhoenixException {
    }

    @Override
    public void closeConnection(RestConnection connection) throws PhoenixException {
    }

    /**
     * This handler adds nothing to outgoing requests and reads nothing from responses.
     */
    @Override
    public void signRequest(RestConnection connection, HttpRequestBase request, OperationType operationType)
            throws PhoenixException {
    }

    @Override
    public void processResponse(RestConnection connection, HttpResponse response, OperationType operationType)
            throws PhoenixException {
    }
}
