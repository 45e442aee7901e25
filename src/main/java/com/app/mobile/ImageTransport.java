/*
 * Contract for a transport that is opened, sends bitmaps, runs sized transfers over given streams
 * and is then closed, with failures reported as BluetoothException.
 */
package com.app.mobile;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

public interface ImageTransport
{
	void open() throws BluetoothException;
	void sendImage(Bitmap image) throws BluetoothException;
	void transfer(int size, OutputStream out, InputStream in) throws BluetoothException;
	void closeTransport() throws BluetoothException;
}
