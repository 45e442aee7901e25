/*
 * Runs one of four actions picked by the type code, casting target to the class that the action
 * needs, so a code paired with the wrong target class throws ClassCastException. Code 0 flips a
 * ColorToggleTask flag and recolours the capture indicator. Codes 1 and 2 ask the target to
 * update. Any other code handles a Bluetooth SCO timeout on a BluetoothScoManager.
 */
package com.app.mobile;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.List;

import common.StateNames;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ActionRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ColorToggleTask task = (ColorToggleTask) target;
                task.enabled = !task.enabled;
                CaptureActivity activity = task.activity;
                // One of two fixed colour filters is chosen by the flag's new value, so repeated
                // runs alternate them.
                activity.recordIndicator.setColorFilter(task.enabled ? -181455 : -5888224);
                // postInvalidate asks for a redraw without needing to be on the UI thread.
                activity.recordIndicator.postInvalidate();
                break;
            }
            case 1: {
                ((MultimediaToolsImpl) target).update();
                break;
            }
            case 2: {
                ((UIRTCVideoRendererView) target).updateLayout();
                break;
            }
            default: {
                BluetoothScoManager manager = (BluetoothScoManager) target;
                Log.d("RTCBluetoothManager", "bluetoothTimeout state: ".concat(StateNames.nameOf(manager.scoState)));
                // The timeout acts only in state 3, and in any other state it just logs.
                if (manager.scoState == 3) {
                    List<BluetoothDevice> devices = manager.headset.getConnectedDevices();
                    // With no connected headset, SCO is stopped.
                    if (devices.isEmpty()) {
                        manager.stopSco();
                    } else {
                        // Only the first connected device is checked.
                        BluetoothDevice device = devices.get(0);
                        if (manager.headset.isAudioConnected(device)) {
                            Log.d("RTCBluetoothManager", "SCO is CONNECTED with " + device.getName());
                            // A live audio link moves the state to 5 and resets the attempt
                            // counter.
                            manager.scoState = 5;
                            manager.scoAttempts = 0;
                        } else {
                            Log.d("RTCBluetoothManager", "SCO is NOT CONNECTED with " + device.getName());
                            manager.stopSco();
                        }
                    }
                    // The router re-picks the audio device after either outcome.
                    manager.router.updateAudioDevice();
                    Log.d("RTCBluetoothManager", "bluetoothTimeout DONE state: ".concat(StateNames.nameOf(manager.scoState)));
                }
            }
        }
    }
}
