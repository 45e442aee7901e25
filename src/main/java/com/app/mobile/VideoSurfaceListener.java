package com.app.mobile;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Creates the activity's MediaPlayer once the texture surface exists, replacing whatever player
 * the activity held before.
 */
public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final CaptureActivity activity;
    public final AspectRatioTextureView view;

    public VideoSurfaceListener(CaptureActivity captureActivity, AspectRatioTextureView textureView) {
        this.activity = captureActivity;
        this.view = textureView;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        CaptureActivity captureActivity = this.activity;
        captureActivity.mediaPlayer = mediaPlayer;
        try {
            captureActivity.mediaPlayer.setSurface(new Surface(surfaceTexture));
            // Both listeners are registered before the synchronous prepare() call, so they are in
            // place when preparation completes.
            captureActivity.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            captureActivity.mediaPlayer.setDataSource(captureActivity.videoPath);
            captureActivity.mediaPlayer.setOnPreparedListener(new PreparedListener(0, this));
            captureActivity.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself; releasing it
        // is then up to the caller.
        return false;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
