package com.app.mobile;

import android.content.Intent;
import android.os.Bundle;

public abstract class PushNotificationService {
    public static native void NativeOnPushData(String key, String value);

    /**
     * Hands the data of a push that launched the app to the core, one extra at a time.
     */
    public static void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                NativeOnPushData(key, String.valueOf(extras.get(key)));
            }
        }
    }
}
