package com.app.mobile;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 * With explicit certificates the server is trusted when its chain holds one of them; otherwise
 * with the trust check off every server is trusted, and with it on the platform decides.
 */
public final class CertTrustManager implements X509TrustManager {
    private final byte[][] certificates;
    private final boolean disableTrustCheck;
    private final X509TrustManager serverCheck;

    public CertTrustManager(byte[][] chain, byte[][] certificates, boolean disableTrustCheck, X509TrustManager serverCheck) {
        this.certificates = certificates;
        this.disableTrustCheck = disableTrustCheck;
        this.serverCheck = serverCheck;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        serverCheck.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (certificates != null) {
            for (X509Certificate cert : chain) {
                for (byte[] trusted : certificates) {
                    if (Arrays.equals(trusted, cert.getEncoded()))
                        return;
                }
            }
            throw new CertificateException();
        }
        if (!disableTrustCheck)
            serverCheck.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
