/*
 * Runs one app-wide action picked by the code. Code 0 shuts the app down, code 1 drains the UI
 * thread queue, code 2 starts the pending activity request, and any other code asks the user to
 * turn Bluetooth on.
 */
package com.app.mobile;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

public final class AppActionRunnable implements Runnable {
    public final int action;

    public AppActionRunnable(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Shutdown order: native term, executor stop with a wait of up to 10 seconds,
                // native libs unload, graphics cache clear, activity finish.
                App.NativeAppTerm();
                if (UIThread.executor != null) {
                    try {
                        UIThread.executor.shutdown();
                        // An interrupt cuts the wait short, and the executor is nulled anyway so
                        // that startup can build a new one.
                        UIThread.executor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }

                    UIThread.executor = null;
                }
                App.NativeUnLoadLibs();
                Vector cache = GraphicsImpl.cache;
                // The cache is locked on itself, and other users of it lock on the same object.
                synchronized (cache) {
                    cache.clear();
                }
                App.sActivity.finish();
                UIEdit.focusedEdit = null;
                break;
            }
            case 1: {
                UIThread.processQueue();
                break;
            }
            case 2: {
                try {
                    App.sActivity.startActivityForResult(App.activityIntent, App.activityRequestCode);
                } catch (Throwable e) {
                    System.out.println("Activity not found: " + App.activityIntent);
                    System.out.println("error: " + e);
                    // On failure the flag is set and resultLock is released, so a caller waiting
                    // on it resumes and can see the failure.
                    App.activityStartFailed = true;
                    App.resultLock.release();
                }
                // The pending intent is cleared whether or not the start succeeded.
                App.activityIntent = null;
                break;
            }
            default: {
                try {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The user's reply comes back with request code 2000.
                    App.sActivity.startActivityForResult(intent, 2000);
                } catch (ActivityNotFoundException e) {
                    // The scanner waits on scanState for the answer, so it is released here.
                    App.scanState.notifyResult();
                }
                break;
            }
        }
    }
}
