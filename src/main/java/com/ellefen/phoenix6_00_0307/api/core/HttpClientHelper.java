/*
 * Turns driver connection properties into Apache HttpClient settings. The two-argument constructor
 * reads the timeout, read-ahead, protocol list and proxy properties into final fields, and
 * configure then applies them to an HttpClientBuilder. configure needs that constructor: the
 * no-argument one leaves userAgent null, and configure throws for it. restrictProtocols adds HTTPS
 * protocols to the JVM-wide https.protocols system property, once at class load for TLSv1.1 and
 * TLSv1.2, and again for each helper whose properties carry a cryptoprotocolversion list.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.util6_00_000223.SystemInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Helper to configure the HTTP Api library.
 */
public class HttpClientHelper
{

    /**
     * Protocols which should be usable for HTTPS connections.
     */
    public static final String[] SUPPORTED_PROTOCOLS = {
            "TLSv1.1", "TLSv1.2"
    };

    /**
     * System property listing the protocols used for HTTPS connections.
     */
    public static final String HTTPS_PROTOCOLS_PROPERTY = "https.protocols";

    // No retries
    private static final HttpRequestRetryHandler RETRY_HANDLER = new DefaultHttpRequestRetryHandler(
            0, false);

    /**
     * Default request configuration: connect timeouts and cookie handling.
     */
    private final RequestConfig requestConfig;
    private final String userAgent;
    private final CredentialsProvider credentialsProvider;
    private final HttpHost proxy;
    /**
     * Milliseconds derived from the wstimeout property given in seconds; used as the socket,
     * connect and connection-request timeout.
     */
    private final int timeoutMillis;
    /**
     * Number of read-ahead requests; when above 0 it enlarges the connection pool in configure.
     */
    private final int readAhead;

    /**
     * Updates the global HTTPS protocols setting.
     */
    static
    {
        // Runs once when the class loads, before any helper exists, and changes a system property
        // shared by the whole JVM.
        restrictProtocols(SUPPORTED_PROTOCOLS);
    }

    public void configure(HttpClientBuilder clientBuilder) throws IOException
    {
        // userAgent is null only after the no-argument constructor, so this check tells the two
        // constructors apart.
        if(userAgent == null)
        {
            throw new IllegalArgumentException("Must use HttpClientHelper(PhoenixFactory,PhoenixProperties) not default constructor before calling the setup() methods");
        }

        SocketConfig socketConfig = SocketConfig.custom()
                .setSoTimeout(this.timeoutMillis).build();
        clientBuilder.setDefaultSocketConfig(socketConfig);

        Registry socketFactoryRegistry = RegistryBuilder
                .create()
                .register("http", new PlainConnectionSocketFactory())
                .register("https", SSLConnectionSocketFactory.getSystemSocketFactory())
                .build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                socketFactoryRegistry, null, null);

        // Example: readAhead 5 gives 20 total and 7 per route, and readAhead 30 gives 32 for both;
        // with readAhead 0 the pool keeps the library's limits.
        if (readAhead > 0)
        {
            // Allow enough connections for the read-ahead requests.
            connectionManager.setMaxTotal(Math.max(20, readAhead + 2));
            connectionManager.setDefaultMaxPerRoute(readAhead + 2);
        }

        clientBuilder.setConnectionManager(connectionManager);

        clientBuilder.disableContentCompression(); // Content is decoded when it is read
        // A retry count of 0 means a failed request is reported at once instead of being resent.
        clientBuilder.setRetryHandler(RETRY_HANDLER);

        if (credentialsProvider != null)
        {
            clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }

        if (proxy != null)
        {
            clientBuilder.setProxy(proxy);
        }

