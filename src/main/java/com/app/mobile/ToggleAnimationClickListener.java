/*
 * Toggles the sliding panel between its main and overflow states on a click. Each toggle starts
 * the matching animated icon, resizes and moves the content container with a reused animation set,
 * slides the overflow button and fades the panels. overflowOpen records the state, choosing the
 * branch on the next click.
 */
package com.app.mobile;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.Size;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;

public final class ToggleAnimationClickListener implements View.OnClickListener {
    public final SlidingPanel panel;
    public final ImageButton button;

    public ToggleAnimationClickListener(SlidingPanel panel, ImageButton button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        SlidingPanel p = panel;

        AnimationSet set;

        // The closing width and height animations receive the main panel size and the container's
        // current size; the height one gets the container's bottom edge here, while the opening
        // branch passes its top edge.
        if (p.overflowOpen) {
            button.setImageDrawable(p.closeDrawable);
            ((AnimatedVectorDrawable) p.closeDrawable).start();

            SlideAnimation2 widthAnimation = new SlideAnimation2(p, p.mainPanelSize.getWidth(), p.contentContainer.getWidth(),
                    p.contentContainer.getX(), p.contentContainer.getX() + p.contentContainer.getWidth(), 1);
            HeightAnimation heightAnimation = new HeightAnimation(p, p.mainPanelSize.getHeight(), p.contentContainer.getHeight(),
                    p.contentContainer.getY() + p.contentContainer.getHeight(), 1);
            // The button moves by the container width minus its own width, rightward left-to-right
            // and leftward right-to-left. Example: x 300, container 400, button 48 gives 652;
            // opening with an overflow width of 400 brings it back to 300.
            float targetX = p.isRtl()
                    ? p.overflowButton.getX() - p.contentContainer.getWidth() + p.overflowButton.getWidth()
                    : p.overflowButton.getX() + p.contentContainer.getWidth() - p.overflowButton.getWidth();
            SlideAnimation buttonSlide = new SlideAnimation(p, p.overflowButton.getX(), targetX,
                    p.contentContainer.getWidth(), 0);

            // The branches swap interpolators: closing resizes height with the resize
            // interpolator, opening resizes width with it.
            widthAnimation.setInterpolator(p.slideInterpolator);
            widthAnimation.setDuration(p.getAnimationDuration());
            heightAnimation.setInterpolator(p.resizeInterpolator);
            heightAnimation.setDuration(p.getAnimationDuration());
            buttonSlide.setInterpolator(p.slideInterpolator);
            buttonSlide.setDuration(p.getAnimationDuration());

            // The shared set is cleared before reuse, so repeated toggles do not pile up animations
            // from earlier clicks.
            set = p.closeAnimation;
            set.getAnimations().clear();
            set.addAnimation(widthAnimation);
            set.addAnimation(heightAnimation);
            set.addAnimation(buttonSlide);
            p.contentContainer.startAnimation(set);

            p.overflowOpen = false;

            // The main panel fades in over 100 ms while the overflow panel fades out over 150 ms,
            // each drawn on a hardware layer during its fade.
            p.mainPanel.animate().alpha(1.0f).withLayer().setInterpolator(p.fadeInInterpolator).setDuration(100).start();
            p.overflowPanel.animate().alpha(0.0f).withLayer().setInterpolator(p.fadeOutInterpolator).setDuration(150).start();
        } else {
            button.setImageDrawable(p.openDrawable);
            ((AnimatedVectorDrawable) p.openDrawable).start();

            Size overflowSize = p.overflowPanelSize;
            SlideAnimation2 widthAnimation = new SlideAnimation2(p, overflowSize.getWidth(), p.contentContainer.getWidth(),
                    p.contentContainer.getX(), p.contentContainer.getX() + p.contentContainer.getWidth(), 0);
            HeightAnimation heightAnimation = new HeightAnimation(p, overflowSize.getHeight(), p.contentContainer.getHeight(),
                    p.contentContainer.getY(), 0);
            // Opening moves the button the other way, by the overflow panel's width minus the
            // button's width.
            float targetX = p.isRtl()
                    ? p.overflowButton.getX() + overflowSize.getWidth() - p.overflowButton.getWidth()
                    : p.overflowButton.getX() - overflowSize.getWidth() + p.overflowButton.getWidth();
            SlideAnimation buttonSlide = new SlideAnimation(p, p.overflowButton.getX(), targetX,
                    p.contentContainer.getWidth(), 1);

            widthAnimation.setInterpolator(p.resizeInterpolator);
            widthAnimation.setDuration(p.getAnimationDuration());
            heightAnimation.setInterpolator(p.slideInterpolator);
            heightAnimation.setDuration(p.getAnimationDuration());
            buttonSlide.setInterpolator(p.slideInterpolator);
            buttonSlide.setDuration(p.getAnimationDuration());

            set = p.openAnimation;
            set.getAnimations().clear();
            set.addAnimation(widthAnimation);
            set.addAnimation(heightAnimation);
            set.addAnimation(buttonSlide);
            p.contentContainer.startAnimation(set);

            p.overflowOpen = true;

            // Only the main panel fades, over 250 ms; the overflow panel becomes fully opaque at
            // once.
            p.mainPanel.animate().alpha(0.0f).withLayer().setInterpolator(p.fadeOutInterpolator).setDuration(250).start();
            p.overflowPanel.setAlpha(1.0f);
        }
    }
}
