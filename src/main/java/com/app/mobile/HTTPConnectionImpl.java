/*
 * Drives one HTTP or HTTPS request for native code identified by nativeHandle. Callers build an
 * instance with create, set the body, headers, credentials, redirect limit and timeout, then call
 * sendRequest, after which the connection is disconnected and further calls do nothing.
 * sendRequest loops over attempts. Each attempt applies settings, adds an Authorization header,
 * installs a cached TLS socket factory and writes the body, then reacts to I/O errors, 401
 * challenges and 301/302 redirects by reopening the connection. The final status, headers and body
 * go to native callbacks, and failures go through reportException. All instances share the TLS
 * factory cache and the transfer buffer guarded by streamLock.
 */
package com.app.mobile;

import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;

public class HTTPConnectionImpl {

	// Parameter byte-buffer encoding (little-endian)
	public static long readInt64(ByteArrayInputStream stream) throws IOException {
		// The first call is evaluated first and gives the low 32 bits, masked so its sign does not
		// spread into the high word; e.g. bytes 01 00 00 00 02 00 00 00 give 0x0000000200000001.
		return (long)readInt32(stream) & 0xFFFFFFFFL | (long)readInt32(stream)<<32;		
	}
	public static int readInt32(ByteArrayInputStream stream) throws IOException {
		// Each readUInt16 returns 0..65535, so the second, shifted 16 left, can set the sign bit;
		// bytes FF FF FF FF give -1.
		return readUInt16(stream) | readUInt16(stream)<<16;		
	}
	public static int readUInt16(ByteArrayInputStream stream) throws IOException {
		int b0 = stream.read(), b1 = stream.read();
		// read returns -1 at end of data, so a message shorter than the layout being read fails
		// here with IOException.
		if (b0 == -1 || b1 == -1)
			throw new IOException();
		return b0 | b1<<8;
	}
	public static void writeUInt16(ByteArrayOutputStream stream, int value) throws IOException {
		// Only the low 16 bits are written, low byte first; the masks also strip the sign
		// extension of the short values passed by writeInt32, so (short)0xFFFF, which is -1, still
		// writes FF FF.
		stream.write(value & 0xFF);
		stream.write(value>>8 & 0xFF);
	}
	public static void writeInt32(ByteArrayOutputStream stream, int value) throws IOException {
		// Example: 0x12345678 is written as 78 56 34 12.
		writeUInt16(stream, (short)(value & 0xFFFF));
		writeUInt16(stream, (short)(value>>16 & 0xFFFF));
	}
	/**
	 * Concatenates fields in order, with each size fixed by the boxed type: a plain int literal
	 * such as 0 is an Integer and takes 4 bytes, 0L takes 8, a short cast takes 2, byte arrays are
	 * copied raw and Strings become UTF-16LE with no length or terminator.
	 */
	public static byte[] encodeFields(Object... fields) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			for (Object field : fields) {
				if (field instanceof byte[]) {
					stream.write((byte[])field);
				} else if (field instanceof Short) {
					writeUInt16(stream, (short)field);
				} else if (field instanceof Integer) {
					writeInt32(stream, (int)field);
				} else if (field instanceof Long) {
					writeInt32(stream, (int) ((long) field & 0xFFFFFFFFL));
					writeInt32(stream, (int) ((long) field >> 32 & 0xFFFFFFFFL));					
				} else if (field instanceof String) {
					stream.write(((String)field).getBytes(StandardCharsets.UTF_16LE));
				} else {
					// Any other type, null included, aborts encoding with an unchecked exception.
					throw new RuntimeException();
				}
			}
			stream.close();
		} catch (IOException e) {}
		return stream.toByteArray();
	}	
	
	/**
	 * Callbacks into native code, each given the handle this instance was created with;
	 * buildNtlmAuthorization passes NativeCalcMD4 a 16-byte out array and uses its contents as an
	 * HMAC key.
	 */
	public static native void NativeAddResponseHeader(long nativeHandle, String headerLine);
	public static native void NativeCalcMD4(byte[] data, byte[] out);
	public static native int NativeChooseClientCertificate(long nativeHandle, byte[][] data);
	public static native void NativeError(long nativeHandle, String e, int errorType);
	public static native void NativeResultStatus(long nativeHandle, int statusCode);
	public static native void NativeSetEffectiveAuth(long nativeHandle, int effectiveAuth);
	public static native boolean NativeWriteResult(long nativeHandle, byte[] buffer, int count);
	
	/**
	 * Turns any failure into one NativeError call. The text falls back from localized message to
	 * message to toString, so it is not null, and the code is picked by exception class, with 90
	 * for anything not listed.
	 */
	public final void reportException(Exception e) {
		String errorText = e.getLocalizedMessage();
		if (errorText == null)
			errorText = e.getMessage();
		if (errorText == null)
			errorText = e.toString();
		int errorType = 90;
		// This test comes first, so SocketTimeoutException, a subclass of InterruptedIOException,
		// gets this code.
		if (e instanceof InterruptedIOException)
			errorType = 28;
		else if (e instanceof ConnectException || e instanceof UnknownHostException)
			errorType = 7;
		else if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException)
			errorType = 60;
		NativeError(nativeHandle, errorText, errorType);
	}

	/**
	 * Replaces the current connection with a fresh one for url before a retry. With
	 * textualResponse true, the pending body is read and discarded first from the input stream, or
	 * from the error stream for a non-2xx status. The new connection has no method, headers or
	 * timeouts; sendRequest's loop applies them again before the next attempt.
	 */
	public final void reopenConnection(String url, boolean textualResponse) {
		try {
			if (textualResponse) {
				// Read all response data before the connection is dropped
				InputStream stream = null;
				int resultStatus = connection.getResponseCode();
				try {
					try {
						stream = connection.getInputStream();
					} catch (IOException e) {
						if (resultStatus < 200 || resultStatus > 299) {
							stream = connection.getErrorStream();
						}
					}
					if (stream != null) {
						// Draining fills the shared transferBuffer, so it holds streamLock like
						// every other user of that buffer.
						synchronized (streamLock) {
							while ((stream.read(transferBuffer)) != -1)
								;
						}
					}
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {}
					}
				}
			}
			// Start again with a new connection
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			openConnection(url);
			// We must provide request body again.
			if (bodyStream != null) {
				// The previous attempt consumed the body, so it is rewound with reset. Bodies
				// whose available size is under 1024 bytes keep the default buffered mode, the
				// same threshold as setBody and setBodyFromFile.
				connection.setDoOutput(true);
				bodyStream.reset();
				long bodySize = bodyStream.available();
				if (bodySize >= 1024)
					connection.setFixedLengthStreamingMode(bodySize);
			}
		} catch (Throwable e) {
			// Any Throwable, checked ones included, leaves unchanged through sneakyThrow.
			throw sneakyThrow(e);
		}
	}

	public final boolean followRedirect() {
		try {
			if (redirectsLeft == 0)
				return false;
			int resultStatus = connection.getResponseCode();
			if (resultStatus == HttpURLConnection.HTTP_MOVED_PERM || resultStatus == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newLocation = connection.getHeaderField("Location");
				if (newLocation != null && newLocation.length() > 0) {
					reopenConnection(new URL(connection.getURL(), newLocation).toString(), true);
					// A negative count means no limit
					if (redirectsLeft > 0)
						redirectsLeft -= 1;
					// The caller's continue redirect then starts a fresh requestState and retry
					// count for the new hop.
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * authMethod and allowedAuthMethods are bit masks; only these two values are named, and the
	 * other bits are tested with literal masks below.
	 */
	private static final int AUTH_METHOD_NONE = 0x0;
	private static final int AUTH_METHOD_BASIC = 0x1;
	
	/**
	 * Returns true when the connection was reopened for another authentication step, false when
	 * the response is final. requestState[0] carries state between steps of one hop: null at
	 * first, this after a Basic retry, or the NtlmChallengeState that addAuthorizationHeader turns
	 * into the next message.
	 */
	public final boolean handleAuthChallenge(Object[] requestState) {
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED || allowedAuthMethods == AUTH_METHOD_NONE)
				return false;
				
			boolean methodChosenNow = true;		// The authentication method is chosen by this response
			// A method preset through setAuth skips this scan. Otherwise the first header line
			// whose scheme, the text before the first space, matches an allowed method wins.
			if (authMethod == AUTH_METHOD_NONE) {
				Map<String, List<String>> headers = connection.getHeaderFields(); 
				List<String> authHeaders = headers.get("WWW-Authenticate");
				if (authHeaders != null) {
				    for (String headerLine : authHeaders) {
				    	String scheme = headerLine;
						int sep = scheme.indexOf(' ');
						if (sep >= 0)
							scheme = scheme.substring(0, sep);
						// Match the server's challenge against the allowed authentication methods
						int realMethod = 0;
						// realMethod keeps only the allowed bits of the matched scheme. For a
						// Negotiate line whose bits are not allowed, the NTLM test fails on the
						// name, so the Basic test runs and then the next line.
						if ((scheme.equals("Negotiate") && ((realMethod = allowedAuthMethods & 0x84) != 0))
							|| (scheme.equals("NTLM") && ((realMethod = allowedAuthMethods & 0x48) != 0))) {
							this.authMethod = realMethod;
							// Report the chosen method to native code
							NativeSetEffectiveAuth(nativeHandle, realMethod);
							break;
						}
						else if (scheme.equals("Basic") && (allowedAuthMethods & AUTH_METHOD_BASIC) != 0) { 
						    this.authMethod = AUTH_METHOD_BASIC;
							// Report the chosen method to native code
							NativeSetEffectiveAuth(nativeHandle, AUTH_METHOD_BASIC);
							break;
						}
				    }
				}
			}
			else {
				methodChosenNow = false;
			}
			
			// With no chosen method or no user name, the 401 is not answered and becomes the final
			// response.
			if (authMethod == AUTH_METHOD_NONE || userName == null || userName.isEmpty())
				return false;
			
			// Basic is retried once per hop. The 401 that first selects Basic reopens and marks
			// requestState; a 401 while Basic was already in use is returned as final.
			if (authMethod == AUTH_METHOD_BASIC) {
				// User id/password will be sent in authorization header on the next attempt
				if (!methodChosenNow || requestState[0] != null)
					requestState[0] = this;
				else {
					reopenConnection(connection.getURL().toString(), true);
					requestState[0] = this;
					return true;
				}
				return false;
			}
			else {
				// For a newly chosen NTLM or Negotiate, the request is reopened with
				// requestState[0] still null, so addAuthorizationHeader sends the Type 1 message
				// next.
				if (methodChosenNow) {
					reopenConnection(connection.getURL().toString(), true);
					return true;
				}
				else {
					// NTLM/Negotiate is a multi-step process: parse the server challenge
					// and send the request again with the response to it.
					Map<String, List<String>> headers = connection.getHeaderFields(); 
					// Only the first header line containing a space is parsed, since the loop
					// returns after it; if no line has one, the method falls through to return
					// false.
					List<String> authHeaders = headers.get("WWW-Authenticate");
					if (authHeaders != null) {
					    for (String headerLine : authHeaders) {
					        int sep = headerLine.indexOf(' ');
					        if (sep == -1)
					        	continue;
					        String challenge = headerLine.substring(sep + 1);
					        // The challenge is Base64-encoded
					        byte[] decoded = android.util.Base64.decode(challenge, android.util.Base64.DEFAULT);

					        // Parsed records land in an 11-slot array indexed by record id, so ids
					        // 1 to 10 can be stored.
					        NtlmChallengeState ctx = new NtlmChallengeState();
					        CameraTorchController targetInfo = new CameraTorchController();
					        targetInfo.records = new Object[11];
					        ctx.info = targetInfo;

					        // NTLM Type 2
					        ByteArrayInputStream buffer;
					        buffer = new ByteArrayInputStream(decoded);
					        // Fields are read in order: 8-byte signature, 4-byte type, target name
					        // length, maximum length and offset, 4-byte flags, 8-byte server
					        // challenge, then 8 skipped bytes.
					        long signature = readInt64(buffer);
					        int messageType = readInt32(buffer);
					        // Anything but a Type 2 message throws IOException, which ends the
					        // request through reportException.
					        if (signature != 0x005053534D4C544EL /* "NTLMSSP" */ || messageType != 2)
					        	throw new IOException();
				        	String domainOrTarget = null;
				        	// Byte offset of the target info block if present
				            int targetInfoOffset = 0;
					        int targetNameLength = readUInt16(buffer);
				        	readUInt16(buffer);		// Target name maximum length
					        int domainOrTargetOffset = readInt32(buffer);
					        if (targetNameLength > 0)
					        	domainOrTarget = new String(decoded, domainOrTargetOffset, targetNameLength, StandardCharsets.UTF_16LE);
					        	
				            int messageFlags = readInt32(buffer);
				            ctx.serverChallenge = readInt64(buffer);
				            readInt64(buffer);
				            // Only with this flag bit does a target info length, maximum length
				            // and offset follow; without it no records are parsed.
				            boolean containsTargetInfo = (messageFlags & 0x00800000) != 0;
					        if (containsTargetInfo) {
								readUInt16(buffer);		// Target info length
								readUInt16(buffer);		// Target info maximum length
					            targetInfoOffset = readInt32(buffer);
					        }
					        if ((messageFlags & 0x02000000) != 0) 
					            readInt64(buffer);		// Version information
					        ByteArrayInputStream infoBuffer;
					        if (containsTargetInfo) {
					        	// Read the target info records
					        	int ptr = targetInfoOffset;
					        	// Records run from targetInfoOffset to the end of the message.
					        	// Each is a 2-byte id, a 2-byte length and that many bytes, until
					        	// id 0; e.g. 02 00 08 00 plus 8 bytes stores a 4-character
					        	// UTF-16LE string at records[2].
					        	int infoRecordLength = decoded.length - ptr;
					        	infoBuffer = new ByteArrayInputStream(decoded, ptr, infoRecordLength);
					        	while (true) {
					        		int infoRecordId = readUInt16(infoBuffer);
					        		if (infoRecordId == 0)
					        			break;
					        		infoRecordLength = readUInt16(infoBuffer);
					        		byte[] infoRecordBytes = new byte[infoRecordLength];
					        		infoBuffer.read(infoRecordBytes);
					        		Object[] records = (Object[])targetInfo.records;
					        		// Unlisted ids are consumed and dropped. The stored value type
					        		// (String, Integer, Long or byte[]) is what
					        		// buildNtlmAuthorization casts back.
					        		switch (infoRecordId) {
					        		case 1:
				            		case 2:
				            		case 3:
				            		case 4:
				            		case 5:
				            		case 9:
					        			records[infoRecordId] = new String(infoRecordBytes, StandardCharsets.UTF_16LE);
					        			break;
					        		case 6:
					        			ByteBuffer tb = ByteBuffer.wrap(infoRecordBytes);
							            tb.order(ByteOrder.LITTLE_ENDIAN);
					        			records[infoRecordId] = tb.getInt();		
					        			break;
					        		case 7:
					        			tb = ByteBuffer.wrap(infoRecordBytes);
							            tb.order(ByteOrder.LITTLE_ENDIAN);
					        			records[infoRecordId] = tb.getLong();
					        			break;
					        		case 8:
				            		case 10:
					        			records[infoRecordId] = infoRecordBytes;
					        			break;
					        		}
					        	}
					        }
					        // The connection is reopened after storing the challenge, so the next
					        // pass sends the Type 3 message built from ctx.
					        requestState[0] = ctx;
							reopenConnection(connection.getURL().toString(), true);
						    return true;
					    }
					}			
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return false;
	}

	// Negotiate uses the same NTLM messages
	public final byte[] buildNtlmAuthorization(NtlmChallengeState ctx) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		// Ntlm Type 3: Authentication request
		SecureRandom rnd = new SecureRandom();
		// Client challenge
		byte[] clientChallenge = new byte[8];
		rnd.nextBytes(clientChallenge);
					
		// Builds the NTLM Type 3 message from the challenge in ctx and the stored credentials;
		// addAuthorizationHeader calls it once handleAuthChallenge has stored an
		// NtlmChallengeState.
		String user = userName;
		
		// Split domain and user name into their separate pieces
		String domain = (String)ctx.info.getEntry(2);
		int separator = user.indexOf('\\');
		if (separator != -1) {
			domain = user.substring(0, separator).toUpperCase(); 
			user = user.substring(separator + 1);
		}
		else {
			separator = userName.lastIndexOf('@');
			if (separator != -1) {
				domain = user.substring(separator + 1).toUpperCase(); 
				user = user.substring(0, separator);				
			}
		}

		int ntlmV2Flags = 0x00088205;
		
		byte[] passwordHash = new byte[16];
		// The 16-byte hash keys an HMAC-MD5 over the upper-cased user plus domain, and that result
		// keys both responses below. doFinal resets the Mac but keeps its key, so it can be
		// reused.
		NativeCalcMD4(password.getBytes(StandardCharsets.UTF_16LE), passwordHash);		
		Mac ntlmHash = Mac.getInstance("HmacMD5");
		ntlmHash.init(new SecretKeySpec(passwordHash, ntlmHash.getAlgorithm()));
		ntlmHash.init(new SecretKeySpec(ntlmHash.doFinal((user.toUpperCase() + domain).getBytes(StandardCharsets.UTF_16LE)), ntlmHash.getAlgorithm()));
		
		// A clock reading of 0 ms gives 11644473600000 * 10 = 116444736000000.
		long timestamp = (System.currentTimeMillis() + 11644473600000L /* milliseconds between 1601 and 1970 */) * 10L;

		// Target info is rebuilt from the entries ctx.info.getEntry gives for ids 1 to 5, plus
		// record 7, written as 0 when absent. Null slots are skipped, and ids go out in ascending
		// order with the parsed id/length/value layout.
		Object[] byteProps = new Object[11];
		byteProps[1] = ctx.info.getEntry(1);
		byteProps[2] = ctx.info.getEntry(2);
		byteProps[3] = ctx.info.getEntry(3);
		byteProps[4] = ctx.info.getEntry(4);
		byteProps[5] = ctx.info.getEntry(5);			
		byteProps[7] = ((Object[])ctx.info.records)[7] != null ? ((Long)(((Object[])ctx.info.records)[7])).longValue() : 0;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int i = 0; i < byteProps.length; i++) {
			if (byteProps[i] == null)
				continue;	// Skip empty properties
			writeUInt16(stream, i);
    		switch (i) {
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    		case 5:
    		case 9:
    			byte[] strData = ((String)byteProps[i]).getBytes(StandardCharsets.UTF_16LE);
    			writeUInt16(stream, strData.length);
    			stream.write(strData);
    			break;
    		case 6:
    			writeUInt16(stream, 4);
    			writeInt32(stream, (int)byteProps[i]);
    			break;
    		case 7:
    			writeUInt16(stream, 8);
    			writeInt32(stream, (int)((long)byteProps[i] & 0xFFFFFFFFL));
    			writeInt32(stream, (int)((long)byteProps[i]>>32 & 0xFFFFFFFFL));
    			break;
    		case 8:
    		case 10:
    			writeUInt16(stream, ((byte[])byteProps[i]).length);
    			stream.write((byte[])byteProps[i]);
    			break;
    		}
		}
		// Append end-of-list record (0)
		writeInt32(stream, 0);
		stream.close();
		byte[] targetInfo = stream.toByteArray();
		// Compute the NT and LM responses from the server challenge, the timestamp,
		// the client challenge and the target info.
		byte[] partial = encodeFields(0x00000101, 0,
			timestamp, clientChallenge, 0, targetInfo, 0);		
		// partial is 4+4+8+8+4 bytes of fixed fields, then targetInfo, then 4 more bytes, because
		// int literals encode as 4 bytes and the timestamp as 8.
		byte[] responseBuffer = encodeFields(ctx.serverChallenge, partial);		
		// The NT response is the 16-byte HMAC over serverChallenge followed by partial, with
		// partial appended.
		byte[] ntResponse = encodeFields(ntlmHash.doFinal(responseBuffer), partial);
		ntlmHash.reset();
		// The LM response is the HMAC over serverChallenge and clientChallenge, followed by
		// clientChallenge: 16 + 8 = 24 bytes.
		byte[] lmResponse = encodeFields(ntlmHash.doFinal(encodeFields(ctx.serverChallenge, clientChallenge)), clientChallenge);

		byte[] domainBytes = domain.getBytes(StandardCharsets.UTF_16LE);
		byte[] userBytes = user.getBytes(StandardCharsets.UTF_16LE);
		byte[] workstationBytes = "WORKSTATION".getBytes(StandardCharsets.UTF_16LE);
		
		// The fixed header is 64 bytes: signature 8, type 4, five length/maximum/offset triples of
		// 2+2+4 (40), an empty 8-byte field and 4-byte flags. Payloads follow in triple order, so
		// after a 24-byte LM response the NT response starts at 88.
		return encodeFields(0x005053534D4C544EL /* "NTLMSSP" */, 0x00000003 /* type 3 */,
			(short)lmResponse.length, (short)lmResponse.length, 64 /* lm response offset */,
			(short)ntResponse.length, (short)ntResponse.length, lmResponse.length + 64,
			(short)domainBytes.length, (short)domainBytes.length, lmResponse.length + 64 + ntResponse.length,
			(short)userBytes.length, (short)userBytes.length, lmResponse.length + 64 + ntResponse.length + domainBytes.length,
			(short)workstationBytes.length, (short)workstationBytes.length, lmResponse.length + 64 + ntResponse.length + domainBytes.length + userBytes.length,
			0L, ntlmV2Flags,
			lmResponse, ntResponse, domainBytes, userBytes, workstationBytes);
	}	
	
	/**
	 * Adds at most one Authorization header, based on authMethod and requestState; nothing is
	 * added without a user name or chosen method.
	 */
	public final void addAuthorizationHeader(Object[] requestState) {
		if (userName == null || userName.isEmpty() || authMethod == AUTH_METHOD_NONE)
			return;
		
		String password = this.password;
		if (password == null)
			password = "";
		
		if (authMethod == AUTH_METHOD_BASIC) {
			// Uses the platform default charset; user "u" with a null password gives "Basic dTo=".
			String creds = userName + ":" + password;
			connection.addRequestProperty("Authorization",
				"Basic " + android.util.Base64.encodeToString(creds.getBytes(), android.util.Base64.NO_WRAP));
		}
		else if ((authMethod & 0xcc) != 0) {
			// Negotiate wins when both bit groups are set; either way the payload is a raw NTLM
			// message.
			String authName = ((authMethod & 0x84) != 0) ? "Negotiate" : "NTLM";
			try {
				// Ntlm Type 1: Connect Request
				byte[] ntlmMessage;
				// Without a parsed challenge, the 32-byte Type 1 message is sent: signature, type,
				// flags and two empty 8-byte name fields.
				if (requestState[0] == null)
					ntlmMessage = encodeFields(0x005053534D4C544EL /* "NTLMSSP" */, 0x00000001 /* type 1 */,
						0x00088207,
						0L,		// Empty domain name fields
						0L);	// Empty workstation name fields
				else
					ntlmMessage = buildNtlmAuthorization((NtlmChallengeState)requestState[0]);
				connection.addRequestProperty("Authorization",
					authName + " " + android.util.Base64.encodeToString(ntlmMessage, android.util.Base64.NO_WRAP));
			} catch (Exception e) {
				// If building the message fails, the stack trace is printed and the request goes
				// out without an Authorization header.
				e.printStackTrace();
			}
		}
	}
	
	// Prepare for HTTPS if possible
	public final SslSessionEntry prepareSslFactory(byte[] clientCertificateData, String clientCertPasswordString, boolean clientCertPasswordIsPersistentRef, boolean disableTrustCheck, byte[][] certificates, byte[][] certificateChain) {
		// Only HTTPS connections get a TLS setup; for plain HTTP this returns null. Entries sit in
		// the static cache shared by all instances. The key is the Base64 MD5 of the client
		// certificate, its password, one byte per flag and each non-null server certificate;
		// certificateChain is not in the key.
		try {
			SslSessionEntry sslEntry = null;
			if (connection instanceof HttpsURLConnection) {
				String sslSessionKey;
				// Look up an existing SSL/TLS setup for these parameters
				MessageDigest digest = MessageDigest.getInstance("MD5");
				if (clientCertificateData != null)
					digest.update(clientCertificateData);
				if (clientCertPasswordString != null)
					digest.update(clientCertPasswordString.getBytes(StandardCharsets.UTF_8));
				if (clientCertPasswordIsPersistentRef)
					digest.update((byte)0x01);
				else
					digest.update((byte)0x00);
				if (disableTrustCheck)
					digest.update((byte)0x01);
				else
					digest.update((byte)0x00);
				if (certificates != null) {
				    for (byte[] cert : certificates) {
				        if (cert != null)
				        	digest.update(cert);
				    }
				}
			    byte[] hash = digest.digest();			    
				sslSessionKey = android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP);
				if ((sslEntry = sslFactoryCache.get(sslSessionKey)) == null) {
					// Establish the connection anew
					sslEntry = new SslSessionEntry();
					// With explicit certificates the entry gets no hostname verifier
					if (certificates != null)
						disableTrustCheck = true;
					else if (disableTrustCheck)
						sslEntry.verifier = defaultHostnameVerifier;
					// Explicit certificates force the trust flag true for CertTrustManager and
					// leave the entry without a verifier, so the connection keeps its own. Only
					// disableTrustCheck without certificates installs defaultHostnameVerifier. The
					// key manager gets sslEntry, and its serverCheck goes to the trust manager.
					SSLContext sslCtx = SSLContext.getInstance("TLS");
					ClientCertKeyManager keyManager = new ClientCertKeyManager(clientCertificateData, clientCertPasswordString, clientCertPasswordIsPersistentRef, sslEntry);
					sslCtx.init(new KeyManager[]{keyManager}, new TrustManager[]{new CertTrustManager(certificateChain, certificates, disableTrustCheck, keyManager.serverCheck)}, null);
					sslEntry.factory = sslCtx.getSocketFactory();
					sslFactoryCache.put(sslSessionKey, sslEntry);
				}
				// Assign current time to this key and invalidate all keys not used within last 30 minutes
				long currentTime = System.currentTimeMillis();
				// The entry in use is stamped before the sweep, so it survives; any other entry
				// idle over 1800000 ms is dropped.
				sslEntry.lastUsed = currentTime;
			    for (Iterator<Map.Entry<String, SslSessionEntry>> it = sslFactoryCache.entrySet().iterator(); it.hasNext(); ) {
			        Map.Entry<String, SslSessionEntry> entry = it.next();
			        if (currentTime - entry.getValue().lastUsed > 1800000L /* 30 min in ms */)
			        	it.remove();
			    }
				HttpsURLConnection sslConnection = (HttpsURLConnection)connection;
				if (sslEntry.verifier != null)
			    	sslConnection.setHostnameVerifier(sslEntry.verifier);
			    // Must run before the connection connects, which is why sendRequest calls this
			    // before writeRequestBody and getResponseCode.
			    sslConnection.setSSLSocketFactory(sslEntry.factory);
			}
			return sslEntry;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	// Guards the shared transfer buffer
	public static final Object streamLock = new Object();
	// Shared buffer for request and response bodies
	public static final byte[] transferBuffer = new byte[10000];
	
	/**
	 * Streams the body to native code in chunks of at most 10000 bytes. If the input stream fails
	 * on a 2xx response, the error is rethrown; other statuses fall back to the error stream, and
	 * if that is null nothing is written.
	 */
	public final void readResponseBody(int resultStatus ) {
		try {
			InputStream stream = null;
			try {
				try {
					stream = connection.getInputStream();
				} catch (IOException e) {
					if (resultStatus < 200 || resultStatus > 299) {
						stream = connection.getErrorStream();
					}
					else
						throw e;
				}
				if (stream != null) {
					synchronized (streamLock) {
						int readCount = 0;
						while ((readCount = stream.read(transferBuffer)) != -1) {
							// A false return from native stops reading; the finally block still
							// closes the stream.
							if (!NativeWriteResult(nativeHandle, transferBuffer, readCount))
								break;		// Native side stopped accepting data
						}
					}
				}
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {}
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Runs at the start of every attempt because reopened connections lack these settings. A
	 * timeout of zero or less becomes 1000000 ms for both connect and read.
	 */
	public final void applyRequestSettings() {
		try {
			// Apply basic request parameters
			connection.setRequestMethod(requestMethod);
			connection.setConnectTimeout(timeout > 0 ? timeout : 1000000);
			connection.setReadTimeout(timeout > 0 ? timeout : 1000000);
			if (requestHeaders.size() > 0) {
				// requestHeaders alternates name and value; addRequestHeader always appends pairs,
				// so i + 1 stays in range.
				for (int i = 0; i < requestHeaders.size(); i+=2) {
					connection.addRequestProperty(requestHeaders.get(i), requestHeaders.get(i + 1));
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Each header value becomes one "Name: value" line, so a header with two values gives two
	 * lines.
	 */
	public final void forwardResponseHeaders() {
		Map<String, List<String>> headers = connection.getHeaderFields();
		if (headers.size() > 0) {
			for (String headerName : headers.keySet()) {
				List<? extends Object> values = headers.get(headerName);
				if (values != null) {
					for (Iterator<? extends Object> valueIterator = values.iterator(); valueIterator.hasNext(); ) {
						String headerLine = headerName + ": " + valueIterator.next();
						NativeAddResponseHeader(nativeHandle, headerLine);
					}
				}						
			}
		}
	}

	/**
	 * Copies the whole body through transferBuffer under streamLock, leaving bodyStream at its
	 * end; reopenConnection rewinds it before a retry. Runs only when a body exists and doOutput
	 * is on.
	 */
	public final void writeRequestBody() {
		try {
			if (bodyStream != null && connection.getDoOutput()) {
				try (OutputStream outStream = connection.getOutputStream()) {
					synchronized (streamLock) {
						int readCount = 0;
						while ((readCount = bodyStream.read(transferBuffer)) != -1) {
							outStream.write(transferBuffer, 0, readCount);
						}
					}
					outStream.flush();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Every Exception ends in reportException, and the connection is always disconnected and
	 * cleared, so a second call returns at once. The outer loop is one redirect hop with fresh
	 * requestState and retry count; the inner loop repeats attempts for retries and authentication
	 * steps.
	 */
	public void sendRequest(byte[] clientCertificate, String clientCertPasswordString, boolean clientCertPasswordIsPersistentRef, boolean disableTrustCheck, byte[][] certificates, byte[][] certificateChain) {
		try {
			if (connection == null)
				return;
			
			SslSessionEntry sslEntry = null;
			try {
				// Loop for redirection
				redirect:
				while (true) {
					Object[] requestState = new Object[1]; 
					int ioRetries = 0;
					// Loop for authentication steps and retries
					while (true) {
						// Configure the connection
						applyRequestSettings();
						
						// Add authorization parameters and data
						addAuthorizationHeader(requestState);
						
						// Set up stored/active HTTPS handshake
						sslEntry = prepareSslFactory(clientCertificate, clientCertPasswordString, clientCertPasswordIsPersistentRef, disableTrustCheck, certificates, certificateChain);

						// Cached entries are shared across instances, so the handle is set only
						// for this request and cleared in the finally block.
						if (sslEntry != null)
							sslEntry.handle = nativeHandle;

						// Write request body
						writeRequestBody();
						
						// Retry up to three times on I/O errors other than connect failures and timeouts
						try {
							// getResponseCode sends the request and waits for the status. Connect
							// failures and timeouts are rethrown at once; other I/O errors reopen
							// without draining, up to 3 retries (4 attempts) per hop.
							connection.getResponseCode();
						} catch (java.net.ConnectException e) {
							throw e;
						} catch (java.net.SocketTimeoutException e) {
							throw e;
						} catch (IOException e) {
							if (ioRetries == 3)
								throw e;
							ioRetries++;
							reopenConnection(connection.getURL().toString(), false);
							continue;
						}
						
						// Handle authentication request from the server
						if (handleAuthChallenge(requestState))
							continue;

						// Handle redirection from the server
						if (followRedirect())
							continue redirect;
						
						// Reached only when neither authentication nor redirect wants another
						// attempt; status, headers and body reach native code in that order.
						int resultStatus = connection.getResponseCode(); 
						NativeResultStatus(nativeHandle, resultStatus);
						
						// Forward response headers to native code
						forwardResponseHeaders();
						
						// Read response content
						readResponseBody(resultStatus);
						// Leaves both loops.
						break redirect;
					}
				}
			} catch (Exception e) {
				reportException(e);
			} finally {
				if (sslEntry != null)
					sslEntry.handle = 0;
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
	
	// Main class data
	public final long nativeHandle;
	
	/**
	 * Null after sendRequest or a failed constructor, which makes setBody, setBodyFromFile and
	 * sendRequest do nothing.
	 */
	public HttpURLConnection connection;
	/**
	 * Milliseconds, used for both the connect and read timeouts.
	 */
	public int timeout;
	public String requestMethod;
	/**
	 * allowedAuthMethods limits what a challenge may select; authMethod is the method in use, 0
	 * until chosen or preset.
	 */
	public int allowedAuthMethods, authMethod;
	public final ArrayList<String> requestHeaders = new ArrayList<>(10);
	public String userName;
	public String password;
	/**
	 * Zero refuses redirects, a negative value allows any number, and a positive value counts down
	 * per followed redirect.
	 */
	public int redirectsLeft;
	/**
	 * Retries rewind this with reset and size it with available.
	 */
	public InputStream bodyStream; 

	/**
	 * Deletes all WebView cookies: API 22 and later use removeAllCookies and flush, older versions
	 * use CookieSyncManager on App.sActivity. Errors from the cookie calls are ignored.
	 */
	public static void clearCookies() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
    	        CookieManager cookieManager = CookieManager.getInstance();
    	        cookieManager.removeAllCookies(new CookieRemovalCallback());
    	        cookieManager.flush();
    	    } catch (Throwable ex) {}
		} else {
			@SuppressWarnings("deprecation") 
			CookieSyncManager cookieSync = CookieSyncManager.createInstance(App.sActivity);
			cookieSync.startSync();
    	    try {
    	        CookieManager cookieManager = CookieManager.getInstance();
    	        cookieManager.removeAllCookie();
    	        cookieManager.removeSessionCookie();
    	    } catch (Throwable ex) {}         
    	    cookieSync.stopSync();      
    	    cookieSync.sync();
		}
	}

	/**
	 * Every connection, first or reopened, turns off caching and automatic redirects, so 301/302
	 * handling stays in followRedirect with its count.
	 */
	public final void openConnection(String url) throws IOException {
		// Start a new request
		connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setDefaultUseCaches(false);
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(false);
		connection.setDoInput(true);
	}

	public HTTPConnectionImpl(long nativeHandle, String url, String requestMethod) {
		this.nativeHandle = nativeHandle;
		try {
			this.requestMethod = requestMethod;
			openConnection(url);
		} catch (Exception e) {
			// A bad URL is reported to native code instead of thrown, and connection stays null.
			reportException(e);
		}
	}
	public static HTTPConnectionImpl create(long nativeHandle, String url, String requestMethod) {
		return new HTTPConnectionImpl(nativeHandle, url, requestMethod);
	}
	public void addRequestHeader(String name, String value) {
		requestHeaders.add(name);
		requestHeaders.add(value);
	}
	/**
	 * Bodies of 1024 bytes or more use fixed-length streaming with their exact size; 1023 bytes
	 * stay buffered. Null data leaves the request without a body.
	 */
	public void setBody(byte[] data) {
		if (connection == null || data == null)
			return;
		bodyStream = new ByteArrayInputStream(data);
		connection.setDoOutput(true);
		long length = data.length;
		if (length >= 1024)
			connection.setFixedLengthStreamingMode(length);
	}
	/**
	 * Uses the same threshold as setBody; in fixed-length mode fileLength must equal the bytes the
	 * stream yields.
	 */
	public void setBodyFromFile(NativeFileInputStream inputStream, long fileLength) {
		if (connection == null)
			return;
		bodyStream = inputStream; 
		connection.setDoOutput(true);
		if (fileLength >= 1024)
			connection.setFixedLengthStreamingMode(fileLength);
	}
	/**
	 * A non-zero authMethod makes handleAuthChallenge skip the WWW-Authenticate scan and treat a
	 * 401 as a reply to credentials already sent.
	 */
	public void setAuth(int allowedAuthMethods, int authMethod, String userName, String password) {
		this.allowedAuthMethods = allowedAuthMethods;
		this.authMethod = authMethod;
		this.userName = userName;
		this.password = password;
	}
	public void setRedirectsNum(int redirectsNum) {
		this.redirectsLeft = redirectsNum;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	// static class data
    public static final HashMap<String, SslSessionEntry> sslFactoryCache = new HashMap<>();

	/**
	 * Set on every cache entry created with disableTrustCheck and no explicit certificates.
	 */
	public static final AllHostsVerifier defaultHostnameVerifier = new AllHostsVerifier();

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// methods that do not declare them. The return type only lets callers write throw
		// sneakyThrow(e); the method never returns.
		throw (T) thrown;
	}
}
