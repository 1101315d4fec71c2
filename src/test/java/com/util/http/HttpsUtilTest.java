/*
 * Creates fresh key pairs and trust stores with keytool, then starts an HTTPS server on a free
 * loopback port that rejects clients without a trusted certificate. Each test builds an HttpsUtil
 * with the client key store and a trust store that holds the server's certificate. A successful
 * fetch returns the body; every failure, whether a bad status, a wrong password, no client key or
 * no listener, shows up as null.
 */
package com.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/**
 * Runs HttpsUtil against the JDK's HttpsServer on loopback, which asks for a client certificate.
 * The key and trust stores are made with keytool.
 */
public class HttpsUtilTest {
	private static final String BODY = "你好, https";
	private static final String PASSWORD = "secret";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HttpsServer server;
	private static int port;

	private static File store(String name) {
		return new File(folder.getRoot(), name + ".jks");
	}

	/**
	 * Runs the JDK's own keytool inside the temporary folder, so its relative store names land
	 * there. The output is inherited so errors stay visible, and any non-zero exit fails the
	 * setup.
	 */
	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	/**
	 * Each side's certificate is exported and imported into the other side's trust store, so the
	 * server's certificate ends up in clienttrust and the client's in servertrust. The
	 * certificates are valid for 2 days.
	 */
	private static void makeKeys(String alias, String dname, String trustStore) throws Exception {
		keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", dname, "-validity", "2",
				"-storetype", "JKS", "-keystore", alias + ".jks", "-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-alias", alias, "-keystore", alias + ".jks", "-storepass", PASSWORD, "-file", alias + ".cer");
		keytool("-importcert", "-noprompt", "-alias", alias, "-file", alias + ".cer",
				"-storetype", "JKS", "-keystore", trustStore + ".jks", "-storepass", PASSWORD);
	}

	private static KeyStore load(String name) throws Exception {
		KeyStore ks = KeyStore.getInstance("jks");
		FileInputStream fis = new FileInputStream(store(name));
		ks.load(fis, PASSWORD.toCharArray());
		fis.close();
		return ks;
	}

	@BeforeClass
	public static void start() throws Exception {
		// CN=localhost matches the host in the test URLs, so the server certificate passes a host
		// name check.
		makeKeys("server", "CN=localhost", "clienttrust");
		makeKeys("client", "CN=client", "servertrust");

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load("server"), PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(load("servertrust"));
		SSLContext context = SSLContext.getInstance("TLS");
		// The server presents its own key and accepts only certificates found in servertrust; a
		// null random source means the default one.
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 picks a free port, and backlog 0 leaves the queue length to the system default.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context) {
			public void configure(HttpsParameters params) {
				SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
				// Requiring client auth makes the handshake fail for any client that presents no
				// certificate trusted by servertrust.
				ssl.setNeedClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		// Paths other than /ok get the server's own 404.
		server.createContext("/ok", exchange -> {
			byte[] body = BODY.getBytes("UTF-8");
			// The length is sent up front, so the byte count must be the UTF-8 length, not the
			// character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static HttpsUtil https(String url, int defaultPort, String keystorePassword) {
		// Only the URL, the default port and the client key store password change between calls.
		return new HttpsUtil(url, defaultPort, "UTF-8", store("client"), keystorePassword, store("clienttrust"), PASSWORD);
	}

	@Test
	public void fetchesWithClientKey() throws Exception {
		// The port is given in the URL here, so the default port 443 is not used.
		assertEquals(BODY, https("https://localhost:" + port + "/ok", 443, PASSWORD).getResponseString());

		// The URL has no port here, so the default port argument supplies the server's port.
		InputStream is = https("https://localhost/ok", port, PASSWORD).getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b;
		while ((b = is.read()) != -1) {
			baos.write(b);
		}
		is.close();
		assertEquals(BODY, baos.toString("UTF-8"));
	}

	@Test
	public void givesNullOnErrors() throws Exception {
		// The server answers this path with 404, which gives null rather than the error page.
		assertNull(https("https://localhost:" + port + "/missing", 443, PASSWORD).getResponseString());
		// A wrong key store password means no client key can be loaded, so the result is null.
		assertNull(https("https://localhost:" + port + "/ok", 443, "wrong").getResponseString());
		// No client key is presented without a keystore, or when its key password is not the store's.
		assertNull(new HttpsUtil("https://localhost:" + port + "/ok", 443, "UTF-8", null, null, store("clienttrust"), PASSWORD).getResponseString());
		// The key password differs from the store password, so using the store password cannot
		// unlock the key.
		keytool("-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=other", "-validity", "2",
				"-storetype", "JKS", "-keystore", "other.jks", "-storepass", PASSWORD, "-keypass", "other" + PASSWORD);
		assertNull(new HttpsUtil("https://localhost:" + port + "/ok", 443, "UTF-8", store("other"), PASSWORD, store("clienttrust"), PASSWORD).getResponseString());

		// Binding and then closing a socket yields a loopback port with no listener, so the
		// connection attempt fails.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int closed = socket.getLocalPort();
		socket.close();
		assertNull(https("https://localhost:" + closed + "/ok", 443, PASSWORD).getResponseString());
	}
}
