/*
 * Sets the camera backend contract for the capture activity: opening a camera into a frame layout,
 * preview on and off, recording through a MediaRecorder, saving a JPEG and returning its path,
 * orientation, lifecycle forwarding and status checks.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.widget.FrameLayout;

public interface MediaCaptureHandler {
    void prepareRecorder(MediaRecorder mediaRecorder);

    void startPreview();

    void stopPreview();

    void openCamera(CaptureActivity captureActivity, FrameLayout frameLayout, int cameraId, int screenWidth, int screenHeight, int width, int height, boolean video, int quality, String path, boolean autoMirrored);

    String saveJpeg(Bitmap bitmap, CaptureOptions options, byte[] bytes);

    void setOrientation(int orientation);

    void release();

    void startRecording(MediaRecorder mediaRecorder);

    void onPause();

    void onResume();

    boolean isReady();

    boolean isRecording();
}
