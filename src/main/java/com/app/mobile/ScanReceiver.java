package com.app.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each device found by BluetoothScanner's discovery to the core under the scan's
 * scanStart, and the end of discovery, after which a new scan may start.
 */
public final class ScanReceiver extends BroadcastReceiver {
    public static native void NativeOnDeviceFound(long scanStart, String name, String address);
    public static native void NativeOnDiscoveryFinished(long scanStart);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            NativeOnDeviceFound(BluetoothScanner.scanStart, device.getName(), device.getAddress());
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            BluetoothConnection.searching = false;
            context.unregisterReceiver(this);
            NativeOnDiscoveryFinished(BluetoothScanner.scanStart);
        }
    }
}
