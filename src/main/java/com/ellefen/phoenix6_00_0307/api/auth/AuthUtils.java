/*
 * Static, stateless helpers for authentication setup: one expands a "{host}" URL prefix from
 * connection properties, the other checks an option list for one option.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;

import java.net.URISyntaxException;
import java.util.Properties;

class AuthUtils {

    // Replaces a leading "{host}" placeholder with the URL built from the connection properties
    static String resolveHostPlaceholder(Properties properties, String url) {
        // Only the leading six characters "{host}" are replaced. For "{host}/auth/callback" the
        // subpath "/auth/callback" is appended after serverpath on a URI built from
        // encryptionmethod, portNumber and the host. Other URLs come back unchanged, and null
        // stays null.
        try {
            if (url == null) {
                return null;
            }
            if (url.startsWith("{host}")) {
                String subpath = url.substring(6);
                String protocal = (String) properties.get("encryptionmethod");
                Integer portNumber = (Integer) properties.get("portNumber");
                String hostName = null;
                String path = (String) properties.get("serverpath");
                AbstractApiDriver adapter = MetaDatabase.lookupAdapter((String) properties.get("DRIVER"));
                // A ZephyrDriver's base URL wins; serverName is used only if the adapter isn't one
                // or returns null.
                if (adapter instanceof ZephyrDriver) {
                    hostName = ((ZephyrDriver) adapter).getBaseUrl();
                }
                if (hostName == null) {
                    hostName = (String) properties.get("serverName");
                }
                return RestConnection.buildUri(protocal, hostName, portNumber, path, subpath, null).toString();
            }
            return url;
        } catch (URISyntaxException x) {
            throw ErrorFactory.fromUriSyntax(x);
        }
    }
    
    /**
     * Empty entries and entries starting with a single quote are skipped, and the rest are split
     * on '|' and matched exactly. For {"a|b", "'c"}, "b" is found but "c" is not.
     */
    static boolean containsOption(String[] strings, String tocheck) {
        for (String string : strings) {
            if (!DataUtils.isEmpty(string) && string.charAt(0) != '\'') {
                String[] subparts = string.split("\\|");
                for (String subpart : subparts) {
                    if (subpart.equals(tocheck)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
