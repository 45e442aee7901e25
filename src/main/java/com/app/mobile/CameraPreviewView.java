package com.app.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Size;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * SurfaceView that sizes itself to the camera preview. surfaceSize is computed once per surface
 * and cleared in surfaceDestroyed. screenSize must be assigned before the first measure pass,
 * because onMeasure writes into it.
 *
 * As the capture screen's MediaCaptureHandler it opens the camera (old Camera API), takes the
 * picture, records through a MediaRecorder and writes the results to the requested file. The
 * orientation it is given is the overlay's turn; the device's turn is the opposite one.
 */
public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback, MediaCaptureHandler, Camera.PictureCallback {
    public float aspectRatio;
    public Camera camera;
    public Point screenSize;
    public Camera.Size previewSize;
    public Point surfaceSize;
    public Camera.CameraInfo cameraInfo;
    public int pictureWidth;
    public int pictureHeight;
    public int quality;
    public int orientation;
    public boolean autoMirrored;
    public String path;
    public MediaRecorder recorder;

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Point fittedSize;
        // Sizing runs only with a camera attached and only once per surface; a non-null
        // surfaceSize means this surface is already sized.
        if (camera == null || this.surfaceSize != null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        float screenWidth = screenSize.x;
        float screenHeight = screenSize.y;
        if (this.previewSize == null) {
            // The chosen preview size is kept across surfaces and reused.
            this.previewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), screenWidth, screenHeight);
        }
        float previewWidth = previewSize.width;
        float previewHeight = previewSize.height;
        // Match the preview orientation to the screen orientation
        if (!((previewHeight < previewWidth && screenHeight > screenWidth) || (previewHeight > previewWidth && screenHeight < screenWidth))) {
            float swap = previewWidth;
            previewWidth = previewHeight;
            previewHeight = swap;
        }
        // Scales the preview to fit inside the screen, and the smaller side always becomes x. For
        // example, a 1920x1080 preview on a 1080x1920 screen gives factor 1 and a 1080x1920
        // surface.
        float scale = Math.min(screenHeight / previewWidth, screenWidth / previewHeight);
        float fittedWidth = previewHeight * scale;
        float fittedHeight = scale * previewWidth;
        if (fittedWidth < fittedHeight) {
            fittedSize = new Point((int) fittedWidth, (int) fittedHeight);
        } else {
            fittedSize = new Point((int) fittedHeight, (int) fittedWidth);
        }
        this.surfaceSize = fittedSize;
        // A positive aspectRatio that differs by more than 0.01 enlarges both sides by 1 plus the
        // difference. For example, 0.6 against 0.5625 scales by about 1.0375, which keeps the
        // shape but grows the size.
        if (aspectRatio > 0.0f) {
            float surfaceRatio = (float) fittedSize.x / fittedSize.y;
            if (Math.abs(aspectRatio - surfaceRatio) > 0.01f) {
                float growth = Math.abs(aspectRatio - surfaceRatio) + 1.0f;
                this.surfaceSize.set((int) (fittedSize.x * growth), (int) (fittedSize.y * growth));
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        // A failed startPreview is shown to the user, but layout still goes ahead.
        try {
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            ((CaptureActivity) getContext()).showError(Utils.describeException(e));
        }
        requestLayout();
        // onPreviewReady is called from here only on API 24 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            ((CaptureActivity) getContext()).onPreviewReady(CaptureActivity.previewMode, CaptureActivity.previewMode);
        }
    }

    /**
     * Picks the supported size whose short-to-long ratio is closest to the given one. Only sizes
     * with width within the display's longer real side and height within its shorter side count.
     * Ties keep the earlier size, and the result is null for an empty list or when nothing fits.
     */
    public final Camera.Size getOptimalPreviewSize(List<Camera.Size> list, float screenWidth, float screenHeight) {
        float targetRatio = screenWidth > screenHeight ? screenHeight / screenWidth : screenWidth / screenHeight;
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
                float currentDiff = Math.abs(targetRatio - (candidateSize.height > candidateSize.width ?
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

    /**
     * Opens the camera for a screen of screenWidth x screenHeight; a width above 0 asks for that
     * picture size, and the camera takes the smallest of its picture sizes that holds it, else its
     * largest. A camera that cannot be had is shown as an error and leaves the view out.
     */
    @Override
    public void openCamera(CaptureActivity activity, FrameLayout frameLayout, int cameraId, int screenWidth, int screenHeight, int width, int height, boolean video, int quality, String path, boolean autoMirrored) {
        this.pictureWidth = width;
        this.pictureHeight = height;
        this.quality = quality;
        this.path = path;
        this.autoMirrored = autoMirrored;
        this.screenSize = new Point(screenWidth, screenHeight);
        try {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (width > 0) {
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                Collections.sort(sizes, (first, second) -> first.width * first.height - second.width * second.height);
                Camera.Size pictureSize = sizes.get(sizes.size() - 1);
                for (Camera.Size size : sizes) {
                    if (size.width >= width && size.height >= height) {
                        pictureSize = size;
                        break;
                    }
                }
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                aspectRatio = (float) Math.min(width, height) / Math.max(width, height);
            }
            parameters.setJpegQuality(quality);
            parameters.setRecordingHint(video);
            camera.setParameters(parameters);
            // The screen stays portrait, so the preview turns by the sensor's mounting angle,
            // counted the other way for a front camera, whose preview is mirrored.
            camera.setDisplayOrientation(isFront() ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
        } catch (RuntimeException e) {
            activity.showError(Utils.describeException(e));
            return;
        }
        getHolder().addCallback(this);
        frameLayout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private boolean isFront() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    // The angle that makes a picture or recording stand upright for the device's current turn.
    private int rotation() {
        return isFront() ? (cameraInfo.orientation + orientation) % 360 : (cameraInfo.orientation + 360 - orientation) % 360;
    }

    public void takePicture() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation());
        camera.setParameters(parameters);
        camera.takePicture(null, null, this);
    }

    // The captured picture is shown over the preview (ViewSetupRunnable kind 0), which then saves it.
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        CaptureOptions options = new CaptureOptions();
        if (pictureWidth > 0) {
            options.size = new Size(pictureWidth, pictureHeight);
            options.aspectRatio = (float) pictureWidth / pictureHeight;
        }
        options.autoMirrored = autoMirrored;
        post(new ViewSetupRunnable(getContext(), BitmapFactory.decodeByteArray(data, 0, data.length), options, data, 0));
    }

    // Encodes the bitmap at the requested size and quality when a size was asked for, else writes
    // the camera's JPEG as it came; null when the file cannot be written.
    @Override
    public String saveJpeg(Bitmap bitmap, CaptureOptions options, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (options.size != null) {
                Bitmap.createScaledBitmap(bitmap, options.size.getWidth(), options.size.getHeight(), true).compress(Bitmap.CompressFormat.JPEG, quality, out);
            } else {
                out.write(bytes);
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // A failed prepare comes back as a RuntimeException, as a failed start does.
    @Override
    public void prepareRecorder(MediaRecorder mediaRecorder) {
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setOrientationHint(rotation());
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setPreviewDisplay(getHolder().getSurface());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void startRecording(MediaRecorder mediaRecorder) {
        mediaRecorder.start();
        recorder = mediaRecorder;
    }

    @Override
    public boolean isRecording() {
        return recorder != null;
    }

    // Ready once the camera is open and its preview surface sized and started.
    @Override
    public boolean isReady() {
        return camera != null && surfaceSize != null;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void startPreview() {
        if (isReady()) {
            camera.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPause() {
        stopPreview();
    }

    @Override
    public void onResume() {
        startPreview();
    }

    // Ends a recording (the file is then complete) and lets the camera go.
    @Override
    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure spec sizes are stored as the screen size. The view reports surfaceSize once
        // that has been computed.
        screenSize.x = View.MeasureSpec.getSize(widthMeasureSpec);
        screenSize.y = View.MeasureSpec.getSize(heightMeasureSpec);
        if (surfaceSize == null) {
            setMeasuredDimension(screenSize.x, screenSize.y);
        } else {
            setMeasuredDimension(surfaceSize.x, surfaceSize.y);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // A setPreviewDisplay IOException is only printed.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing surfaceSize lets the next surfaceChanged size the new surface again.
        surfaceSize = null;
    }
}
