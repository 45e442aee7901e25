package com.app.mobile;

import java.security.KeyStore;

public abstract class CryptoStore {
    public static KeyStore getKeyStore(String alias) {
        return null;
    }
}
