package com.app.mobile;

/**
 * The core's multimedia tools on the Java side. The core posts ActionRunnable 1 for it when it
 * has an update to make on the UI thread; update hands the turn back to the core there.
 */
public final class MultimediaToolsImpl {
    public final long nativeHandle;

    public static native void NativeUpdate(long nativeHandle);

    public MultimediaToolsImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public void update() {
        NativeUpdate(nativeHandle);
    }
}
