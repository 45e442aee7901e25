package com.app.mobile;

import android.content.Context;
import android.view.View;

import org.webrtc.VideoFrame;

public final class UIRTCVideoRendererView extends View implements VideoFrameSink {
    public UIRTCVideoRendererView(Context context) {
        super(context);
    }

    public void updateLayout() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