        clientBuilder.setDefaultRequestConfig(requestConfig);
        clientBuilder.setUserAgent(this.userAgent);
    }
    
    /**
     * Creates an unconfigured helper; configure() rejects it.
     */
    public HttpClientHelper()
    {
        this.requestConfig = null;
        this.userAgent = null;
        this.credentialsProvider = null;
        this.proxy = null;
        this.timeoutMillis = 0;
        this.readAhead = 0;
    }
    
    public HttpClientHelper(AbstractApiDriver driver, ConnectionProperties properties)
    {
        this.userAgent = "Acme " + driver.getDriverId() + " Driver";
        // The property is in seconds; e.g. wstimeout 30 becomes 30000 ms.
        this.timeoutMillis = properties.getInteger("wstimeout").intValue() * 1000;
        this.readAhead = properties.getInteger("readahead");

        String protocols = properties.getString("cryptoprotocolversion");

        if (!DataUtils.isEmpty(protocols))
        {
            // Each comma-separated entry is passed on, so these protocols are added to the system
            // property on top of the ones added at class load.
            String[] supportedProtocols = protocols.split(",");
            restrictProtocols(supportedProtocols);
        }

        this.requestConfig = RequestConfig.custom().setConnectTimeout(timeoutMillis)
                .setConnectionRequestTimeout(timeoutMillis).setCookieSpec("ignoreCookies").build();
        CredentialsProvider credentialsProvider = null;
        String proxyHost = properties.getString("proxyhost");
        Integer proxyPort = properties.getInteger("proxyport");

        // A missing port is treated as 0, which leaves the proxy off.
        if (proxyPort == null)
        {
            proxyPort = 0;
        }

        if (!DataUtils.isEmpty(proxyHost) && proxyPort > 0)
        {
            String proxyUser = properties.getString("proxyuser");
            char[] proxyPassword = properties
                    .getSecret("proxypassword");

            // Credentials are scoped to the proxy host and port and are set only when both user
            // and password are non-empty; otherwise the proxy is used without credentials.
            if (!DataUtils.isEmpty(proxyUser) && proxyPassword != null && proxyPassword.length > 0)
            {
                credentialsProvider = new BasicCredentialsProvider();
                credentialsProvider
                        .setCredentials(new AuthScope(proxyHost, proxyPort),
                                new UsernamePasswordCredentials(proxyUser, new String(proxyPassword)));
            }

            this.proxy = new HttpHost(proxyHost, proxyPort);
        }
        else
        {
            this.proxy = null;
        }

        this.credentialsProvider = credentialsProvider;
    }

    /**
     * If needed, appends to the https.protocols system property those of the given protocols which are neither listed
     * there already nor enabled by default.
     */
    private static void restrictProtocols(String[] supportedProtocols)
    {
        // Entries already in the property (or, when it is unset, the default protocols) stay
        // first, and new ones are appended after them. For example, with the property unset and
        // TLS defaults TLSv1.3,TLSv1.2, the property becomes "TLSv1.3,TLSv1.2,TLSv1.1".
        if (SystemInfo.getJavaVersion() >= 1.6)
        {
            StringBuilder allowedProtocols = new StringBuilder();
            // Tracks whether a comma is needed before the next protocol appended to the value.
            boolean first = true;
            // Start with supported protocols for the product.
            List<String> protocolsToBeDisabled = new ArrayList<String>(Arrays
                    .asList(supportedProtocols));
            // If already set, reduce our workload..
            String alreadySet = System.getProperty(HTTPS_PROTOCOLS_PROPERTY);

            if (alreadySet != null)
            {
                allowedProtocols.append(alreadySet);
                first = false;
                String[] protocolsAlreadyAllowed = alreadySet.split(",");

                // Protocols already in the property don't need adding; the loop stops as soon as
                // nothing is left to add.
                for (String protocol : protocolsAlreadyAllowed)
                {
                    if (protocolsToBeDisabled.contains(protocol))
                    {
                        protocolsToBeDisabled.remove(protocol);
                    }

                    if (protocolsToBeDisabled.isEmpty())
                    {
                        break;
                    }
                }
            }

            // Drop the protocols which are enabled by default.
            if (!protocolsToBeDisabled.isEmpty())
            {
                try
                {
                    // Initialising with nulls uses the default key managers, trust managers and
                    // random source, so the default parameters list the protocols the JVM enables
                    // by default.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, null);
                    SSLParameters sslParameters = sslContext.getDefaultSSLParameters();
                    String[] protocolsDefaultAllowed = sslParameters.getProtocols();

                    // An unset property stands for the defaults, so setting it must keep them.
                    if (alreadySet == null)
                    {
                        allowedProtocols.append(String.join(",", protocolsDefaultAllowed));
                        // If the default list is empty nothing was appended, so the next protocol
                        // must not get a leading comma.
                        first = allowedProtocols.length() == 0;
                    }

                    // Protocols enabled by default are dropped from the list as well.
                    for (String protocol : protocolsDefaultAllowed)
                    {
                        if (protocolsToBeDisabled.contains(protocol))
                        {
                            protocolsToBeDisabled.remove(protocol);
                        }

                        if (protocolsToBeDisabled.isEmpty())
                        {
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Ignore, keep the remaining protocols
                }
            }

            // If some protocols remain, append them to the system property.
            if (!protocolsToBeDisabled.isEmpty())
            {
                for (String protocol : protocolsToBeDisabled)
                {
                    if (!first)
                    {
                        allowedProtocols.append(',');
                    }

                    allowedProtocols.append(protocol);
                    first = false;
                }
                // Example: with the property set to "TLSv1.2" and TLSv1.1 not enabled by default,
                // the property becomes "TLSv1.2,TLSv1.1"; when every protocol is already listed or
                // enabled by default, the property is left as it was.
                if (allowedProtocols.length() > 0)
                {
                    System.setProperty(HTTPS_PROTOCOLS_PROPERTY, allowedProtocols.toString());
                }
            }
        }
    }
}
