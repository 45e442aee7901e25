package com.app.mobile;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String TAG = "CaptureActivity";
    public static int appliedOrientation;
    public static int currentOrientation;
    public static int previewMode;

    public MediaCaptureHandler cameraView;
    public FrameLayout rootLayout;
    public FrameLayout container;
    public RotatableFrameLayout previewLayout;
    public RotatableFrameLayout overlayLayout;
    public PreviewImageView imageView;
    public View progressOverlay;
    public ImageView recordIndicator;
    public ImageSaveTask saveTask;
    public String resultPath;
    public String resultMimeType;
    public int resultType;
    public int lastScreenOrientation;
    public final Handler handler = new Handler();
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public TextView durationText;
    public TextView positionText;
    public String videoPath;
    public boolean playing;
    public long playbackPosition;
    public long lastTickTime;

    public void applyOrientation(int from, int to) {
    }

    public String formatTime(long ms) {
        return String.valueOf(ms);
    }

    public void onPreviewReady(int width, int height) {
    }

    public void releaseCamera() {
    }

    public void setupOverlay(RotatableFrameLayout layout) {
    }

    public void setupOverlayButtons(RotatableFrameLayout layout, boolean recording) {
    }

    public void showError(String message) {
    }

    public void stopAudioPlayback() {
    }

    public void stopVideoPlayback() {
    }

    public void stopCapture() {
    }
}
