/*
 * Checked exception for Bluetooth and stream failures that carries a numeric code alongside the
 * message.
 */
package com.app.mobile;

public final class BluetoothException extends Exception
{
	public final int code;
	
	public BluetoothException(String message, int code) {
		super(message);
		this.code = code;
	}
}
