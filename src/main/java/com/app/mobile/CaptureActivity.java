package com.app.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

/**
 * The capture screen the core opens through App (AppActionRunnable 2). EXTRA_MODE says what it does:
 * MODE_PHOTO and MODE_VIDEO write the file EXTRA_PATH from camera EXTRA_CAMERA (a photo at
 * EXTRA_WIDTH x EXTRA_HEIGHT and EXTRA_QUALITY when given, shown EXTRA_MIRRORED), MODE_PLAY_VIDEO and
 * MODE_PLAY_AUDIO play EXTRA_PATH. A capture finishes with RESULT_OK and EXTRA_PATH, EXTRA_MIME_TYPE
 * and EXTRA_TYPE (the mode it was taken in). The screen stays portrait and turns its layers instead.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "CaptureActivity";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_QUALITY = "quality";
    public static final String EXTRA_MIRRORED = "mirrored";
    public static final String EXTRA_MIME_TYPE = "mimeType";
    public static final String EXTRA_TYPE = "type";
    public static final int MODE_PHOTO = 0;
    public static final int MODE_VIDEO = 1;
    public static final int MODE_PLAY_VIDEO = 2;
    public static final int MODE_PLAY_AUDIO = 3;

    public static int appliedOrientation;
    public static int currentOrientation;
    // The screen's mode (MODE_*).
    public static int previewMode;

    public MediaCaptureHandler cameraView;
    public FrameLayout rootLayout;
    public FrameLayout container;
    public RotatableFrameLayout previewLayout;
    public RotatableFrameLayout overlayLayout;
    public PreviewImageView imageView;
    public View progressOverlay;
    public ImageView recordIndicator;
    public Button actionButton;
    public ImageSaveTask saveTask;
    public String resultPath;
    public String resultMimeType;
    public int resultType;
    // Unknown at first, so the first layout in multi-window mode turns the container.
    public int lastScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public final Handler handler = new Handler();
    public CaptureOrientationListener orientationListener;
    public Timer blinkTimer;
    public ProgressUpdater progressUpdater;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public TextView durationText;
    public TextView positionText;
    // The file a video is recorded to or a video or audio is played from.
    public String videoPath;
    public boolean playing;
    public long playbackPosition;
    public long lastTickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        previewMode = intent.getIntExtra(EXTRA_MODE, MODE_PHOTO);
        videoPath = intent.getStringExtra(EXTRA_PATH);
        appliedOrientation = currentOrientation = 0;
        rootLayout = new FrameLayout(this);
        container = new FrameLayout(this);
        rootLayout.addView(container);
        setContentView(rootLayout);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new MultiWindowRotationListener(this));
        orientationListener = new CaptureOrientationListener(this, this);
        progressUpdater = new ProgressUpdater(this, previewMode == MODE_PLAY_VIDEO ? 0 : 1);
        if (previewMode <= MODE_VIDEO) {
            cameraView = new CameraPreviewView(this);
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            cameraView.openCamera(this, container, intent.getIntExtra(EXTRA_CAMERA, 0), size.x, size.y,
                    intent.getIntExtra(EXTRA_WIDTH, 0), intent.getIntExtra(EXTRA_HEIGHT, 0), previewMode == MODE_VIDEO,
                    intent.getIntExtra(EXTRA_QUALITY, 90), videoPath, intent.getBooleanExtra(EXTRA_MIRRORED, false));
        } else if (previewMode == MODE_PLAY_VIDEO) {
            previewLayout = new RotatableFrameLayout(this);
            container.addView(previewLayout, centred());
            AspectRatioTextureView textureView = new AspectRatioTextureView(this);
            // The player is made once the texture's surface is there.
            textureView.setSurfaceTextureListener(new VideoSurfaceListener(this, textureView));
            previewLayout.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        overlayLayout = new RotatableFrameLayout(this);
        container.addView(overlayLayout, centred());
        setupOverlay(overlayLayout);
        setupOverlayButtons(overlayLayout, false);
        if (previewMode == MODE_PLAY_AUDIO) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setOnPreparedListener(new PreparedListener(1, this));
                mediaPlayer.prepare();
            } catch (IOException e) {
                showError(Utils.describeException(e));
            }
        }
    }

    // A turned layer keeps its centre where the container's is.
    private static FrameLayout.LayoutParams centred() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        orientationListener.disable();
        if (cameraView != null) {
            cameraView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopCapture();
        super.onDestroy();
    }

    // A capture's result goes back with the screen; without a path there is none (cancelled).
    @Override
    public void finish() {
        if (resultPath != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, resultPath).putExtra(EXTRA_MIME_TYPE, resultMimeType).putExtra(EXTRA_TYPE, resultType));
        }
        super.finish();
    }

    // The action button: shoot, record or stop, play or pause.
    @Override
    public void onClick(View view) {
        switch (previewMode) {
            case MODE_PHOTO:
                if (cameraView.isReady()) {
                    // Touch stays off until ImageSaveTask has saved the picture and finishes.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressOverlay = new ProgressBar(this);
                    rootLayout.addView(progressOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    ((CameraPreviewView) cameraView).takePicture();
                }
                break;
            case MODE_VIDEO:
                if (cameraView.isRecording()) {
                    stopCapture();
                    resultPath = videoPath;
                    resultMimeType = "video/mp4";
                    resultType = MODE_VIDEO;
                    finish();
                } else if (cameraView.isReady()) {
                    try {
                        MediaRecorder recorder = new MediaRecorder();
                        cameraView.prepareRecorder(recorder);
                        cameraView.startRecording(recorder);
                    } catch (RuntimeException e) {
                        showError(Utils.describeException(e));
                        return;
                    }
                    setupOverlayButtons(overlayLayout, true);
                    blinkTimer = new Timer();
                    blinkTimer.schedule(new ColorToggleTask(this), 0, 500);
                }
                break;
            default:
                // A video's player exists only once its surface does.
                if (mediaPlayer == null) {
                    break;
                }
                playing = !playing;
                if (playing) {
                    mediaPlayer.start();
                    lastTickTime = System.currentTimeMillis();
                    handler.removeCallbacks(progressUpdater);
                    handler.post(progressUpdater);
                } else {
                    mediaPlayer.pause();
                }
                setupOverlayButtons(overlayLayout, playing);
        }
    }

    // The overlay, and a video or captured image, turn with the device; the live preview stays and
    // the camera takes the turn for what it captures.
    public void applyOrientation(int from, int to) {
        overlayLayout.setRotation(to);
        if (previewLayout != null) {
            previewLayout.setRotation(to);
        }
        if (cameraView != null) {
            cameraView.setOrientation(to);
        }
    }

    public String formatTime(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    // On API 24 and below a preview surface that has just started can cover the views added
    // before it, so the overlay is raised again.
    public void onPreviewReady(int width, int height) {
        overlayLayout.bringToFront();
    }

    public void releaseCamera() {
        if (cameraView != null) {
            cameraView.release();
        }
    }

    // Playback gets its position, seek bar and duration along the bottom; video recording gets its
    // indicator at the top, shown while recording.
    public void setupOverlay(RotatableFrameLayout layout) {
        if (previewMode >= MODE_PLAY_VIDEO) {
            LinearLayout bar = new LinearLayout(this);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            positionText = new TextView(this);
            positionText.setText(formatTime(0));
            seekBar = new SeekBar(this);
            durationText = new TextView(this);
            bar.addView(positionText);
            bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            bar.addView(durationText);
            layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else if (previewMode == MODE_VIDEO) {
            recordIndicator = new ImageView(this);
            recordIndicator.setImageResource(R.drawable.capture_indicator);
            layout.addView(recordIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    // The action button for the state: recording tells record from stop, and play from pause.
    public void setupOverlayButtons(RotatableFrameLayout layout, boolean recording) {
        layout.removeView(actionButton);
        actionButton = new Button(this);
        actionButton.setBackgroundResource(R.drawable.capture_button);
        actionButton.setText(previewMode == MODE_PHOTO ? R.string.capture_shoot
                : previewMode == MODE_VIDEO ? (recording ? R.string.capture_stop : R.string.capture_record)
                : (recording ? R.string.capture_pause : R.string.capture_play));
        actionButton.setOnClickListener(this);
        layout.addView(actionButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                previewMode >= MODE_PLAY_VIDEO ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        if (recordIndicator != null) {
            recordIndicator.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // The end of the media: the player goes back to the start and the screen to play.
    public void stopAudioPlayback() {
        playing = false;
        mediaPlayer.seekTo(0);
        positionText.setText(formatTime(0));
        seekBar.setProgress(0);
        setupOverlayButtons(overlayLayout, false);
    }

    public void stopVideoPlayback() {
        stopAudioPlayback();
    }

    // Ends whatever runs: the indicator's timer, the camera with its recording, and the player
    // (which also ends ProgressUpdater's loop).
    public void stopCapture() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        releaseCamera();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
