/*
 * Keeps an integer type code that is fixed once, at construction.
 */
package com.app.mobile;

public class CaptureBase {
    public final int type;

    public CaptureBase(int type) {
        this.type = type;
    }
}
