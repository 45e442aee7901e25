/*
 * Applies a new frame to a PeerVideoChannel, but only while the channel's current header handle is
 * nonzero. It records the frame id and data, rebuilds the channel's drawing bitmap and canvas,
 * marks the channel active and sends a three-short message.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

public final class FrameUpdateTask implements Runnable
{
	public final PeerVideoChannel channel;
	public final FrameData frame;
	public final short param;

	public FrameUpdateTask(PeerVideoChannel channel, FrameData frame, short param)
	{
		this.channel = channel;
		this.frame = frame;
		this.param = param;
	}

	@Override
	public void run()
	{
		if (channel.currentHeader.handle != 0) {
			channel.lastFrameId = frame.id;
			channel.frameBuffer.frameData = frame;
			CertificateValidator frameCanvas = channel.frameCanvas;
			short width = frame.width, height = frame.height;
			// Both fields are cleared first, so a frame with zero or negative size leaves the
			// channel with no bitmap or canvas.
			frameCanvas.validator = null;
			frameCanvas.trustAnchors = null;
			if(width > 0 && height > 0)
			{
				frameCanvas.trustAnchors = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frameCanvas.validator = new Canvas((Bitmap)frameCanvas.trustAnchors);
			}			
			channel.active = true;
			// Six bytes hold the three shorts: two fixed values followed by param.
			ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 3);
			buffer.putShort((short) 7169);
			buffer.putShort((short) 4096);
			buffer.putShort(param);
			channel.sendBuffer(buffer);
		}
	}
}
