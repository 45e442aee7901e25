/*
 * Empty MediaProjection callback that keeps every default handler of the base class.
 */
package com.app.mobile;

import android.media.projection.MediaProjection;

public final class MediaProjectionCallback extends MediaProjection.Callback
{
}
