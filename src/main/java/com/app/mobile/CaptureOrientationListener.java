package com.app.mobile;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public final class CaptureOrientationListener extends OrientationEventListener {
    public long lastChangeTime;
    public int lastOrientation;
    public final CaptureActivity activity;

    public CaptureOrientationListener(CaptureActivity activity, Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        this.lastChangeTime = 0L;
        this.lastOrientation = CaptureActivity.appliedOrientation;
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The stability check below also runs for an unknown orientation.
        if (orientation != ORIENTATION_UNKNOWN) {
            // Snap to the nearest multiple of 90 degrees, counted the other way round.
            orientation = (360 + 45 - orientation) / 90 * 90;
            // Example: 10° gives (405 - 10) / 90 * 90 = 360, wrapped to 0; 100° gives 270.
            while (orientation >= 360) {
                orientation -= 360;
            }

            CaptureActivity.currentOrientation = orientation;

            // Each change restarts the 150 ms wait.
            if (lastOrientation != CaptureActivity.currentOrientation) {
                lastChangeTime = System.currentTimeMillis();
                lastOrientation = CaptureActivity.currentOrientation;
            }
        }

        // Applies the new orientation only once it has been stable for 150 ms.
        if (lastChangeTime != 0L && System.currentTimeMillis() - lastChangeTime > 150L) {
            lastChangeTime = 0L;

            // Applied only on a later sensor event. applyOrientation gets the old value first, so
            // appliedOrientation is updated after the call.
            if (CaptureActivity.appliedOrientation != CaptureActivity.currentOrientation) {
                activity.applyOrientation(CaptureActivity.appliedOrientation, CaptureActivity.currentOrientation);
                CaptureActivity.appliedOrientation = CaptureActivity.currentOrientation;
            }
        }
    }
}
