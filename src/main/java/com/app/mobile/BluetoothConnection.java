package com.app.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The channel to one device, over an RFCOMM socket to its serial port service. Every failure comes
 * as BluetoothException.
 */
public final class BluetoothConnection implements StreamChannel {
    // The serial port profile's service UUID.
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Null on a device without Bluetooth; startScan then fails with code 1.
    public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // True from the start of a scan until its discovery ends.
    public static boolean searching;
    public static ScanReceiver receiver = new ScanReceiver();

    public final BluetoothSocket socket;

    public BluetoothConnection(String address) throws BluetoothException {
        try {
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
    }

    @Override
    public boolean isConnected() {
        return socket.isConnected();
    }

    @Override
    public OutputStream openOutputStream() throws BluetoothException {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
    }

    @Override
    public InputStream openInputStream() throws BluetoothException {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
    }

    @Override
    public void close() throws BluetoothException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
    }
}
