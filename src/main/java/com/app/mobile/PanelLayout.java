package com.app.mobile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * While the overflow animates, the width is forced to exactly mainPanelSize's width. All touches are also
 * intercepted from the children.
 */
public final class PanelLayout extends LinearLayout {
    public final SlidingPanel panel;

    public PanelLayout(SlidingPanel slidingPanel, Context context) {
        super(context);
        this.panel = slidingPanel;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(SlidingPanel.isAnimating(panel) ? View.MeasureSpec.makeMeasureSpec(panel.mainPanelSize.getWidth(), View.MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return SlidingPanel.isAnimating(this.panel);
    }
}
