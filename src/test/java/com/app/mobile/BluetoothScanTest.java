/*
 * Tests BluetoothScanner.startScan by running it on a worker thread while the test thread pumps
 * the main looper. They check the request to enable an off adapter, and that discovery broadcasts
 * reach the core with the scan handle. They also check the BluetoothException codes each failure
 * produces.
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import nativecore.NativeCore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScanTest {
    App app;
    /**
     * The adapter is captured once so scanFailureCodes can set BluetoothConnection.adapter to null
     * and later restore it.
     */
    BluetoothAdapter adapter = BluetoothConnection.adapter;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(App.class).setup().get();
        NativeCore.calls.clear();
        // searching is static and is reset so a scan left by another test cannot give code 2.
        BluetoothConnection.searching = false;
    }

    // The core calls startScan off the UI thread; the UI thread runs meanwhile.
    Future<?> scan(long handle) {
        // Each call gets its own single-thread executor. startScan may wait there while the test
        // thread keeps the UI thread moving.
        return Executors.newSingleThreadExecutor().submit(() -> { BluetoothScanner.startScan(handle); return null; });
    }

    void uiUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each time. On
        // timeout it returns quietly and leaves failure to the caller's get.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    int scanCode(long handle) throws Exception {
        Future<?> scan = scan(handle);
        uiUntil(scan::isDone);
        try {
            // A normal return counts as code 0. A BluetoothException gives its code, while any
            // other cause fails the cast and the test.
            scan.get(1, TimeUnit.SECONDS);
            return 0;
        } catch (ExecutionException e) {
            return ((BluetoothException) e.getCause()).code;
        }
    }

    void found(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // An ACTION_FOUND broadcast carrying the device is how a discovered device reaches App's
        // receiver.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void scanEnablesAdapterAndReportsDevices() throws Exception {
        shadowOf(adapter).setEnabled(false);
        Future<?> scan = scan(7);
        // Waits until startScan, finding the adapter off, has asked the activity to enable it.
        uiUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The adapter is enabled before RESULT_OK is delivered, so the waiting scan finds it on
        // and starts discovery.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, null);
        scan.get(5, TimeUnit.SECONDS);
        assertTrue(adapter.isDiscovering());

        found("00:11:22:33:44:01", "Printer A");
        found("00:11:22:33:44:02", "Printer B");
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        // Each device is reported with handle 7, its name and its address, in arrival order,
        // followed by discovery finished.
        assertEquals("[NativeOnDeviceFound[7, Printer A, 00:11:22:33:44:01], NativeOnDeviceFound[7, Printer B, "
                + "00:11:22:33:44:02], NativeOnDiscoveryFinished[7]]", NativeCore.calls.toString());
        // A new scan after discovery finished must succeed, so finishing has cleared the searching
        // flag.
        assertEquals(0, scanCode(8));
    }

    @Test
    public void scanFailureCodes() throws Exception {
        BluetoothConnection.adapter = null;
        // Without an adapter, startScan fails with code 1.
        assertEquals(1, scanCode(1));
        BluetoothConnection.adapter = adapter;
        BluetoothConnection.searching = true;
        // A scan already under way gives code 2.
        assertEquals(2, scanCode(1));
        BluetoothConnection.searching = false;
        // The enable request cannot be shown: the wait ends and the adapter is still off.
        shadowOf(adapter).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An off adapter that stays off after the wait gives the same code 1 as no adapter.
        assertEquals(1, scanCode(1));
        shadowOf(adapter).setEnabled(true);
        adapter.cancelDiscovery();
        assertEquals(0, scanCode(0));
        assertFalse(adapter.isDiscovering() || BluetoothConnection.searching);
    }
}
