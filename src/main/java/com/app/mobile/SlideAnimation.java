package com.app.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the panel's overflow button horizontally on each animation step. Both modes compute the position in
 * the same way.
 */
public final class SlideAnimation extends Animation {
    public final float endX;
    public final int mode;
    public final SlidingPanel panel;
    public final int offset;
    public final float startX;

    public SlideAnimation(SlidingPanel slidingPanel, float startX, float endX, int offset, int mode) {
        super();
        this.mode = mode;
        this.panel = slidingPanel;
        this.startX = startX;
        this.endX = endX;
        this.offset = offset;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        switch (this.mode) {
            case 0:
                // Left-to-right panels add the container width minus offset, placing the button
                // relative to the right edge. Right-to-left panels add nothing.
                float x = AnimMath.Interpolator2.interpolate(this.endX, this.startX, interpolatedTime, this.startX) + (this.panel.isRtl() ? 0.0f : this.panel.contentContainer.getWidth() - this.offset);
                this.panel.overflowButton.setX(x);
                return;
            default:
                float x2 = AnimMath.Interpolator2.interpolate(this.endX, this.startX, interpolatedTime, this.startX) + (this.panel.isRtl() ? 0.0f : this.panel.contentContainer.getWidth() - this.offset);
                this.panel.overflowButton.setX(x2);
                return;
        }
    }
}
