package com.app.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the panel width from toSize at t=0 to fromSize at t=1. Type decides whether the main
 * or the overflow panel sits at the fromSize end.
 */
public final class SlideAnimation2 extends Animation {

    public final int type;
    public final SlidingPanel owner;
    public final int fromSize;
    public final int toSize;
    public final float startX;
    public final float endX;

    public SlideAnimation2(SlidingPanel owner, int fromSize, int toSize, float startX, float endX, int type) {
        this.type = type;
        this.owner = owner;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.startX = startX;
        this.endX = endX;
    }

    @Override
    public final void applyTransformation(float t, Transformation trans) {
        switch (type) {
            case 0: {
                SlidingPanel owner = this.owner;
                // With fromSize 300, toSize 100 and t 0.5, the width is 200.
                int width = (int) ((float) (fromSize - toSize) * t) + toSize;
                View panel = owner.contentContainer;
                SlidingPanel.setSize(panel, width, panel.getLayoutParams().height);
                float shadowX;
                float barX;
                // A right-to-left panel keeps its left edge at startX. Otherwise its right edge
                // stays at endX and the panel grows leftward.
                if (this.owner.isRtl()) {
                    owner.contentContainer.setX(startX);
                    barX = 0.0f;
                    shadowX = barX;
                } else {
                    float panelWidth = owner.contentContainer.getWidth();
                    owner.contentContainer.setX(endX - panelWidth);
                    // Type 0 places the main panel toSize and the overflow panel fromSize from the right edge;
                    // the default case swaps these two offsets.
                    shadowX = owner.contentContainer.getWidth() - (float) toSize;
                    barX = owner.contentContainer.getWidth() - (float) fromSize;
                }
                owner.mainPanel.setX(shadowX);
                owner.overflowPanel.setX(barX);
                break;
            }
            default: {
                SlidingPanel owner = this.owner;
                int width = (int) ((float) (fromSize - toSize) * t) + toSize;
                View panel = owner.contentContainer;
                SlidingPanel.setSize(panel, width, panel.getLayoutParams().height);
                float shadowX;
                float barX;
                if (this.owner.isRtl()) {
                    owner.contentContainer.setX(startX);
                    barX = 0.0f;
                    shadowX = barX;
                } else {
                    float panelWidth = owner.contentContainer.getWidth();
                    owner.contentContainer.setX(endX - panelWidth);
                    shadowX = owner.contentContainer.getWidth() - (float) fromSize;
                    barX = owner.contentContainer.getWidth() - (float) toSize;
                }
                owner.mainPanel.setX(shadowX);
                owner.overflowPanel.setX(barX);
                break;
            }
        }
    }
}
