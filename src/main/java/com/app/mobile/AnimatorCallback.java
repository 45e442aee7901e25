/*
 * Finishes a panel or layout animation, with the step picked by the type code. On end, type 0
 * dismisses the panel's popup and empties its container, type 1 only dismisses the popup, and any
 * other type clears the layout's w and l. On cancel, only type 2 gets that reset, and types 0 and
 * 1 fall through to the superclass.
 */
package com.app.mobile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class AnimatorCallback extends AnimatorListenerAdapter {
    public final int type;
    public final Object target;

    public AnimatorCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (type) {
            case 0: {
                SlidingPanel panel = (SlidingPanel) target;
                panel.popupWindow.dismiss();
                panel.contentContainer.removeAllViews();
                break;
            }
            case 1: {
                SlidingPanel panel = (SlidingPanel) target;
                panel.popupWindow.dismiss();
                break;
            }
            // This branch covers type 2 and any unknown code on end, while onAnimationCancel
            // resets only type 2.
            default: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) target;
                layout.w = null;
                layout.l = false;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (type) {
            case 2: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) target;
                layout.w = null;
                layout.l = false;
                break;
            }
            default: {
                super.onAnimationCancel(animator);
            }
        }
    }
}
