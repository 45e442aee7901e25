/*
 * Reacts to changes in a watched setting, with the step picked by the type code. Code 0 keeps an
 * App's orientation listener in step with the system auto-rotate setting. Codes 1 and 2 pass
 * setting codes 0 and 2 to App.onSettingChanged. Any other code runs the same auto-rotate steps on
 * a zxing CaptureActivity through its fields t and u. For codes 0 to 2 the activity must be an
 * App, and for any other code it must be that CaptureActivity.
 */
package com.app.mobile;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import helpers.OrientationListener;

public final class RotationSettingsObserver extends ContentObserver {

    public final int type;

    public final Activity activity;

    public RotationSettingsObserver(Activity activity, Handler handler, int type) {
        super(handler);
        this.type = type;
        this.activity = activity;
    }

    public final void onChange(boolean selfChange) {
        switch (type) {
            case 0: {
                App app = (App) activity;
                if (app.orientationListener != null) {
                    ContentResolver contentResolver = app.getContentResolver();
                    // An ACCELEROMETER_ROTATION of 0 means auto-rotate is off, and a missing value
                    // also reads as 0.
                    boolean autoRotateOff = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
                    // The listener is touched only when the locked state really changes, so
                    // repeated notices do nothing.
                    if (app.rotationLocked != autoRotateOff) {
                        app.rotationLocked = autoRotateOff;
                        OrientationListener listener = app.orientationListener;
                        // With auto-rotate off the listener is disabled, and with it on the
                        // listener is enabled.
                        if (autoRotateOff) {
                            listener.disable();
                        } else {
                            listener.enable();
                        }
                    }
                }
                break;
            }
            case 1: {
                // A change notice is dropped while the App has no settingsHandler.
                if (((App) activity).settingsHandler != null) {
                    App.onSettingChanged(0);
                }
                break;
            }
            case 2: {
                if (((App) activity).settingsHandler != null) {
                    App.onSettingChanged(2);
                }
                break;
            }
            default: {
                super.onChange(selfChange);
                com.google.zxing.client.android.CaptureActivity captureActivity =
                        (com.google.zxing.client.android.CaptureActivity) activity;
                if (captureActivity.t != null) {
                    ContentResolver contentResolver = captureActivity.getContentResolver();
                    boolean autoRotateOff = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
                    // As in type 0, the listener is switched only when the stored state differs
                    // from the new setting.
                    if (captureActivity.u != autoRotateOff) {
                        captureActivity.u = autoRotateOff;
                        OrientationListener listener = captureActivity.t;
                        if (autoRotateOff) {
                            listener.disable();
                        } else {
                            listener.enable();
                        }
                    }
                }
            }
        }
    }
}
