package com.app.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Routes call audio: to a Bluetooth headset once its SCO audio is connected, else to a wired
 * headset, else to the speakerphone. The core calls start when call audio begins and stop when it
 * ends.
 */
public final class AudioRouter {
    public boolean wiredHeadsetConnected;
    public AudioManager audioManager;
    public final BluetoothScoManager bluetooth = new BluetoothScoManager(this);
    public final AudioFocusHandler focusHandler = new AudioFocusHandler();
    public final AudioRouteReceiver headsetReceiver = new AudioRouteReceiver(0, this);
    public final AudioRouteReceiver bluetoothReceiver = new AudioRouteReceiver(1, bluetooth);

    public void start() {
        App activity = App.sActivity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusHandler, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        IntentFilter headsetFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AndroidCompat.registerHiddenHeadsetReceiver(activity, headsetReceiver, headsetFilter);
            AndroidCompat.registerHiddenBluetoothReceiver(activity, bluetoothReceiver, bluetoothFilter);
        } else {
            activity.registerReceiver(headsetReceiver, headsetFilter);
            activity.registerReceiver(bluetoothReceiver, bluetoothFilter);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The manager picks the device again once the headset proxy connects.
        if (adapter != null) {
            adapter.getProfileProxy(activity, bluetooth, BluetoothProfile.HEADSET);
        }
        updateAudioDevice();
    }

    public void stop() {
        App activity = App.sActivity;
        activity.unregisterReceiver(headsetReceiver);
        activity.unregisterReceiver(bluetoothReceiver);
        bluetooth.stopSco();
        if (bluetooth.headset != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, bluetooth.headset);
            bluetooth.headset = null;
        }
        bluetooth.scoState = 0;
        bluetooth.scoAttempts = 0;
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.abandonAudioFocus(focusHandler);
    }

    /**
     * Refreshes the headset state unless SCO is connecting or connected, opens SCO to an available
     * headset while attempts remain, then picks the device.
     */
    public void updateAudioDevice() {
        if (bluetooth.scoState != 3 && bluetooth.scoState != 5) {
            bluetooth.scoState = bluetooth.headset == null || bluetooth.headset.getConnectedDevices().isEmpty() ? 1 : 2;
            if (bluetooth.scoState == 2 && bluetooth.scoAttempts < 2) {
                bluetooth.startSco();
            }
        }
        boolean sco = bluetooth.scoState == 5;
        audioManager.setBluetoothScoOn(sco);
        audioManager.setSpeakerphoneOn(!sco && !wiredHeadsetConnected);
    }
}
