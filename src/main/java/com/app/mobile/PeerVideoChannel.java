package com.app.mobile;

import java.nio.ByteBuffer;

public final class PeerVideoChannel {
    public static final class Header {
        public long handle;
    }

    public final Header currentHeader = new Header();
    public short reserved1;
    public final FrameBuffer tileCache = new FrameBuffer();
    public final CertificateValidator taskQueue = new CertificateValidator(0);
    public boolean active;
    public Object host;

    public void sendBuffer(ByteBuffer buffer) {
    }
}
