package com.app.mobile;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.widget.FrameLayout;

/**
 * Camera and recording operations used by the capture screen. saveJpeg returns the saved path,
 * which ImageSaveTask stores as the result.
 */
public interface MediaCaptureHandler {
    void prepareRecorder(MediaRecorder mediaRecorder);

    void startPreview();

    void stopPreview();

    void openCamera(CaptureActivity captureActivity, FrameLayout frameLayout, int i, int i2, int i3, int i4, int i5, boolean value, int i6, String str, boolean flag);

    String saveJpeg(Bitmap bitmap, CaptureOptions options, byte[] bytes);

    void setOrientation(int i);

    void release();

    void startRecording(MediaRecorder mediaRecorder);

    void onPause();

    void onResume();

    boolean isReady();

    boolean isRecording();
}
