/*
 * Keeps a sliding panel consistent during an animation: at start the overflow button is disabled
 * and both panels are made visible, and the end handling is posted to run later.
 */
package com.app.mobile;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationStateListener implements Animation.AnimationListener {
    public final SlidingPanel panel;

    public AnimationStateListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.overflowButton.setEnabled(false);
        panel.mainPanel.setVisibility(View.VISIBLE);
        panel.overflowPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting makes the end handling run after this callback has returned rather than inside
        // it.
        panel.contentContainer.post(new ActivityHolder(5, this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
