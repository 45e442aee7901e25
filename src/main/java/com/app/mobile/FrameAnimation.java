/*
 * Swaps a view's content image as the animation runs: each step turns the interpolated time into
 * elapsed milliseconds, picks a frame index against frameStarts and pushes that frame to view only
 * when the index changes. The AnimationHost methods report a fixed state, always running, and
 * ignore seek and start calls.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class FrameAnimation extends Animation implements AnimationHost {
    public Bitmap[] frames;
    public int[] frameStarts;
    public int currentFrame;
    public UIView view;

    @Override
    public final void seekTo(long time) {
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Example: duration 1000, interpolatedTime 0.5 and frameStarts {0, 300, 600} give elapsed
        // 500 and index 2, the first start not below it; once every start is passed the index
        // equals frameStarts.length, so frames must hold one entry more than frameStarts.
        int elapsed = (int) (getDuration() * interpolatedTime);
        int i = 0;
        while (true) {
            if (i >= frameStarts.length || frameStarts[i] >= elapsed) {
                break;
            }
            i++;
        }
        if (i != this.currentFrame) {
            this.currentFrame = i;
            view.setContentImage(frames[i]);
        }
    }

    @Override
    public final int getState() {
        return 128;
    }

    @Override
    public final boolean isRunning() {
        return true;
    }

    @Override
    public final void start(AnimationSet animationSet, boolean restart) {
    }

    @Override
    public final boolean willChangeBounds() {
        return false;
    }

    @Override
    public final boolean willChangeTransformationMatrix() {
        return false;
    }
}
