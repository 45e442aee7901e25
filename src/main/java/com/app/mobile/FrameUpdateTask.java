package com.app.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

public final class FrameUpdateTask implements Runnable
{
	public final PeerVideoChannel renderSession;
	public final FrameData frame;
	public final short param;

	public FrameUpdateTask(PeerVideoChannel renderSession, FrameData frame, short param)
	{
		this.renderSession = renderSession;
		this.frame = frame;
		this.param = param;
	}

	@Override
	public void run()
	{
		PeerVideoChannel ses = renderSession;
		// Once the header handle is 0, the task does nothing.
		if (ses.currentHeader.handle != 0) {
			ses.reserved1 = frame.id;
			ses.tileCache.frameData = frame;
			CertificateValidator a = ses.taskQueue;
			short w = frame.width, h = frame.height;
			a.validator = null;
			a.trustAnchors = null;
			// A zero or negative width or height leaves both bitmap and canvas null.
			if(w > 0 && h > 0)
			{
				// ARGB_8888 takes 4 bytes per pixel, so 640x480 needs 1,228,800 bytes.
				a.trustAnchors = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				a.validator = new Canvas((Bitmap)a.trustAnchors);
			}			
			ses.active = true;
			// Three shorts make 6 bytes, written big-endian, the ByteBuffer default.
			ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 3);
			buffer.putShort((short) 7169);
			buffer.putShort((short) 4096);
			buffer.putShort(param);
			ses.sendBuffer(buffer);
		}
	}
}
