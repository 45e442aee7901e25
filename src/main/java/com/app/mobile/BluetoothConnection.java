package com.app.mobile;

import android.bluetooth.BluetoothAdapter;

import java.io.InputStream;
import java.io.OutputStream;

public final class BluetoothConnection implements StreamChannel {
    public static BluetoothAdapter adapter;
    public static boolean searching;
    public static ScanReceiver receiver;

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public OutputStream openOutputStream() throws BluetoothException {
        return null;
    }

    @Override
    public InputStream openInputStream() throws BluetoothException {
        return null;
    }

    @Override
    public void close() throws BluetoothException {
    }
}
