package com.app.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * SurfaceView that sizes itself to the camera preview. surfaceSize is computed once per surface
 * and cleared in surfaceDestroyed. screenSize must be assigned before the first measure pass,
 * because onMeasure writes into it.
 */
public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public float aspectRatio;
    public Camera camera;
    public Point screenSize;
    public Camera.Size previewSize;
    public Point surfaceSize;

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Point point;
        Camera camera = this.camera;
        // Sizing runs only with a camera attached and only once per surface; a non-null
        // surfaceSize means this surface is already sized.
        if (camera == null || this.surfaceSize != null) {
            return;
        }
        toString();
        boolean debug = Utils.debugEnabled;
        Camera.Parameters parameters = camera.getParameters();
        Point point2 = this.screenSize;
        float f = point2.x;
        float f2 = point2.y;
        if (this.previewSize == null) {
            // The chosen preview size is kept across surfaces and reused.
            this.previewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), f, f2);
        }
        Camera.Size size = this.previewSize;
        float f3 = size.width;
        float f4 = size.height;
        // Match the preview orientation to the screen orientation
        if (!((f4 < f3 && f2 > f) || (f4 > f3 && f2 < f))) {
            float swap = f3;
            f3 = f4;
            f4 = swap;
        }
        // Scales the preview to fit inside the screen, and the smaller side always becomes x. For
        // example, a 1920x1080 preview on a 1080x1920 screen gives factor 1 and a 1080x1920
        // surface.
        float min = Math.min(f2 / f3, f / f4);
        float f6 = f4 * min;
        float f7 = min * f3;
        if (f6 < f7) {
            point = new Point((int) f6, (int) f7);
        } else {
            point = new Point((int) f7, (int) f6);
        }
        this.surfaceSize = point;
        float f9 = this.aspectRatio;
        // A positive aspectRatio that differs by more than 0.01 enlarges both sides by 1 plus the
        // difference. For example, 0.6 against 0.5625 scales by about 1.0375, which keeps the
        // shape but grows the size.
        if (f9 > 0.0f) {
            float f10 = (float) point.x / point.y;
            if (Math.abs(f9 - f10) > 0.01f) {
                float f11 = (Math.abs(f9 - f10) / 1.0f) + 1.0f;
                this.surfaceSize.set((int) (point.x * f11), (int) (point.y * f11));
            }
        }
        Camera.Size size2 = this.previewSize;
        parameters.setPreviewSize(size2.width, size2.height);
        camera.setParameters(parameters);
        // A failed startPreview is shown to the user, but layout still goes ahead.
        try {
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            CaptureActivity captureActivity = (CaptureActivity) getContext();
            captureActivity.showError(Utils.describeException(e));
        }
        requestLayout();
        CaptureActivity captureActivity2 = (CaptureActivity) getContext();
        // onPreviewReady is called from here only on API 24 and below.
        if (Build.VERSION.SDK_INT <= 24) {
            captureActivity2.onPreviewReady(CaptureActivity.previewMode, CaptureActivity.previewMode);
        } else {
            captureActivity2.getClass();
        }
    }

    /**
     * Picks the supported size whose short-to-long ratio is closest to the given one. Only sizes
     * with width within the display's longer real side and height within its shorter side count.
     * Ties keep the earlier size, and the result is null for an empty list or when nothing fits.
     */
    public final Camera.Size getOptimalPreviewSize(List<Camera.Size> list, float previewWidth, float previewHeight) {
        float width= previewWidth > previewHeight ? previewHeight / previewWidth : previewWidth / previewHeight;
        Point displaySize = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRealSize(displaySize);
        int maxDimension = Math.max(displaySize.x, displaySize.y);
        int minDimension = Math.min(displaySize.x, displaySize.y);
        float bestDifference = Float.MAX_VALUE;
        Camera.Size bestSize = null;
        Iterator<Camera.Size> it = list.iterator();
        while (it.hasNext()) {
            Camera.Size candidateSize = it.next();
            if (candidateSize.width <= maxDimension && candidateSize.height <= minDimension) {
                float currentDiff = Math.abs(width - (candidateSize.height > candidateSize.width ?
                        (float) candidateSize.width / candidateSize.height :
                        (float) candidateSize.height / candidateSize.width));
                if (currentDiff < bestDifference) {
                    bestDifference = currentDiff;
                    bestSize = candidateSize;
                }
            }
        }
        return bestSize;
    }

    public CameraPreviewView(Context context) {
        super(context);
    }

    @Override // android.view.SurfaceView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Point point = this.screenSize;
        // The measure spec sizes are stored as the screen size. The view reports surfaceSize once
        // that has been computed.
        point.x = View.MeasureSpec.getSize(widthMeasureSpec);
        point.y = View.MeasureSpec.getSize(heightMeasureSpec);
        Point point2 = this.surfaceSize;
        if (point2 == null) {
            setMeasuredDimension(point.x, point.y);
        } else {
            setMeasuredDimension(point2.x, point2.y);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            toString();
            boolean debug = Utils.debugEnabled;
            // A setPreviewDisplay IOException is only printed.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing surfaceSize lets the next surfaceChanged size the new surface again.
        surfaceSize = null;
    }
}
