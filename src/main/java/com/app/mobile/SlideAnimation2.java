package com.app.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the panel width from startSize at t=0 to endSize at t=1. Type decides whether the main
 * or the overflow panel sits at the endSize end.
 */
public final class SlideAnimation2 extends Animation {

    public final int type;
    public final SlidingPanel owner;
    public final int endSize;
    public final int startSize;
    public final float startX;
    public final float endX;

    public SlideAnimation2(SlidingPanel owner, int endSize, int startSize, float startX, float endX, int type) {
        this.type = type;
        this.owner = owner;
        this.endSize = endSize;
        this.startSize = startSize;
        this.startX = startX;
        this.endX = endX;
    }

    @Override
    public final void applyTransformation(float t, Transformation trans) {
        switch (type) {
            case 0: {
                // With endSize 300, startSize 100 and t 0.5, the width is 200.
                int width = (int) ((endSize - startSize) * t) + startSize;
                View container = owner.contentContainer;
                SlidingPanel.setSize(container, width, container.getLayoutParams().height);
                float mainPanelX;
                float overflowPanelX;
                // A right-to-left panel keeps its left edge at startX. Otherwise its right edge
                // stays at endX and the panel grows leftward.
                if (owner.isRtl()) {
                    owner.contentContainer.setX(startX);
                    overflowPanelX = 0.0f;
                    mainPanelX = overflowPanelX;
                } else {
                    owner.contentContainer.setX(endX - owner.contentContainer.getWidth());
                    // Type 0 places the main panel startSize and the overflow panel endSize from the right edge;
                    // the default case swaps these two offsets.
                    mainPanelX = owner.contentContainer.getWidth() - startSize;
                    overflowPanelX = owner.contentContainer.getWidth() - endSize;
                }
                owner.mainPanel.setX(mainPanelX);
                owner.overflowPanel.setX(overflowPanelX);
                break;
            }
            default: {
                int width = (int) ((endSize - startSize) * t) + startSize;
                View container = owner.contentContainer;
                SlidingPanel.setSize(container, width, container.getLayoutParams().height);
                float mainPanelX;
                float overflowPanelX;
                if (owner.isRtl()) {
                    owner.contentContainer.setX(startX);
                    overflowPanelX = 0.0f;
                    mainPanelX = overflowPanelX;
                } else {
                    owner.contentContainer.setX(endX - owner.contentContainer.getWidth());
                    mainPanelX = owner.contentContainer.getWidth() - endSize;
                    overflowPanelX = owner.contentContainer.getWidth() - startSize;
                }
                owner.mainPanel.setX(mainPanelX);
                owner.overflowPanel.setX(overflowPanelX);
                break;
            }
        }
    }
}
