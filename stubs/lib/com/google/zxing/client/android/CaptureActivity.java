// Stand-in for the barcode scanner's activity: only its obfuscated fields t (the orientation
// listener) and u (whether rotation is locked) that the project touches.
package com.google.zxing.client.android;

import android.app.Activity;

import helpers.OrientationListener;

public class CaptureActivity extends Activity {
    public OrientationListener t;
    public boolean u;
}
