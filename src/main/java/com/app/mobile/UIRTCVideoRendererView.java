package com.app.mobile;

import android.content.Context;
import android.view.View;

import org.webrtc.VideoFrame;

/**
 * Sizes itself to the aspect ratio of the frames it receives between start and stop. Frames may
 * arrive on any thread, so a size change is laid out on the UI thread by ActionRunnable 2.
 */
public final class UIRTCVideoRendererView extends View implements VideoFrameSink {
    public boolean started;
    public int frameWidth;
    public int frameHeight;

    public UIRTCVideoRendererView(Context context) {
        super(context);
    }

    public void updateLayout() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (frameWidth > 0 && frameHeight > 0) {
            // The frame fits inside the space given, keeping its aspect ratio.
            if (width * frameHeight > height * frameWidth) {
                width = height * frameWidth / frameHeight;
            } else {
                height = width * frameHeight / frameWidth;
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!started) {
            return;
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width;
            frameHeight = height;
            post(new ActionRunnable(2, this));
        }
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }
}
