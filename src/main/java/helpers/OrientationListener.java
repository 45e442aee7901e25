/*
 * Maps each sensor reading to the nearest quarter turn and requests that orientation from the held
 * activity. Readings arrive through OrientationEventListener callbacks.
 */
package helpers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the activity with the device while enabled; the owner enables it only when auto-rotate is
 * on.
 */
public final class OrientationListener extends OrientationEventListener {
    public final Activity activity;

    public OrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An unknown angle leaves the last requested orientation in place.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 45 rounds to the nearest multiple of 90, and % 4 folds 360 back to 0. For
        // example, 100 gives 145/90 = 1, reverse landscape, and 350 gives 395/90 = 4, then 0,
        // portrait.
        switch ((orientation + 45) / 90 % 4) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
