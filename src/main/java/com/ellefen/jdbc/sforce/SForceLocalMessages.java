/*
 * Message table for the SForce adapter, whose own error codes begin at 8001.
 */
package com.ellefen.jdbc.sforce;

import com.ellefen.phoenix6_00_0307.api.CloudLocalMessages;

public class SForceLocalMessages extends CloudLocalMessages {
    public static final int firstErrorCode = 8001;
}
