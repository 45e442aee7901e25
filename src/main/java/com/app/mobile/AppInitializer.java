/*
 * Starts the app on a worker thread. It makes sure the shared executor exists, runs native init,
 * hands the launch intent to the push handler and marks the app as started. It then tries a Google
 * and then a Huawei ad initializer by reflection. Last, it notifies lock so a thread waiting on it
 * can go on.
 */
package com.app.mobile;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class AppInitializer implements Runnable {

    public final App app;
    public final Object lock;

    public AppInitializer(App app, Object lock) {
        this.app = app;
        this.lock = lock;
    }

    @Override
    public final void run() {
        // An executor is made only when none exists, as after a shutdown that set it to null.
        if (UIThread.executor == null) {
            UIThread.executor = new ScheduledThreadPoolExecutor(15);
        }
        App.NativeAppInit(null);
        PushNotificationService.handleIntent(app.getIntent());
        Starter.setStarted(true);

        boolean adsInitialized = false;
        String adLibPackage = "com.e1c.mobile.ads.google.AdvertisingManagerImpl";
        try {
            Class advertiser = Class.forName(adLibPackage);
            Method initializeMethod = advertiser.getDeclaredMethod("initialize", Activity.class);
            // The class object is passed as the receiver, so initialize runs as a static method,
            // and a missing class or method leaves adsInitialized false.
            adsInitialized = (boolean) initializeMethod.invoke(advertiser, App.sActivity);
        } catch (Throwable ignored) {
            /* Google ads library not available, try Huawei */
        }

        // The Huawei initializer is tried only when the Google one is missing or returned false.
        if (!adsInitialized) {
            adLibPackage = "com.e1c.mobile.ads.huawei.AdvertisingManagerImpl";
            try {
                Class advertiser = Class.forName(adLibPackage);
                Method initializeMethod = advertiser.getDeclaredMethod("initialize", Activity.class);
                adsInitialized = (boolean) initializeMethod.invoke(advertiser, App.sActivity);
            } catch (Throwable ignored) {
                /* Huawei ads library not available, give up */
            }
        }

        // Notify comes after every step, including failed ad attempts, and must run inside
        // synchronized on the same object.
        synchronized (lock) {
            lock.notify();
        }
    }
}
