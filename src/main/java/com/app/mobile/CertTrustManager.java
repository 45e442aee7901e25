package com.app.mobile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * With explicit certificates the server is trusted when its leaf is one of them or its chain
 * verifies up to one of them; otherwise with the trust check off every server is trusted, and
 * with it on the platform decides.
 */
public final class CertTrustManager implements X509TrustManager {
    private X509TrustManager certificatesCheck;
    private final boolean disableTrustCheck;
    private final X509TrustManager serverCheck;

    public CertTrustManager(byte[][] chain, byte[][] certificates, boolean disableTrustCheck, X509TrustManager serverCheck) throws GeneralSecurityException, IOException {
        this.disableTrustCheck = disableTrustCheck;
        this.serverCheck = serverCheck;
        if (certificates != null) {
            // The given certificates are the only trust anchors of the platform's PKIX check
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null);
            for (int i = 0; i < certificates.length; i++) {
                if (certificates[i] != null)
                    store.setCertificateEntry(String.valueOf(i), CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificates[i])));
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(store);
            certificatesCheck = (X509TrustManager) trustFactory.getTrustManagers()[0];
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        serverCheck.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (certificatesCheck != null)
            certificatesCheck.checkServerTrusted(chain, authType);
        else if (!disableTrustCheck)
            serverCheck.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
