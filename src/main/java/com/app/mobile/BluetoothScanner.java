/*
 * Starts Bluetooth device discovery and records when the scan began. A zero start value only
 * stores zero and does nothing else. Otherwise it requires an adapter and no search already in
 * progress. If the adapter is off, it posts AppActionRunnable(3) to the UI thread and blocks on
 * App.scanState. It then marks searching, registers BluetoothConnection's shared receiver for
 * found-device and discovery-finished broadcasts, and starts discovery.
 */
package com.app.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Build;

public abstract class BluetoothScanner
{
	public static long scanStart;
	public static StreamChannel connection;
	
	public static void startScan(long scanStart) throws BluetoothException
	{
		BluetoothScanner.scanStart = scanStart;
		if (scanStart != 0) {
			BluetoothAdapter adapter = BluetoothConnection.adapter;
			if (adapter == null) {
				throw new BluetoothException("BluetoothAdapter is null", 1);
			}
			if (BluetoothConnection.searching) {
				throw new BluetoothException("Search already running", 2);
			}
			try {
				if (!adapter.isEnabled()) {
					ScanState scanState = App.scanState;
					synchronized (scanState) {
						scanState.waiting = true;
					}
					App.sActivity.runOnUiThread(new AppActionRunnable(3));
					scanState.waitForResult();
				}
				// The adapter is checked again after the wait; if it is still disabled, the scan
				// fails with code 1.
				if (adapter.isEnabled()) {
					BluetoothConnection.searching = true;
					// Any discovery already running is cancelled so that startDiscovery begins a
					// fresh one.
					if (adapter.isDiscovering()) {
						adapter.cancelDiscovery();
					}
					IntentFilter filter = new IntentFilter();
					filter.addAction(BluetoothDevice.ACTION_FOUND);
					filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
					ScanReceiver receiver = BluetoothConnection.receiver;
					// API 33 and newer register through AndroidCompat; older levels use the plain
					// call.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						AndroidCompat.registerHiddenReceiver(App.sActivity, receiver, filter);
					} else {
						App.sActivity.registerReceiver(receiver, filter);
					}				
					adapter.startDiscovery();
				} else {
					throw new BluetoothException("BluetoothAdapter is null", 1);
				}
			} catch (SecurityException e) {
				// A missing Bluetooth permission surfaces as a SecurityException and is rethrown
				// as a BluetoothException with code 1.
				e.printStackTrace();
				throw new BluetoothException("Need BLUETOOTH permission", 1);
			}
		}
	}
}
