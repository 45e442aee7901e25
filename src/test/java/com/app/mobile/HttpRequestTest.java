package com.app.mobile;

import static org.junit.Assert.*;

import android.webkit.CookieManager;
import java.io.*;
import java.net.*;
import java.nio.*;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import javax.net.ssl.*;
import nativecore.NativeCore;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.jcajce.*;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.*;
import org.robolectric.*;

// Raw servers: JDK's HttpServer renames WWW-Authenticate
@org.junit.runner.RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	char[] keyStorePassword = {'p'};
	ServerSocket httpServer, tlsServer;
	/**
	 * One EC key pair, made anew for each test, signs and is certified by nearly every certificate
	 * here; only explicitCertificateMustSignTheChain adds a second pair.
	 */
	KeyPair keys;
	X509Certificate serverCertificate, clientCertificate;
	String baseUrl;

	/**
	 * Issues a certificate for keys under issuer CN=srv and signs it with keys itself, so every
	 * certificate made this way verifies against the server certificate's public key.
	 */
	X509Certificate certificate(String subject, long notAfter) throws Exception {
		return certificate(subject, notAfter, keys, "srv", keys);
	}

	X509Certificate certificate(String subject, long notAfter, KeyPair subjectKeys, String issuer, KeyPair issuerKeys) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer),
			java.math.BigInteger.ONE, new Date(0), new Date(notAfter), new X500Name("CN=" + subject), subjectKeys.getPublic())
			.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(7, "127.0.0.1")))
			.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKeys.getPrivate())));
	}

	/**
	 * Holds a single key entry under alias k with the private key of keys, so the first
	 * certificate of the chain must certify that key's public half.
	 */
	KeyStore keyStore(X509Certificate... chain) throws Exception {
		var store = KeyStore.getInstance("PKCS12");
		store.load(null);
		store.setKeyEntry("k", keys.getPrivate(), keyStorePassword, chain);
		return store;
	}

	/**
	 * Takes the last argument of the latest recorded call with that name; if no such call exists,
	 * calls.get(-1) throws IndexOutOfBoundsException and the test fails.
	 */
	Object lastArgument(String name) {
		var calls = NativeCore.argsOf(name);
		var arguments = calls.get(calls.size() - 1);
		return arguments[arguments.length - 1];
	}

	HTTPConnectionImpl request(String url, String method) {
		// Clearing first means the calls checked afterwards belong to this request alone.
		NativeCore.calls.clear();
		var connection = HTTPConnectionImpl.create(7, url, method);
		connection.setTimeout(9000);
		return connection;
	}

	void send(HTTPConnectionImpl connection) {
		connection.sendRequest(null, null, false, false, null, null);
	}

	/**
	 * Writes 3000 bytes of a into the file f in the app's files directory, rewriting it on each
	 * call, and opens it as a native file stream so a body can come from a file.
	 */
	NativeFileInputStream bodyFile() throws IOException {
		var file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f");
		java.nio.file.Files.writeString(file.toPath(), "a".repeat(3000));
		return new NativeFileInputStream(file.getPath());
	}

	/**
	 * Plays the server side of an NTLM handshake for /n. With no Authorization header it offers
	 * both NTLM and Negotiate. A Type 1 message (byte 8 is 1) gets a fixed Type 2 challenge under
	 * the scheme the client used. Any other message must be a Type 3 whose buffers lie end to end
	 * from byte 64 and whose domain is DOM in UTF-16LE; that returns an empty string, so no
	 * challenge is sent and serve answers 200.
	 */
	static String ntlmChallenge(String authorization) {
		var challenges = "WWW-Authenticate: NTLM\r\nWWW-Authenticate: Negotiate\r\n";
		if (authorization == null) return challenges;
		var parts = authorization.split(" ");
		var message = Base64.getDecoder().decode(parts[1]);
		var fields = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
		if (message[8] == 1) return "WWW-Authenticate: " + parts[0] + " TlRMTVNTUAACAAAAAAAAAAAAAAAAAIAABQAAAAAAAAAAAAAAAAAAAAoACgAwAAAAAgAGAEQATwBNAAAAAAA=\r\n";
		// Walks the descriptors at 12, 20, 28, 36 and 44, each a 2-byte length, 2-byte maximum and
		// 4-byte offset. Each length must equal its maximum and each offset the running total. For
		// example, lengths 24, 24, 6, 2, 4 need offsets 64, 88, 112, 118, 120 and a 124-byte
		// message; any gap or overlap sends the challenges again.
		int offset = 64;
		for (int field = 12; field < 52; offset += fields.getShort(field), field += 8)
			if (fields.getShort(field) != fields.getShort(field + 2) || fields.getInt(field + 4) != offset) return challenges;
		// The descriptor at 28 is the domain, so its offset at 32 locates the 6 bytes compared
		// with DOM.
		return new String(message, 0, 9).equals("NTLMSSP\0\3") && offset == message.length && new String(message, fields.getInt(32), 6).equals("D\0O\0M\0") ? "" : challenges;
	}

	/**
	 * Answers connections one at a time on a background thread until the socket closes, with one
	 * HTTP/1.0 exchange per connection. Every exception is swallowed, including the one accept
	 * throws when tearDown closes the socket, and the loop then checks isClosed.
	 */
	ServerSocket serve(ServerSocket server) {
		new Thread(() -> {
			while (!server.isClosed()) try (var socket = server.accept()) {
				var input = new DataInputStream(socket.getInputStream());
				String line, path = input.readLine().split(" ")[1], authorization = null, headers = "", echoed = "";
				// For /r?n the digit n gives the redirects still to make, e.g. /r?3 gives 3.
				int length = 0, redirects = path.startsWith("/r?") ? path.charAt(3) - '0' : 0;
				while (!(line = input.readLine()).isEmpty()) {
					// The prefixes match Authorization: and Content-Length:, and cutting 15 and 16
					// characters leaves their values. Only the last X- header is kept for echoing.
					if (line.startsWith("Auth")) authorization = line.substring(15);
					if (line.startsWith("Content-L")) length = Integer.parseInt(line.substring(16));
					if (line.startsWith("X-")) echoed = line + "\r\n";
				}
				// An odd count redirects with 302 to an absolute URL and an even count with 301 to
				// a relative one, each to /r?(n-1). So /r?3 goes 302 to baseUrl/r?2, then 301 to
				// /r?1, then 302 to /r?0, which answers 200.
				if (redirects > 0) headers = "Location: " + (redirects % 2 == 0 ? "" : baseUrl) + "/r?" + (redirects - 1) + "\r\n";
				if (path.equals("/b") && !"Basic dTpw".equals(authorization)) headers = "WWW-Authenticate: Basic\r\n";
				if (path.equals("/n")) headers = ntlmChallenge(authorization);
				if (path.equals("/s")) Thread.sleep(600);
				// A header beginning with W is a WWW-Authenticate challenge and gives 401.
				int code = headers.startsWith("W") ? 401 : redirects > 0 ? 301 + redirects % 2 : 200;
				// On TLS, a presented client certificate replaces the headers with its subject.
				// Without one, getPeerPrincipal throws SSLPeerUnverifiedException, an IOException,
				// and the headers stay. The status was already chosen.
				if (socket instanceof SSLSocket) try { headers = "P: " + ((SSLSocket) socket).getSession().getPeerPrincipal() + "\r\n"; } catch (IOException e) {}
				// Sends the request body back with the same Content-Length, so what the client
				// receives shows what it sent.
				socket.getOutputStream().write(("HTTP/1.0 " + code + " X\r\nContent-Length: " + length + "\r\n" + headers + echoed
					+ "\r\n" + new String(input.readNBytes(length))).getBytes());
			} catch (Exception e) {}
		}).start();
		return server;
	}

	/**
	 * The same store gives the server its key and chain and serves as trust material for client
	 * certificates. setWantClientAuth asks for a client certificate without requiring one.
	 */
	ServerSocket startTlsServer(X509Certificate... chain) throws Exception {
		var store = keyStore(chain);
		var keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(store, keyStorePassword);
		var trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(store);
		var context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		var server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 9, InetAddress.getByName("127.0.0.1"));
		server.setWantClientAuth(true);
		return serve(server);
	}

	@Before
	public void setUp() throws Exception {
		keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
		// Both certificates are issued by CN=srv and signed by keys, so the server certificate
		// chains the client one.
		serverCertificate = certificate("srv", 1L << 42);
		clientCertificate = certificate("cli", 1L << 42);
		baseUrl = "http://127.0.0.1:" + serve(httpServer = new ServerSocket(0, 9, InetAddress.getByName("127.0.0.1"))).getLocalPort();
		tlsServer = startTlsServer(serverCertificate);
	}

	@After
	public void tearDown() throws IOException {
		// Closing the sockets ends the serve loops; closing httpServer again after errorTypes has
		// closed it has no effect.
		httpServer.close();
		tlsServer.close();
	}

	@Test
	public void bodiesReachCore() throws Exception {
		// Length 0 sends a bodiless GET, 10 and 5000 send byte-array bodies, and 3000 sends the
		// file. Each body must come back whole, possibly split over several NativeWriteResult
		// calls, with Content-Length as the last response header.
		for (int length : new int[]{0, 10, 5000, 3000}) {
			var connection = request(baseUrl, length == 0 ? "GET" : "POST");
			if (length == 3000) connection.setBodyFromFile(bodyFile(), length);
			else if (length > 0) connection.setBody("a".repeat(length).getBytes());
			send(connection);
			String received = "";
			for (Object[] write : NativeCore.argsOf("NativeWriteResult")) received += new String((byte[]) write[1]);
			assertEquals("a".repeat(length), received);
			assertEquals(200, lastArgument("NativeResultStatus"));
			assertEquals("Content-Length: " + length, lastArgument("NativeAddResponseHeader"));
		}
	}

	@Test
	public void redirectsUpToLimit() {
		// Each row holds limit, hops and expected status. Limit 0 stops at the first 302 from
		// /r?3, limit 1 follows one hop and stops at the 301 from /r?2, and -1 follows all five
		// hops of /r?5 to the final 200.
		for (int[] limitHopsStatus : new int[][]{{0, 3, 302}, {1, 3, 301}, {-1, 5, 200}}) {
			var connection = request(baseUrl + "/r?" + limitHopsStatus[1], "GET");
			connection.setRedirectsNum(limitHopsStatus[0]);
			send(connection);
			assertEquals(limitHopsStatus[2], lastArgument("NativeResultStatus"));
		}
	}

	@Test
	public void lastAllowedRedirectCarriesHeaderAndBody() {
		// Limit 2 follows /r?3 to /r?2 and /r?1 and stops at the latter's 302; the echoed X-Caller
		// header and body show both were still sent on that third request.
		var connection = request(baseUrl + "/r?3", "POST");
		connection.setRedirectsNum(2);
		connection.addRequestHeader("X-Caller", "app");
		connection.setBody("body".getBytes());
		send(connection);
		assertEquals(302, lastArgument("NativeResultStatus"));
		assertTrue(NativeCore.calls.toString().contains("X-Caller: app"));
		assertEquals("body", new String((byte[]) NativeCore.argsOf("NativeWriteResult").get(0)[1]));
	}

	@Test
	public void basicNtlmNegotiate() throws Exception {
		// Method 1 meets Basic on /b, and 8 and 4 meet the NTLM handshake on /n. Each must end in
		// 200 and be reported back as the effective method.
		for (int method : new int[]{1, 8, 4}) {
			var connection = request(baseUrl + (method == 1 ? "/b" : "/n"), "POST");
			connection.setAuth(method, 0, "u", "p");
			connection.setBodyFromFile(bodyFile(), 3000);
			send(connection);
			assertEquals(200, lastArgument("NativeResultStatus"));
			assertEquals(method, lastArgument("NativeSetEffectiveAuth"));
		}
	}

	@Test
	public void httpsTrustAndClientCert() throws Exception {
		var url = "https://127.0.0.1:" + tlsServer.getLocalPort();
		// Case 0 asks for localhost, which the certificate's address does not match, with the
		// fourth argument true and no certificates, and gets 200. Cases 1 and 3 give no
		// certificates or only the client one and fail with 60, while case 2 gives the server
		// certificate and succeeds.
		byte[][][] certificates = {null, null, {serverCertificate.getEncoded()}, {clientCertificate.getEncoded()}};
		for (int i = 0; i < 4; i++) {
			request(i == 0 ? url.replace("127.0.0.1", "localhost") : url, "GET").sendRequest(null, null, false, i == 0, certificates[i], null);
			assertEquals(i % 2 == 0 ? 200 : 60, lastArgument(i % 2 == 0 ? "NativeResultStatus" : "NativeError"));
		}
		// Sends a PKCS12 store with the client key and certificate, saved under password p, as the
		// client identity; the server's P: header carries CN=cli into the recorded calls.
		var clientKeyStore = new ByteArrayOutputStream();
		keyStore(clientCertificate).store(clientKeyStore, keyStorePassword);
		request(url, "GET").sendRequest(clientKeyStore.toByteArray(), "p", false, true, null, null);
		var calls = NativeCore.calls.toString();
		assertTrue(calls.contains("P: CN=cli") && calls.contains("Certificate[7, "));
	}

	@Test
	public void explicitCertificateMustSignTheChain() throws Exception {
		// Both servers present a site certificate plus the root. The real site certificate is
		// signed by the root, while the forged one names the root as issuer but is signed by keys.
		// With only the root given to trust, the first must succeed and the second fail with 60.
		var rootKeys = KeyPairGenerator.getInstance("EC").generateKeyPair();
		var root = certificate("root", 1L << 42, rootKeys, "root", rootKeys);
		byte[][] givenCertificates = {root.getEncoded()};
		try (var realServer = startTlsServer(certificate("site", 1L << 42, keys, "root", rootKeys), root);
				var forgedServer = startTlsServer(certificate("site", 1L << 42, keys, "root", keys), root)) {
			request("https://127.0.0.1:" + realServer.getLocalPort(), "GET").sendRequest(null, null, false, false, givenCertificates, null);
			assertEquals(200, lastArgument("NativeResultStatus"));
			request("https://127.0.0.1:" + forgedServer.getLocalPort(), "GET").sendRequest(null, null, false, false, givenCertificates, null);
			assertEquals(60, lastArgument("NativeError"));
		}
	}

	@Test
	public void errorTypes() throws Exception {
		// /s answers after 600 ms, past the 200 ms timeout, giving error 28; once httpServer is
		// closed the connection is refused, giving 7.
		var connection = request(baseUrl + "/s", "GET");
		connection.setTimeout(200);
		send(connection);
		assertEquals(28, lastArgument("NativeError"));
		httpServer.close();
		send(request(baseUrl, "GET"));
		assertEquals(7, lastArgument("NativeError"));
	}

	@Test
	public void clearCookies() {
		// Clearing through HTTPConnectionImpl must empty the WebView cookie store.
		var cookies = CookieManager.getInstance();
		cookies.setCookie(baseUrl, "a=1");
		HTTPConnectionImpl.clearCookies();
		assertNull(cookies.getCookie(baseUrl));
	}

	@Test
	public void validateChainCodes() throws Exception {
		// The ca store trusts serverCertificate, which signed clientCertificate. The client chain
		// with false, false, true gives 0; a false last argument gives 1, and a true third gives
		// 3. The expired chain (notAfter 9000000 ms after the epoch) gives 0 with a true second
		// argument and 2 without. A validator over the store named none gives 2.
		CryptoStore.getKeyStore("ca").setCertificateEntry("r", serverCertificate);
		var validator = new CertificateValidator("ca");
		X509Certificate[] chain = {clientCertificate}, expiredChain = {certificate("old", 9000000)};
		assertArrayEquals(new int[]{0, 1, 3, 0, 2, 2}, new int[]{validator.validateChain(chain, false, false, true),
			validator.validateChain(chain, false, false, false), validator.validateChain(chain, false, true, true), validator.validateChain(expiredChain, true, false, true),
			validator.validateChain(expiredChain, false, false, true), new CertificateValidator("none").validateChain(chain, false, false, true)});
	}
}
