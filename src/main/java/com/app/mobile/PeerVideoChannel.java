package com.app.mobile;

import java.nio.ByteBuffer;

/**
 * A video channel to a peer, made by the native core for its handle. The frames and resets the
 * core hands it run on the UI thread, and the commands they send go back to the core for the handle.
 */
public final class PeerVideoChannel {
    public static final class Header {
        public long handle;
    }

    public final Header currentHeader = new Header();
    public short lastFrameId;
    public final FrameBuffer frameBuffer = new FrameBuffer();
    public final CertificateValidator frameCanvas = new CertificateValidator(0);
    public boolean active;
    public Object host;

    public static native void NativeSendBuffer(long handle, ByteBuffer buffer, int size);

    public PeerVideoChannel(long handle, Object host) {
        currentHeader.handle = handle;
        this.host = host;
    }

    public void onFrame(FrameData frame, short param) {
        UIThread.post(new FrameUpdateTask(this, frame, param));
    }

    public void onReset(short command) {
        UIThread.post(new RenderSessionResetTask(this, command));
    }

    /**
     * The buffer is direct and filled up to its position.
     */
    public void sendBuffer(ByteBuffer buffer) {
        NativeSendBuffer(currentHeader.handle, buffer, buffer.position());
    }
}
