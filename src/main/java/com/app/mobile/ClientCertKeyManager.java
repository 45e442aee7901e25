/*
 * Loads a PKCS#12 client identity and lets the native core pick which fitting certificate is
 * presented in the handshake. The constructor always builds the platform trust manager, but builds
 * the key manager only when certificate bytes are given. Every key lookup goes through that key
 * manager, or yields null without one. chooseClientAlias gathers the aliases for each offered key
 * type, encodes each one's leaf certificate, and passes the list with the entry's handle to the
 * core, whose answer is an index into that list.
 */
package com.app.mobile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Presents the client certificate from the PKCS#12 bytes; the native core chooses which of the
 * fitting certificates to use, through the handle of the request that owns the entry. serverCheck
 * is the platform's trust manager, for the trust manager to check the server with.
 */
public final class ClientCertKeyManager implements X509KeyManager {
    public final X509TrustManager serverCheck;
    private final SslSessionEntry entry;
    private X509KeyManager keys;

    public ClientCertKeyManager(byte[] certificate, String password, boolean passwordIsPersistentRef, SslSessionEntry entry) throws GeneralSecurityException, IOException {
        this.entry = entry;
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trust anchors.
        trustFactory.init((KeyStore) null);
        serverCheck = (X509TrustManager) trustFactory.getTrustManagers()[0];
        if (certificate != null) {
            // Without a password, both the store and its keys are opened with an empty one.
            char[] secret = password != null ? password.toCharArray() : new char[0];
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(certificate), secret);
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyFactory.init(store, secret);
            // keys stays null when no certificate bytes were given, so every lookup below returns
            // null and no client certificate is offered.
            keys = (X509KeyManager) keyFactory.getKeyManagers()[0];
        }
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return keys != null ? keys.getClientAliases(keyType, issuers) : null;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        ArrayList<String> aliases = new ArrayList<>();
        for (String type : keyType) {
            String[] found = getClientAliases(type, issuers);
            if (found != null)
                aliases.addAll(Arrays.asList(found));
        }
        // With no fitting alias, no certificate is presented and the core is not asked.
        if (aliases.isEmpty())
            return null;
        byte[][] data = new byte[aliases.size()][];
        try {
            // Only the leaf, element 0 of each chain, goes to the core, in the same order as
            // aliases, so the core's index maps straight back to an alias.
            for (int i = 0; i < data.length; i++)
                data[i] = getCertificateChain(aliases.get(i))[0].getEncoded();
        } catch (CertificateEncodingException e) {
            // A single certificate that cannot be encoded drops the whole choice.
            return null;
        }
        int chosen = HTTPConnectionImpl.NativeChooseClientCertificate(entry.handle, data);
        // Any index outside the list, such as -1, means no certificate is presented.
        return chosen >= 0 && chosen < data.length ? aliases.get(chosen) : null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return keys != null ? keys.getCertificateChain(alias) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return keys != null ? keys.getPrivateKey(alias) : null;
    }
}
