package com.app.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

/**
 * Sizes itself to the aspect ratio of the frames it receives between start and stop and shows the
 * latest one, turned by its rotation. Frames may arrive on any thread, so a size change is laid out
 * on the UI thread by ActionRunnable 2 and the picture is drawn there by onDraw.
 */
public final class UIRTCVideoRendererView extends View implements VideoFrameSink {
    public boolean started;
    public int frameWidth;
    public int frameHeight;
    private volatile Bitmap latestPicture;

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
        VideoFrame.I420Buffer buffer = frame.getBuffer().toI420();
        int bufferWidth = buffer.getWidth();
        int bufferHeight = buffer.getHeight();
        ByteBuffer dataY = buffer.getDataY();
        ByteBuffer dataU = buffer.getDataU();
        ByteBuffer dataV = buffer.getDataV();
        int[] pixels = new int[bufferWidth * bufferHeight];
        for (int row = 0; row < bufferHeight; row++) {
            for (int column = 0; column < bufferWidth; column++) {
                // BT.601 video range: Y from 16, U and V around 128, each U and V shared by 2x2 pixels.
                int luma = 298 * ((dataY.get(row * buffer.getStrideY() + column) & 0xff) - 16) + 128;
                int blueDifference = (dataU.get(row / 2 * buffer.getStrideU() + column / 2) & 0xff) - 128;
                int redDifference = (dataV.get(row / 2 * buffer.getStrideV() + column / 2) & 0xff) - 128;
                pixels[row * bufferWidth + column] = Color.rgb(clampToByte((luma + 409 * redDifference) >> 8),
                        clampToByte((luma - 100 * blueDifference - 208 * redDifference) >> 8),
                        clampToByte((luma + 516 * blueDifference) >> 8));
            }
        }
        buffer.release();
        Matrix rotation = new Matrix();
        rotation.setRotate(frame.getRotation());
        latestPicture = Bitmap.createBitmap(Bitmap.createBitmap(pixels, bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888),
                0, 0, bufferWidth, bufferHeight, rotation, false);
        postInvalidate();
    }

    private static int clampToByte(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap picture = latestPicture;
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
        latestPicture = null;
        postInvalidate();
    }
}
