/*
 * Before each draw, reads the tracked view's screen position and visible rect. It calls the
 * owner's onPositionChanged when either differs from the last stored values, then stores the new
 * ones.
 */
package com.app.mobile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;

public final class ViewPositionWatcher implements ViewTreeObserver.OnPreDrawListener {
    public final ViewTracker owner;

    public ViewPositionWatcher(ViewTracker owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreDraw() {
        View view = owner.view;
        int[] location = owner.location;
        view.getLocationOnScreen(location);
        view.getRootView().getLocationOnScreen(owner.rootLocation);
        Rect visibleRect = owner.visibleRect;
        view.getGlobalVisibleRect(visibleRect);
        // The global visible rect is relative to the root view, so adding the root's screen offset
        // puts it in screen coordinates like location.
        visibleRect.offset(owner.rootLocation[0], owner.rootLocation[1]);

        if (!Arrays.equals(location, owner.lastLocation) || !visibleRect.equals(owner.lastRect)) {
            owner.onPositionChanged();
            // The stored values are updated after the callback, so onPositionChanged can still
            // read the previous ones.
            owner.lastLocation[0] = location[0];
            owner.lastLocation[1] = location[1];
            owner.lastRect.set(visibleRect);
        }
        // Returning true lets the frame draw.
        return true;
    }
}
