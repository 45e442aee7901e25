/*
 * Forwards each primary clipboard change to Clipboard.NativeOnClipboardChange, passing no data.
 */
package com.app.mobile;

import android.content.ClipboardManager;

public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener
{
	@Override
	public void onPrimaryClipChanged() {
		Clipboard.NativeOnClipboardChange();
	}
}
