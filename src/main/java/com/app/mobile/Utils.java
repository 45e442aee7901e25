/*
 * Collects static helpers: debug flags, a native string lookup, readable exception text and the
 * screen orientation as an ActivityInfo constant.
 */
package com.app.mobile;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

public abstract class Utils {
    public static boolean DEBUG, debug, debugEnabled, logEnabled;

    public static native String NativeLoadString(String id);

    public static String describeException(Exception e) {
        String message = e.getLocalizedMessage();
        // getLocalizedMessage may be null, so the class name is used as the text instead.
        return message != null ? message : e.getClass().getName();
    }

    /**
     * The display rotation as an ActivityInfo.SCREEN_ORIENTATION_* value, taking into account
     * whether the device is naturally portrait or landscape.
     */
    public static int getScreenOrientation() {
        Display display = App.sActivity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // getSize reports the rotated size. At 90 or 270 degrees, a wider-than-tall size therefore
        // means a naturally portrait device: 1920x1080 at ROTATION_90 gives naturalPortrait true.
        boolean naturalPortrait = turned ? size.x > size.y : size.y >= size.x;
        // The same rotation means different orientations on portrait-first and landscape-first
        // devices. At ROTATION_90, a portrait-first device is landscape, while a landscape-first
        // one is reverse portrait.
        switch (rotation) {
            case Surface.ROTATION_90:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
}
