package com.app.mobile;

import java.util.HashMap;
import java.security.KeyStore;

/**
 * The app's own key stores of CA certificates, one a name, kept in memory and made empty on first
 * use.
 */
public abstract class CryptoStore {
    private static final HashMap<String, KeyStore> stores = new HashMap<>();

    public static synchronized KeyStore getKeyStore(String alias) {
        KeyStore store = stores.get(alias);
        if (store == null) {
            try {
                store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(null, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            stores.put(alias, store);
        }
        return store;
    }
}
