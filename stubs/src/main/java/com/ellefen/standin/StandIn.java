/*
 * Stand-in for Salesforce (not the real service): the HTTPS server, its self-signed certificate,
 * the routing of requests, the command-line start and the Java API for tests.
 */
package com.ellefen.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Document;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * A stand-in for Salesforce on https://localhost:&lt;port&gt;/ (443 by default, which the driver
 * needs because it keeps no port in the login address). Its start makes a self-signed certificate
 * for localhost once and writes the key store, a trust store for clients and the certificate as
 * PEM to a directory; their password is {@link #STORE_PASSWORD}.
 *
 * <pre>
 * StandIn standIn = StandIn.start(443, null);   // null: the org bundled with the stand-in
 * System.setProperty("javax.net.ssl.trustStore", standIn.getTrustStore().toString());
 * System.setProperty("javax.net.ssl.trustStorePassword", StandIn.STORE_PASSWORD);
 * ... connect with LoginHost=localhost ...
 * standIn.stop();
 * </pre>
 */
public final class StandIn {

	/** The password of the key store and the trust store. */
	public static final String STORE_PASSWORD = "changeit";

	/** The org bundled with the stand-in, used when no data file is named. */
	public static final String BUNDLED_DATA = "/com/ellefen/standin/org.json";

	private final Org org;
	private final PartnerApi partner;
	private final MetadataApi metadata;
	private final BulkApi bulk;
	private final WebApi web;
	private final HttpsServer server;
	private final ExecutorService pool;
	private final Path storeDir;

	/** An answer: status, content type and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	private StandIn(Org org, int port, Path storeDir) throws IOException {
		this.org = org;
		this.partner = new PartnerApi(org);
		this.metadata = new MetadataApi(org);
		this.bulk = new BulkApi(org);
		this.web = new WebApi(org);
		this.storeDir = storeDir;
		SSLContext ssl = sslContext(storeDir);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::exchange);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "sforce-standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	/**
	 * Starts the stand-in on localhost.
	 *
	 * @param port the port, 443 for the driver (0 picks a free one)
	 * @param dataFile the org to load (JSON), or null for the bundled one
	 * @param storeDir where the key store, trust store and PEM certificate go, or null for the
	 *            default (system property standin.storeDir, else stubs/target when ./stubs exists,
	 *            else target)
	 */
	public static StandIn start(int port, Path dataFile, Path storeDir) throws IOException {
		String json;
		if (dataFile == null) {
			try (InputStream in = StandIn.class.getResourceAsStream(BUNDLED_DATA)) {
				json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} else {
			json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
		}
		return new StandIn(Org.load(json), port, storeDir != null ? storeDir : defaultStoreDir());
	}

	/** Starts the stand-in with the default store directory. */
	public static StandIn start(int port, Path dataFile) throws IOException {
		return start(port, dataFile, null);
	}

	/** Stops the server; the stores stay for the next start. */
	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The PKCS12 trust store holding the stand-in's certificate (password {@link #STORE_PASSWORD}). */
	public Path getTrustStore() {
		return storeDir.resolve("standin-truststore.p12");
	}

	/** The PKCS12 key store with the certificate and its key. */
	public Path getKeyStore() {
		return storeDir.resolve("standin-keystore.p12");
	}

	/** The certificate in PEM form, for curl --cacert. */
	public Path getCertificate() {
		return storeDir.resolve("standin-cert.pem");
	}

	/** Ends every session, so the next call with one gets INVALID_SESSION_ID. */
	public void expireSessions() {
		synchronized (org) {
			org.sessions.clear();
		}
	}

	private static Path defaultStoreDir() {
		String dir = System.getProperty("standin.storeDir");
		if (dir != null) {
			return Paths.get(dir);
		}
		return Files.isDirectory(Paths.get("stubs")) ? Paths.get("stubs", "target") : Paths.get("target");
	}

	/**
	 * Runs the stand-in until it is killed. Options: --port N (or -Dstandin.port, default 443),
	 * --data FILE (or -Dstandin.data, default the bundled org), --store-dir DIR (or
	 * -Dstandin.storeDir).
	 */
	public static void main(String[] args) throws Exception {
		String port = System.getProperty("standin.port", "443");
		String data = System.getProperty("standin.data");
		String dir = System.getProperty("standin.storeDir");
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--port":
				port = args[i + 1];
				break;
			case "--data":
				data = args[i + 1];
				break;
			case "--store-dir":
				dir = args[i + 1];
				break;
			default:
				throw new IllegalArgumentException("unknown option " + args[i]
						+ " (use --port N, --data FILE, --store-dir DIR)");
			}
		}
		StandIn s = start(Integer.parseInt(port), data == null ? null : Paths.get(data), dir == null ? null : Paths.get(dir));
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Stand-in for Salesforce (not the real service) on https://localhost:" + s.getPort() + "/");
		System.out.println("  data:        " + (data == null ? "bundled " + BUNDLED_DATA : data));
		System.out.println("  trust store: " + s.getTrustStore().toAbsolutePath() + " (PKCS12, password " + STORE_PASSWORD
				+ ")");
		System.out.println("  certificate: " + s.getCertificate().toAbsolutePath());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ certificate

	/** Loads the key store, making the self-signed certificate with keytool first when it is missing. */
	private static SSLContext sslContext(Path dir) throws IOException {
		char[] password = STORE_PASSWORD.toCharArray();
		Path keyStore = dir.resolve("standin-keystore.p12");
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			if (!Files.exists(keyStore) || !Files.exists(dir.resolve("standin-truststore.p12"))) {
				makeStores(dir);
			}
			try (InputStream in = Files.newInputStream(keyStore)) {
				ks.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			return ssl;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot set up TLS: " + e, e);
		}
	}

	private static void makeStores(Path dir) throws Exception {
		Files.createDirectories(dir);
		Path tmp = Files.createTempDirectory(dir, "stores");
		Path keyStore = tmp.resolve("keystore.p12");
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=localhost, O=Stand-in for Salesforce", "-ext",
				"SAN=dns:localhost,ip:127.0.0.1", "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass",
				STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		Certificate cert = ks.getCertificate("standin");
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("standin", cert);
		try (OutputStream out = Files.newOutputStream(tmp.resolve("truststore.p12"))) {
			trust.store(out, STORE_PASSWORD.toCharArray());
		}
		String pem = "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		Files.write(tmp.resolve("cert.pem"), pem.getBytes(StandardCharsets.US_ASCII));
		Files.move(tmp.resolve("truststore.p12"), dir.resolve("standin-truststore.p12"), StandardCopyOption.REPLACE_EXISTING);
		Files.move(tmp.resolve("cert.pem"), dir.resolve("standin-cert.pem"), StandardCopyOption.REPLACE_EXISTING);
		Files.move(keyStore, dir.resolve("standin-keystore.p12"), StandardCopyOption.REPLACE_EXISTING);
		Files.delete(tmp);
	}

	// ------------------------------------------------------------------ requests

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Headers h = ex.getRequestHeaders();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("gzip".equalsIgnoreCase(h.getFirst("Content-Encoding"))) {
				try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
					body = in.readAllBytes();
				}
			}
			String host = h.getFirst("Host");
			String base = "https://" + (host != null ? host : "localhost" + (getPort() == 443 ? "" : ":" + getPort()));
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			if (uri.getScheme() == null && uri.getRawAuthority() != null) {
				// a path that starts with "//", as the driver sends for analytics, reads as an authority
				path = "/" + uri.getRawAuthority() + path;
			}
			path = path.replaceAll("/{2,}", "/");
			String query = uri.getRawQuery();
			synchronized (org) {
				reply = route(ex.getRequestMethod(), path, query, h, body, base);
			}
		} catch (Exception e) {
			reply = new Reply(500, "text/plain; charset=UTF-8", "Stand-in error: " + e);
		}
		byte[] out = reply.body;
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip") && out.length > 0) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(out);
			}
			out = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Reply route(String method, String path, String query, Headers h, byte[] body, String base) throws Exception {
		List<String> segs = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			}
		}
		Map<String, String> params = form(query);
		String token = token(h);
		int n = segs.size();
		if (n >= 4 && segs.get(0).equals("services") && segs.get(1).equals("Soap") && method.equals("POST")) {
			Document doc;
			try {
				doc = Xml.parse(body);
			} catch (Exception e) {
				return new Reply(500, "text/xml; charset=utf-8", Xml.soapFault("soapenv:Client",
						"Unable to parse the request: " + e.getMessage(), null));
			}
			if (segs.get(2).equals("u")) {
				return partner.handle(doc, base, segs.get(3));
			}
			if (segs.get(2).equals("m")) {
				return metadata.handle(doc);
			}
		}
		if (n >= 3 && segs.get(0).equals("services") && segs.get(1).equals("async")) {
			String session = h.getFirst("X-SFDC-Session") != null ? h.getFirst("X-SFDC-Session") : token;
			return bulk.handle(method, segs.subList(3, n).toArray(new String[0]), segs.get(2), session,
					h.getFirst("Sforce-Enable-PKChunking"), body);
		}
		if (n == 3 && segs.get(0).equals("services") && segs.get(1).equals("oauth2")) {
			if (segs.get(2).equals("token") && method.equals("POST")) {
				return web.token(form(new String(body, StandardCharsets.UTF_8)), base);
			}
			if (segs.get(2).equals("userinfo")) {
				return web.userinfo(token, base);
			}
		}
		if (n >= 4 && segs.get(0).equals("services") && segs.get(1).equals("data") && segs.get(2).startsWith("v")) {
			String version = segs.get(2).substring(1);
			if (segs.get(3).equals("query") && n == 4) {
				return web.query(params.get("q"), token, version);
			}
			if (segs.get(3).equals("sobjects") && (n == 5 || n == 6)) {
				return web.sobjects(method, segs.get(4), n == 6 ? segs.get(5) : null, params, body, token,
						h.getFirst("Authorization"));
			}
			if (n >= 6 && segs.get(3).equals("analytics") && segs.get(4).equals("reports")
					&& ((n == 7 && segs.get(6).equals("describe")) || (n == 6 && query != null && query.contains("describe")))) {
				return web.describeReport(segs.get(5), token);
			}
		}
		if (n == 3 && segs.get(0).equals("id") && method.equals("GET")) {
			return web.identity(segs.get(1), segs.get(2), token, base);
		}
		if (n == 1 && web.isReport(segs.get(0))) {
			if (method.equals("POST")) {
				// The form carries the page's current values; values in the URL (the driver's
				// arguments) take precedence over them.
				form(new String(body, StandardCharsets.UTF_8)).forEach(params::putIfAbsent);
			}
			return web.report(segs.get(0), params, token);
		}
		return new Reply(404, "text/plain; charset=UTF-8", "Not found: " + method + " " + path);
	}

	/** Name and value pairs of a URL query or form body. */
	private static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				map.put(name, value);
			}
		}
		return map;
	}

	/** The session or access token of a REST request: Bearer or OAuth header, session header or sid cookie. */
	private static String token(Headers h) {
		String auth = h.getFirst("Authorization");
		if (auth != null && (auth.startsWith("Bearer ") || auth.startsWith("OAuth "))) {
			return auth.substring(auth.indexOf(' ') + 1).trim();
		}
		if (h.getFirst("X-SFDC-Session") != null) {
			return h.getFirst("X-SFDC-Session");
		}
		if (h.getFirst("access+token") != null) {
			return h.getFirst("access+token");
		}
		String cookie = h.getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				if (c.trim().startsWith("sid=")) {
					return c.trim().substring(4);
				}
			}
		}
		return null;
	}
}
