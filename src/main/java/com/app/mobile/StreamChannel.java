/*
 * Connection contract that reports whether it is connected, opens output and input streams, and
 * closes, with open and close failures raised as BluetoothException.
 */
package com.app.mobile;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamChannel
{
	boolean isConnected();
	OutputStream openOutputStream() throws BluetoothException;
	InputStream openInputStream() throws BluetoothException;
	void close() throws BluetoothException;
}
