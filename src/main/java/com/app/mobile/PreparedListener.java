/*
 * Fills in a player screen once its MediaPlayer is prepared: the seek bar's maximum becomes the
 * duration in milliseconds, the duration text shows it formatted, and playback is moved to the
 * start. Mode 0 reaches the activity through a VideoSurfaceListener; any other mode takes target
 * as the CaptureActivity itself.
 */
package com.app.mobile;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final Object target;
    public final int mode;

    public PreparedListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Both branches read the activity's mediaPlayer field rather than the player passed in, so
        // that field must hold the prepared player; a target of the wrong type for the mode throws
        // ClassCastException.
        switch (this.mode) {
            case 0:
                VideoSurfaceListener videoSurfaceListener = (VideoSurfaceListener) this.target;
                int videoDuration = videoSurfaceListener.activity.mediaPlayer.getDuration();
                videoSurfaceListener.activity.seekBar.setMax(videoDuration);
                videoSurfaceListener.activity.durationText.setText(videoSurfaceListener.activity.formatTime(videoDuration));
                videoSurfaceListener.activity.mediaPlayer.seekTo(0);
                return;
            default:
                CaptureActivity captureActivity = (CaptureActivity) this.target;
                int duration = captureActivity.mediaPlayer.getDuration();
                captureActivity.seekBar.setMax(duration);
                captureActivity.durationText.setText(captureActivity.formatTime(duration));
                captureActivity.mediaPlayer.seekTo(0);
                return;
        }
    }
}
