/*
 * Groups an SSL socket factory, a host name verifier and two long values.
 */
package com.app.mobile;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class SslSessionEntry {
    public SSLSocketFactory factory;
    public HostnameVerifier verifier;
    public long lastUsed;
    public long handle;
}
