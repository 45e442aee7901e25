package com.app.mobile;

public final class AudioRouter {
    public boolean wiredHeadsetConnected;

    public void updateAudioDevice() {
    }
}
