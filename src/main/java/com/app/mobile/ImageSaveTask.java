/*
 * Encodes the captured image with the handler's saveJpeg on a background thread and then hands the
 * returned path to the capture activity on the UI thread. If the activity is showing its progress
 * overlay, the task also removes it, stops capture, fills in the photo result and finishes the
 * activity.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.WindowManager;

public final class ImageSaveTask extends AsyncTask {
    public final CaptureActivity activity;
    public final MediaCaptureHandler encoder;
    public final Bitmap bitmap;
    public final CaptureOptions options;
    public final byte[] data;

    public ImageSaveTask(CaptureActivity activity, MediaCaptureHandler encoder, Bitmap bitmap, CaptureOptions options, byte[] data) {
        this.activity = activity;
        this.encoder = encoder;
        this.bitmap = bitmap;
        this.options = options;
        this.data = data;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return encoder.saveJpeg(bitmap, options, data);
    }

    @Override
    public final void onPostExecute(Object result) {
        String path = (String) result;
        // The task reference is cleared and the path stored even when no overlay is shown.
        activity.saveTask = null;
        activity.resultPath = path;
        // Finishing happens only while the overlay is shown, and clearing FLAG_NOT_TOUCHABLE gives
        // touch input back to the window.
        if (activity.progressOverlay != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activity.rootLayout.removeView(activity.progressOverlay);
            activity.progressOverlay = null;
            activity.stopCapture();
            activity.resultMimeType = "image/jpeg";
            activity.resultType = CaptureActivity.MODE_PHOTO;
            activity.finish();
        }
    }
}
