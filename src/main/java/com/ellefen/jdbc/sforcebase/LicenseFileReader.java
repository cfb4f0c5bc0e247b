/*
 * Reads single properties from a classpath resource resolved relative to this class and tests
 * whether a resource exists, turning every failure into null or false.
 */
package com.ellefen.jdbc.sforcebase;

import com.ellefen.util6_00_000223.ResourceProperties;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class LicenseFileReader
{   
    private static String revision = "$Revision: #1 $";
    
    /**
     * Returns null when the resource is missing, cannot be loaded or lacks the key, since any
     * Throwable is swallowed.
     */
    public String readLicenseProperty(String licFileName, String propertyName){
        String encryptedCPUCountString = null;
        try{
            ResourceProperties reader = new ResourceProperties(getClass(), licFileName);
            Properties prop = reader.load();
            encryptedCPUCountString = prop.getProperty(propertyName);
        }

        catch(Throwable t){}
        return encryptedCPUCountString;
    }

    /**
     * Looks up the resource relative to this class's package; a failed lookup or privileged action
     * yields false.
     */
    public boolean resourceExists(final String resourceName) {
        boolean exists = false;
        URL location = null;
        try {
            location = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    return getClass().getResource(resourceName);
                }
            });
        } catch (PrivilegedActionException e) {
        }
        if (location != null) {
            exists = true;
        }
        return exists;
    }



}
