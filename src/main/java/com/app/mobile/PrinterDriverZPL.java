package com.app.mobile;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

public final class PrinterDriverZPL implements ImageTransport {
    public static final Object lock = new Object();
    public static InputStream input;
    public static byte[] response;

    @Override
    public void open() throws BluetoothException {
    }

    @Override
    public void sendImage(Bitmap image) throws BluetoothException {
    }

    @Override
    public void transfer(int size, OutputStream out, InputStream in) throws BluetoothException {
    }

    @Override
    public void closeTransport() throws BluetoothException {
    }
}
