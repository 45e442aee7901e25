/*
 * Turns headset broadcasts into audio route updates. In mode 0 it records the wired headset plug
 * state on an AudioRouter. In any other mode it follows Bluetooth headset connection and audio
 * state, updating a BluetoothScoManager's attempt counter and SCO state. Most handled changes end
 * by calling the router's updateAudioDevice, so that method decides the resulting route.
 */
package com.app.mobile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public final class AudioRouteReceiver extends BroadcastReceiver
{
	/**
	 * Mode 0 handles wired headset plugs, and manager must be an AudioRouter. Any other mode
	 * handles Bluetooth headset events, and manager must be a BluetoothScoManager; otherwise the cast
	 * throws.
	 */
	public final int mode;
	public final Object manager;

	public AudioRouteReceiver(int mode, Object manager) {
		this.mode = mode;
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int state;
		String action;
		switch (mode) {
			case 0: // wired headset events
				action = intent.getAction();
				if (action != null) {
					if (action.equals(AudioManager.ACTION_HEADSET_PLUG)) {
						// A missing state extra reads as 0 and counts as unplugged; only 1 marks
						// the headset connected.
						state = intent.getIntExtra("state", 0);
						int microphone = intent.getIntExtra("microphone", 0);
						String name = intent.getStringExtra("name");
						boolean connected = state == 1;
						AudioRouter audioRouter = (AudioRouter) manager;
						// The flag is set before updateAudioDevice so that the recomputation sees
						// the new plug state.
						audioRouter.wiredHeadsetConnected = connected;
						audioRouter.updateAudioDevice();
						Log.d("RTCAudioManager", (new StringBuilder("ACTION_HEADSET state:")).append(state).append(", micro: ").append(microphone).append(", name: ").append(name).toString());
					}
				}
				break;
			default: // Bluetooth headset events
				action = intent.getAction();
				if (action != null) {
					BluetoothScoManager bluetoothManager = (BluetoothScoManager) manager;
					if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
						// Both extras default to disconnected, so an intent without a state extra
						// takes the disconnect branch.
						state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
						int previousState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_DISCONNECTED);
						
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// Intermediate states such as connecting or disconnecting match neither
						// branch and are only logged.
						if (state == BluetoothHeadset.STATE_CONNECTED) {
							// A fresh connection resets the SCO attempt counter before the route
							// is recomputed.
							bluetoothManager.scoAttempts = 0;
							bluetoothManager.router.updateAudioDevice();
						} else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
							// On disconnect, SCO is stopped first and the route is recomputed
							// afterwards.
							bluetoothManager.stopSco();
							bluetoothManager.router.updateAudioDevice();
						}
						Log.d("RTCBluetoothManager", (new StringBuilder("ACTION_HEADSET name:")).append(device.getName()).append(", state: ").append(state).append(", prevState:").append(previousState).toString());
					} else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
						state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
						if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
							// only a pending SCO connection is completed here
							if (bluetoothManager.scoState == 3) {
								Log.d("RTCBluetoothManager", "bluetooth audio is CONNECTED");
								bluetoothManager.scoAttempts = 0;
								// State 5 is the value this receiver writes once the audio link
								// reports connected, and the attempt counter is reset along with
								// it.
								bluetoothManager.scoState = 5;
								bluetoothManager.router.updateAudioDevice();
							}
						} else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
							Log.d("RTCBluetoothManager", "bluetooth audio is CONNECTING NOW");
						} else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
							Log.d("RTCBluetoothManager", "bluetooth audio is DISCONNECTED");
							// Audio disconnect leaves scoState unchanged and only asks the router
							// to recompute.
							bluetoothManager.router.updateAudioDevice();
						}
					}
				}
				break;
		}
		return;
	}
}
