/*
 * Contract for a consumer of video frames that can be started and stopped.
 */
package com.app.mobile;

import org.webrtc.VideoFrame;

public interface VideoFrameSink {
    void onFrame(VideoFrame frame);

    void start();

    void stop();
}
