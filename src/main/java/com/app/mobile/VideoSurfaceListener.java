/*
 * Sets up playback when the texture view's surface becomes available: it creates the activity's
 * MediaPlayer, points it at a Surface wrapping the texture, adds the size and prepared listeners,
 * loads videoPath and prepares it synchronously. The other surface callbacks do nothing.
 */
package com.app.mobile;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final CaptureActivity activity;
    public final AspectRatioTextureView view;

    public VideoSurfaceListener(CaptureActivity captureActivity, AspectRatioTextureView textureView) {
        this.activity = captureActivity;
        this.view = textureView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Stored on the activity before setup, because PreparedListener reads the player from
        // there.
        activity.mediaPlayer = new MediaPlayer();
        try {
            activity.mediaPlayer.setSurface(new Surface(surfaceTexture));
            activity.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            activity.mediaPlayer.setDataSource(activity.videoPath);
            // Registered before prepare(), so the prepared callback is in place when preparation
            // ends.
            activity.mediaPlayer.setOnPreparedListener(new PreparedListener(0, this));
            activity.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
