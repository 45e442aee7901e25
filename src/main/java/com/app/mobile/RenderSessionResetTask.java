package com.app.mobile;

import java.nio.ByteBuffer;

import transport.ConnectionControl;

public final class RenderSessionResetTask implements Runnable
{
	public final PeerVideoChannel session;
	public final short command;

	public RenderSessionResetTask(PeerVideoChannel peerVideoChannel, short cmd) {
		session = peerVideoChannel;
		command = cmd;
	}

	@Override
	public void run()
	{
		PeerVideoChannel ses = session;
		// Frame data is cleared and the host reset on every run, even when nothing is sent.
		ses.tileCache.frameData = new FrameData();
		((ConnectionControl)ses.host).reset();
		// reserved1 holds the last frame id set by FrameUpdateTask. Zeroing it before sending
		// means a second run sends nothing.
		if (ses.reserved1 != 0) {
			ses.reserved1 = 0;
			ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 3);
			buffer.putShort((short) 7169);
			buffer.putShort((short) 4097);
			buffer.putShort(command);
			ses.sendBuffer(buffer);
		}
	}
}
