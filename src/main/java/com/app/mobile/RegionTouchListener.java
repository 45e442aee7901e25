/*
 * Lets a view keep touches inside a region and hands the rest to App.sActivity. Touches inside
 * return false, so normal handling goes on; others are shifted into the activity window's
 * coordinates, dispatched there and reported as handled, even when no activity is set.
 */
package com.app.mobile;

import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

public final class RegionTouchListener implements View.OnTouchListener {
    public final Region touchRegion;

    public RegionTouchListener(Region touchRegion) {
        this.touchRegion = touchRegion;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int x = Math.round(motionEvent.getX());
        int y = Math.round(motionEvent.getY());
        if (this.touchRegion.contains(x, y)) {
            return false;
        }
        // Touches outside the region are forwarded to the activity in its coordinates
        if (App.sActivity != null) {
            int[] viewLocation = {0, 0};
            int[] activityLocation = {0, 0};
            view.getRootView().getLocationOnScreen(viewLocation);
            App.sActivity.getWindow().getDecorView().getRootView().getLocationOnScreen(activityLocation);
            // Example: the view's root at screen 0,200 and the activity's at 0,0 move a touch at y
            // 10 to y 210. The event is changed in place.
            motionEvent.offsetLocation(viewLocation[0] - activityLocation[0], viewLocation[1] - activityLocation[1]);
            App.sActivity.dispatchTouchEvent(motionEvent);
        }
        return true;
    }
}
