/*
 * Gives empty implementations of five camera event callbacks, so a subclass overrides only the
 * events it needs and the rest are ignored.
 */
package com.app.mobile;

import org.webrtc.CameraVideoCapturer;

public abstract class CameraEventsAdapter implements CameraVideoCapturer.CameraEventsHandler {
    @Override
    public void onCameraOpening(String cameraName) {

    }

    @Override
    public void onCameraError(String errorDescription) {

    }

    @Override
    public void onCameraDisconnected() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraFreezed(String errorDescription) {

    }
}
