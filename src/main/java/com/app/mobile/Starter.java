/*
 * Keeps static startup text and a started flag, which App's setup sets.
 */
package com.app.mobile;

public abstract class Starter {
    public static String startupInfo;
    public static boolean started;

    public static void setStarted(boolean started) {
        Starter.started = started;
    }
}
