package com.app.mobile;

import android.bluetooth.BluetoothHeadset;

public final class BluetoothScoManager {
    public int scoState;
    public int scoAttempts;
    public AudioRouter router;
    public BluetoothHeadset headset;

    public void stopSco() {
    }
}
