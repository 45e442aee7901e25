package com.app.mobile;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

/**
 * The call's Bluetooth headset and its SCO audio link. scoState (names in common.StateNames): 0 not
 * started, 1 no headset, 2 headset available, 3 SCO connecting, 4 SCO disconnecting, 5 SCO
 * connected. The router opens SCO at most twice until a connection resets scoAttempts; an attempt
 * not connected within 4 seconds is settled by ActionRunnable 3.
 */
public final class BluetoothScoManager implements BluetoothProfile.ServiceListener {
    public int scoState;
    public int scoAttempts;
    public final AudioRouter router;
    public BluetoothHeadset headset;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActionRunnable timeout = new ActionRunnable(3, this);

    public BluetoothScoManager(AudioRouter router) {
        this.router = router;
    }

    public void startSco() {
        scoState = 3;
        scoAttempts++;
        router.audioManager.startBluetoothSco();
        handler.postDelayed(timeout, 4000L);
    }

    public void stopSco() {
        handler.removeCallbacks(timeout);
        router.audioManager.stopBluetoothSco();
        scoState = 4;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        headset = (BluetoothHeadset) proxy;
        router.updateAudioDevice();
    }

    @Override
    public void onServiceDisconnected(int profile) {
        stopSco();
        headset = null;
        router.updateAudioDevice();
    }
}
