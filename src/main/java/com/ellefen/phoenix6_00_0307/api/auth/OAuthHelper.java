/*
 * Handles OAuth steps that run outside the normal request path. One helper sends an HTTP GET under
 * NT credentials, retrying until it gets a 200 reply, and extracts the text between two delimiters
 * in the body. The other loads a token server class by name through reflection. The scheme
 * registry is built once and shared by every client the first helper creates.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.auth.KerberosSchemeFactory;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import org.apache.http.impl.auth.SPNegoSchemeFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.Charset;

class OAuthHelper {


    /**
     * Registering these five schemes lets the client answer whichever challenge the server sends
     * using the NT credentials supplied below.
     */
    private static Registry<AuthSchemeProvider> authSchemeRegistry = RegistryBuilder.<AuthSchemeProvider> create()
        .register("NTLM", new NTLMSchemeFactory())
        .register("Basic", new BasicSchemeFactory())
        .register("Digest", new DigestSchemeFactory())
        .register("Negotiate", new SPNegoSchemeFactory())
        .register("Kerberos", new KerberosSchemeFactory())
        .build();

    // Fetches the URL with NT credentials and returns the text between the two delimiters, or null
    static String fetchDelimitedValue(int attempts, URI authorizeUrl, String delim1, String delim2, String user, String password, String serverName) throws IOException {
        InputStreamReader rdr = null;
        HttpGet method = null;
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = null;
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            httpClient = HttpClients.custom().setDefaultAuthSchemeRegistry(authSchemeRegistry).build();
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            // The local host name is passed as the NT workstation and serverName as the domain.
            // AuthScope.ANY offers these credentials to any host and realm.
            credsProvider.setCredentials(AuthScope.ANY, new NTCredentials(user, password, localhost.getHostName(), serverName));
            HttpClientContext authContext = HttpClientContext.create();
            authContext.setCredentialsProvider(credsProvider);
            method = new HttpGet(authorizeUrl);
            // The bound is inclusive, so attempts counts retries: attempts of 2 allows up to three
            // requests. Each previous response is closed before the next request so its connection
            // is freed.
            for (int i = 0; i <= attempts; i++) {
                DataUtils.closeQuietly(response);
                response = httpClient.execute(method, authContext);
                if (response.getStatusLine().getStatusCode() == 200) {
                    break;  // found it
                }
            }
            // Checking the status again separates a break on 200 from running out of attempts; the
            // latter returns null.
            if (response.getStatusLine().getStatusCode() == 200) {  // how did we exit the loop? 
                Charset encoding = ApiResponse.charsetOf(response.getEntity()); 
                rdr = new InputStreamReader(response.getEntity().getContent(), encoding);
                String value = DataUtils.readString(rdr, 0);
                // The end delimiter is searched for only after the start delimiter ends. A body
                // "x<a>tok</a>" with "<a>" and "</a>" yields "tok", and a missing delimiter yields
                // null.
                int pos1 = value.indexOf(delim1);
                int pos2 = -1;
                if (pos1 != -1) {
                    pos2 = value.indexOf(delim2, pos1 + delim1.length());
                }
                if (pos2 != -1) {
                    value = value.substring(pos1 + delim1.length(), pos2);
                } else {
                    value = null;
                }
                return value;
            }
            return null;
        } catch (IOException x) {
            throw x;
        } catch (Exception x) {
            throw new IOException(x);
        } finally {
            // The reader and response are closed before the request is reset and the client
            // closed, so the body is released ahead of its connection.
            DataUtils.closeQuietly(rdr);
            DataUtils.closeQuietly(response);
            DataUtils.resetQuietly(method);
            DataUtils.closeQuietly(httpClient);
        }
    }

    static TokenSource createOAuthServer(RestConnection connection) {
        // The class is looked up and built with the connection at run time. Any lookup,
        // constructor or cast failure is wrapped by ErrorFactory with code 9955.
        try {
            Class<?> cls = Class.forName("com.ellefen.phoenix6_00_0307.jetty.OAuthLocalJettyServerDummy");
            Constructor<?> constructor = cls.getConstructor(RestConnection.class);
            return (TokenSource) constructor.newInstance(connection);
        } catch (Exception x) {
            throw ErrorFactory.fromConnectionAndCause(null, x, 9955);
        }
    }

}
