package com.app.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the panel height from startSize at t=0 to endSize at t=1. When the panel is
 * bottom-aligned, Y is moved so that its bottom edge stays fixed.
 */
public final class HeightAnimation extends Animation {
    public final int type;
    public final SlidingPanel owner;
    public final int endSize;
    public final int startSize;
    public final float baseY;

    public HeightAnimation(SlidingPanel owner, int endSize, int startSize, float baseY, int type) {
        this.type = type;
        this.owner = owner;
        this.endSize = endSize;
        this.startSize = startSize;
        this.baseY = baseY;
    }

    @Override
    public final void applyTransformation(float t, Transformation transformation) {
        switch (type) {
            case 0: {
                int height = (int) ((endSize - startSize) * t) + startSize;
                View container = owner.contentContainer;
                SlidingPanel.setSize(container, container.getLayoutParams().width, height);
                if (owner.alignBottom) {
                    // Type 0 pins the bottom edge at baseY + startSize; the default case pins it at
                    // baseY.
                    owner.contentContainer.setY(baseY - (owner.contentContainer.getHeight() - startSize));
                    // Dependent positions are updated only after the new Y is set.
                    SlidingPanel.updatePositions(owner);
                }
                break;
            }
            default: {
                int height = (int) ((endSize - startSize) * t) + startSize;
                View container = owner.contentContainer;
                SlidingPanel.setSize(container, container.getLayoutParams().width, height);
                if (owner.alignBottom) {
                    owner.contentContainer.setY(baseY - owner.contentContainer.getHeight());
                    SlidingPanel.updatePositions(owner);
                }
                break;
            }
        }
    }
}
