/*
 * Runs on every global layout pass and rotates the container only when the reported screen
 * orientation differs from the one last recorded on the activity.
 */
package com.app.mobile;

import android.content.pm.ActivityInfo;
import android.view.ViewTreeObserver;

/**
 * Rotates the container according to the screen orientation while in multi-window mode.
 */
public final class MultiWindowRotationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CaptureActivity activity;

    public MultiWindowRotationListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Outside multi-window mode nothing changes, not even the recorded orientation.
        if (activity.isInMultiWindowMode()) {
            int screenOrientation = Utils.getScreenOrientation();
            if (activity.lastScreenOrientation != screenOrientation) {
                // Each step away from portrait adds another -90 degrees: landscape, reverse
                // portrait, reverse landscape. Any other value keeps the current rotation but is
                // still recorded, so it is not acted on again until it changes.
                switch (screenOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        activity.container.setRotation(-90.0f);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        activity.container.setRotation(0.0f);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        activity.container.setRotation(-180.0f);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        activity.container.setRotation(-270.0f);
                        break;
                }
                activity.lastScreenOrientation = screenOrientation;
            }
        }
    }
}
