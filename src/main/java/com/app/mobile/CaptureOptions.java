/*
 * A plain mutable holder of a capture size, aspect ratio and mirroring flag.
 */
package com.app.mobile;

import android.util.Size;

public final class CaptureOptions {
    public Size size;
    public float aspectRatio;
    public boolean autoMirrored;
}
