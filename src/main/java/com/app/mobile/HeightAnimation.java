package com.app.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the panel height from toSize at t=0 to fromSize at t=1. When the panel is
 * bottom-aligned, Y is moved so that its bottom edge stays fixed.
 */
public final class HeightAnimation extends Animation {
    public final int type;
    public final SlidingPanel owner;
    public final int fromSize;
    public final int toSize;
    public final float baseY;

    public HeightAnimation(SlidingPanel owner, int fromSize, int toSize, float baseY, int type) {
        this.type = type;
        this.owner = owner;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.baseY = baseY;
    }

    @Override
    public final void applyTransformation(float t, Transformation transformation) {
        switch (type) {
            case 0: {
                SlidingPanel owner = this.owner;
                int height = (int) ((float) (fromSize - toSize) * t) + toSize;
                View panel = owner.contentContainer;
                SlidingPanel.setSize(panel, panel.getLayoutParams().width, height);
                if (owner.alignBottom) {
                    // Type 0 pins the bottom edge at baseY + toSize; the default case pins it at
                    // baseY.
                    owner.contentContainer.setY(baseY - (float) (owner.contentContainer.getHeight() - toSize));
                    // Dependent positions are updated only after the new Y is set.
                    SlidingPanel.updatePositions(owner);
                }
                break;
            }
            default: {
                SlidingPanel owner = this.owner;
                int height = (int) ((float) (fromSize - toSize) * t) + toSize;
                View panel = owner.contentContainer;
                SlidingPanel.setSize(panel, panel.getLayoutParams().width, height);
                if (owner.alignBottom) {
                    owner.contentContainer.setY(baseY - (float) owner.contentContainer.getHeight());
                    SlidingPanel.updatePositions(owner);
                }
                break;
            }
        }
    }
}
