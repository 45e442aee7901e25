package com.app.mobile;

import android.graphics.Rect;
import android.view.View;

public final class ViewTracker {
    public View view;
    public final int[] location = new int[2];
    public final int[] rootLocation = new int[2];
    public final Rect visibleRect = new Rect();
    public final int[] lastLocation = new int[2];
    public final Rect lastRect = new Rect();

    public void onPositionChanged() {
    }
}
