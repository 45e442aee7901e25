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
	char[] PW = {'p'};
	ServerSocket http, tls;
	KeyPair sk;
	X509Certificate srv, cli;
	String base;

	X509Certificate cert(String s, long end) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=srv"),
			java.math.BigInteger.ONE, new Date(0), new Date(end), new X500Name("CN=" + s), sk.getPublic())
			.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(7, "127.0.0.1")))
			.build(new JcaContentSignerBuilder("SHA256withECDSA").build(sk.getPrivate())));
	}

	KeyStore p12(X509Certificate c) throws Exception {
		var s = KeyStore.getInstance("PKCS12");
		s.load(null);
		s.setKeyEntry("k", sk.getPrivate(), PW, new X509Certificate[]{c});
		return s;
	}

	Object last(String name) {
		var l = NativeCore.argsOf(name);
		var a = l.get(l.size() - 1);
		return a[a.length - 1];
	}

	HTTPConnectionImpl c(String url, String method) {
		NativeCore.calls.clear();
		var c = HTTPConnectionImpl.create(7, url, method);
		c.setTimeout(9000);
		return c;
	}

	void go(HTTPConnectionImpl c) {
		c.sendRequest(null, null, false, false, null, null);
	}

	NativeFileInputStream file() throws IOException {
		var f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f");
		java.nio.file.Files.writeString(f.toPath(), "a".repeat(3000));
		return new NativeFileInputStream(f.getPath());
	}

	static String ntlm(String a) {
		var no = "WWW-Authenticate: NTLM\r\nWWW-Authenticate: Negotiate\r\n";
		if (a == null) return no;
		var s = a.split(" ");
		var m = Base64.getDecoder().decode(s[1]);
		var b = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
		if (m[8] == 1) return "WWW-Authenticate: " + s[0] + " TlRMTVNTUAACAAAAAAAAAAAAAAAAAIAABQAAAAAAAAAAAAAAAAAAAAoACgAwAAAAAgAGAEQATwBNAAAAAAA=\r\n";
		int off = 64;
		for (int f = 12; f < 52; off += b.getShort(f), f += 8)
			if (b.getShort(f) != b.getShort(f + 2) || b.getInt(f + 4) != off) return no;
		return new String(m, 0, 9).equals("NTLMSSP\0\3") && off == m.length && new String(m, b.getInt(32), 6).equals("D\0O\0M\0") ? "" : no;
	}

	ServerSocket serve(ServerSocket ss) {
		new Thread(() -> {
			while (!ss.isClosed()) try (var s = ss.accept()) {
				var in = new DataInputStream(s.getInputStream());
				String l, p = in.readLine().split(" ")[1], a = null, h = "";
				int n = 0, k = p.startsWith("/r?") ? p.charAt(3) - '0' : 0;
				while (!(l = in.readLine()).isEmpty()) {
					if (l.startsWith("Auth")) a = l.substring(15);
					if (l.startsWith("Content-L")) n = Integer.parseInt(l.substring(16));
				}
				if (k > 0) h = "Location: " + base + "/r?" + (k - 1) + "\r\n";
				if (p.equals("/b") && !"Basic dTpw".equals(a)) h = "WWW-Authenticate: Basic\r\n";
				if (p.equals("/n")) h = ntlm(a);
				if (p.equals("/s")) Thread.sleep(600);
				int code = h.startsWith("W") ? 401 : k > 0 ? 301 + k % 2 : 200;
				if (s instanceof SSLSocket) try { h = "P: " + ((SSLSocket) s).getSession().getPeerPrincipal() + "\r\n"; } catch (IOException e) {}
				s.getOutputStream().write(("HTTP/1.0 " + code + " X\r\nContent-Length: " + n + "\r\n" + h
					+ "\r\n" + new String(in.readNBytes(n))).getBytes());
			} catch (Exception e) {}
		}).start();
		return ss;
	}

	@Before
	public void up() throws Exception {
		sk = KeyPairGenerator.getInstance("EC").generateKeyPair();
		srv = cert("srv", 1L << 42);
		cli = cert("cli", 1L << 42);
		var lo = InetAddress.getByName("127.0.0.1");
		base = "http://127.0.0.1:" + serve(http = new ServerSocket(0, 9, lo)).getLocalPort();
		var ks = p12(srv);
		var kf = KeyManagerFactory.getInstance("SunX509");
		kf.init(ks, PW);
		var tf = TrustManagerFactory.getInstance("PKIX");
		tf.init(ks);
		var ctx = SSLContext.getInstance("TLS");
		ctx.init(kf.getKeyManagers(), tf.getTrustManagers(), null);
		((SSLServerSocket) serve(tls = ctx.getServerSocketFactory().createServerSocket(0, 9, lo))).setWantClientAuth(true);
	}

	@After
	public void down() throws IOException {
		http.close();
		tls.close();
	}

	@Test
	public void bodiesReachCore() throws Exception {
		for (int n : new int[]{0, 10, 5000, 3000}) {
			var c = c(base, n == 0 ? "GET" : "POST");
			if (n == 3000) c.setBodyFromFile(file(), n);
			else if (n > 0) c.setBody("a".repeat(n).getBytes());
			go(c);
			String got = "";
			for (Object[] w : NativeCore.argsOf("NativeWriteResult")) got += new String((byte[]) w[1]);
			assertEquals("a".repeat(n), got);
			assertEquals(200, last("NativeResultStatus"));
			assertEquals("Content-Length: " + n, last("NativeAddResponseHeader"));
		}
	}

	@Test
	public void redirectsUpToLimit() {
		for (int[] k : new int[][]{{0, 3, 302}, {1, 3, 301}, {-1, 5, 200}}) {
			var c = c(base + "/r?" + k[1], "GET");
			c.setRedirectsNum(k[0]);
			go(c);
			assertEquals(k[2], last("NativeResultStatus"));
		}
	}

	@Test
	public void basicNtlmNegotiate() throws Exception {
		for (int m : new int[]{1, 8, 4}) {
			var c = c(base + (m == 1 ? "/b" : "/n"), "POST");
			c.setAuth(m, 0, "u", "p");
			c.setBodyFromFile(file(), 3000);
			go(c);
			assertEquals(200, last("NativeResultStatus"));
			assertEquals(m, last("NativeSetEffectiveAuth"));
		}
	}

	@Test
	public void httpsTrustAndClientCert() throws Exception {
		var u = "https://127.0.0.1:" + tls.getLocalPort();
		byte[][][] certs = {null, null, {srv.getEncoded()}, {cli.getEncoded()}};
		for (int i = 0; i < 4; i++) {
			c(i == 0 ? u.replace("127.0.0.1", "localhost") : u, "GET").sendRequest(null, null, false, i == 0, certs[i], null);
			assertEquals(i % 2 == 0 ? 200 : 60, last(i % 2 == 0 ? "NativeResultStatus" : "NativeError"));
		}
		var o = new ByteArrayOutputStream();
		p12(cli).store(o, PW);
		c(u, "GET").sendRequest(o.toByteArray(), "p", false, true, null, null);
		var l = NativeCore.calls.toString();
		assertTrue(l.contains("P: CN=cli") && l.contains("Certificate[7, "));
	}

	@Test
	public void errorTypes() throws Exception {
		var c = c(base + "/s", "GET");
		c.setTimeout(200);
		go(c);
		assertEquals(28, last("NativeError"));
		http.close();
		go(c(base, "GET"));
		assertEquals(7, last("NativeError"));
	}

	@Test
	public void clearCookies() {
		var m = CookieManager.getInstance();
		m.setCookie(base, "a=1");
		HTTPConnectionImpl.clearCookies();
		assertNull(m.getCookie(base));
	}

	@Test
	public void validateChainCodes() throws Exception {
		CryptoStore.getKeyStore("ca").setCertificateEntry("r", srv);
		var v = new CertificateValidator("ca");
		X509Certificate[] ch = {cli}, old = {cert("old", 9000000)};
		assertArrayEquals(new int[]{0, 1, 3, 0, 2, 2}, new int[]{v.validateChain(ch, false, false, true),
			v.validateChain(ch, false, false, false), v.validateChain(ch, false, true, true), v.validateChain(old, true, false, true),
			v.validateChain(old, false, false, true), new CertificateValidator("none").validateChain(ch, false, false, true)});
	}
}
