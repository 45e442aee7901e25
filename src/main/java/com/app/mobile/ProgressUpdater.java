/*
 * Runs on the activity's handler and moves the position text and seek bar by elapsed wall-clock
 * time instead of reading the player's position; mode 0 is video, any other mode audio.
 */
package com.app.mobile;

/**
 * Advances the shown playback position every 50 ms while a media player is set.
 */
public final class ProgressUpdater implements Runnable {
    public final int mode;
    public final CaptureActivity activity;

    private void handleVideoProgress() {
        CaptureActivity a = activity;
        if (a.mediaPlayer == null) return;
        long now = System.currentTimeMillis();
        if (a.playing) {
            // Adds the time since the previous tick, capped at the duration. Example: position
            // 4980 ms, 50 ms since the last tick and duration 5000 ms give 5000.
            long delta = now - a.lastTickTime;
            a.playbackPosition = Math.min(a.playbackPosition + delta, a.mediaPlayer.getDuration());
            a.positionText.setText(a.formatTime(a.playbackPosition));
            a.seekBar.setProgress((int) a.playbackPosition);
            // A player that no longer reports playing rewinds the shown position to 0 and ends
            // video playback.
            if (!a.mediaPlayer.isPlaying()) {
                a.playbackPosition = 0;
                a.stopVideoPlayback();
            }
        }
        // Updated even while paused, so time spent paused is not added when playback resumes.
        a.lastTickTime = now;
        // Reschedules itself, so the loop ends only once mediaPlayer is null.
        a.handler.postDelayed(this, 50);
    }

    /**
     * Same steps as the video handler, but playback ends through stopAudioPlayback.
     */
    private void handleAudioProgress() {
        CaptureActivity a = activity;
        if (a.mediaPlayer == null) return;
        long now = System.currentTimeMillis();
        if (a.playing) {
            long delta = now - a.lastTickTime;
            a.playbackPosition = Math.min(a.playbackPosition + delta, a.mediaPlayer.getDuration());
            a.positionText.setText(a.formatTime(a.playbackPosition));
            a.seekBar.setProgress((int) a.playbackPosition);
            if (!a.mediaPlayer.isPlaying()) {
                a.playbackPosition = 0;
                a.stopAudioPlayback();
            }
        }
        a.lastTickTime = now;
        a.handler.postDelayed(this, 50);
    }

    public ProgressUpdater(CaptureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                handleVideoProgress();
                return;
            default:
                handleAudioProgress();
                return;
        }
    }
}
