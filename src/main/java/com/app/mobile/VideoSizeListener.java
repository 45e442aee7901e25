/*
 * Copies the video's new width and height into the owner's AspectRatioTextureView and asks for a
 * new layout pass.
 */
package com.app.mobile;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final VideoSurfaceListener owner;

    public VideoSizeListener(VideoSurfaceListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        AspectRatioTextureView view = this.owner.view;
        view.videoWidth = width;
        view.videoHeight = height;
        view.requestLayout();
    }
}
