/*
 * Audio focus listener that ignores every focus change it receives.
 */
package com.app.mobile;

import android.media.AudioManager;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener
{
	@Override
	public void onAudioFocusChange(int focusChange)
	{
	}
}
