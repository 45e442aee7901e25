/*
 * Only declares a native callback, with no arguments, for clipboard changes.
 */
package com.app.mobile;

public abstract class Clipboard {
    public static native void NativeOnClipboardChange();
}
