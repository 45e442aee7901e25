/*
 * Capture state for screen sharing: the WebRTC screen capturer with its capture size and frame
 * rate, plus the publisher id passed to CaptureBase.
 */
package com.app.mobile;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.Size;

public final class ScreenCaptureSession extends CaptureBase
{
	public ScreenCapturerAndroid capturer;
	public Size captureSize;
	public int frameRate;

	public ScreenCaptureSession(int publisherId) {
		super(publisherId);
	}
}
