/*
 * Mutable holder that pairs a frame's data with its bitmap and source marker.
 */
package com.app.mobile;

import android.graphics.Bitmap;

public final class FrameBuffer
{
	public ActionMarker source;
	public Bitmap bitmap;
	public FrameData frameData;
}
