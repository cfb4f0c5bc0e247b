/*
 * Driver entry point: loading the class registers a driver instance under the name SForce,
 * together with its adapter and property definitions, and main registers one more instance.
 */
package com.ellefen.jdbc.sforce;

import com.ellefen.jdbc.sforce.adapter.DriverPropertyDefaults;
import com.ellefen.jdbc.sforce.adapter.SForceAdapter;
import com.ellefen.jdbc.sforce.adapter.SForceProperties;
import com.ellefen.phoenix6_00_0307.api.AbstractDriver;

public class SForceDriver extends AbstractDriver {
    static {
        // registers the driver together with its adapter and property definitions
        register("SForce", new SForceDriver(), new SForceAdapter(), 
                 SForceProperties.instance, DriverPropertyDefaults.instance, null, null);
    }

    /**
     * Class initialization runs before main, so the static registration has already happened by
     * the time this line runs.
     */
    public static void main(String[] args) {
        registerDriver(new SForceDriver());
    }
}
