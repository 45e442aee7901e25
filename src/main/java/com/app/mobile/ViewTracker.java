package com.app.mobile;

import android.graphics.Rect;
import android.view.View;

/**
 * Made by the native core to follow a view: ViewPositionWatcher fills the fields before each draw
 * and calls onPositionChanged when the view has moved, which tells the core the new place.
 */
public final class ViewTracker {
    public final long handle;
    public View view;
    public final int[] location = new int[2];
    public final int[] rootLocation = new int[2];
    public final Rect visibleRect = new Rect();
    public final int[] lastLocation = new int[2];
    public final Rect lastRect = new Rect();

    public static native void NativeOnPositionChanged(long handle, int x, int y, int left, int top, int right, int bottom);

    public ViewTracker(long handle, View view) {
        this.handle = handle;
        this.view = view;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewPositionWatcher(this));
    }

    public void onPositionChanged() {
        NativeOnPositionChanged(handle, location[0], location[1],
                visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
    }
}
