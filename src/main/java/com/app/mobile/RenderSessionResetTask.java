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
		// Frame data is cleared and the host reset on every run, even when nothing is sent.
		session.frameBuffer.frameData = new FrameData();
		((ConnectionControl)session.host).reset();
		// lastFrameId holds the last frame id set by FrameUpdateTask. Zeroing it before sending
		// means a second run sends nothing.
		if (session.lastFrameId != 0) {
			session.lastFrameId = 0;
			ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 3);
			buffer.putShort((short) 7169);
			buffer.putShort((short) 4097);
			buffer.putShort(command);
			session.sendBuffer(buffer);
		}
	}
}
