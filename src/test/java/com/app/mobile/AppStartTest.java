/*
 * Robolectric tests that build App with a push extra and read the native calls it makes from the
 * shared NativeCore.calls record. They cover start-up, termination through action 0, and rotation
 * keeping the same activity. They also cover tasks posted through UIThread, starting activities
 * for a result through action 2, and the Bluetooth enable request through action 3. Further tests
 * check the settings and clipboard listeners, and that a terminated instance stops hearing
 * changes.
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    App app;
    ActivityController<App> appController;

    @Before
    public void start() {
        // The recorded calls are static and outlive each test, so they are cleared before setup to
        // keep counts per test.
        NativeCore.calls.clear();
        // setup takes the activity through create, start and resume, so initialisation and the
        // push extra are handled before any test runs.
        appController = Robolectric.buildActivity(App.class, new Intent().putExtra("push", "42")).setup();
        app = appController.get();
    }

    @Test
    public void startInitialisesTheCore() {
        assertSame(app, App.sActivity);
        assertEquals(1, NativeCore.argsOf("NativeAppInit").size());
        // Index 1 of the recorded NativeOnPushData arguments carries the push text from the intent
        // extra.
        assertEquals("42", NativeCore.argsOf("NativeOnPushData").get(0)[1]);
        assertNotNull(UIThread.executor);
        assertTrue(Starter.started);
    }

    @Test
    public void terminateShutsEverythingDown() {
        // An entry added beforehand lets the test see termination empty the graphics cache.
        GraphicsImpl.cache.add(new Object());
        new AppActionRunnable(0).run();
        assertEquals(1, NativeCore.argsOf("NativeAppTerm").size());
        assertEquals(1, NativeCore.argsOf("NativeUnLoadLibs").size());
        assertNull(UIThread.executor);
        assertTrue(GraphicsImpl.cache.isEmpty());
        assertTrue(app.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsTheSameApp() {
        Configuration turnedConfiguration = new Configuration(app.getResources().getConfiguration());
        turnedConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Swapping width and height in dp imitates the device being turned sideways.
        turnedConfiguration.screenWidthDp = app.getResources().getConfiguration().screenHeightDp;
        turnedConfiguration.screenHeightDp = app.getResources().getConfiguration().screenWidthDp;
        // configurationChange returns the same instance only when the activity handles the change
        // itself instead of being recreated. A single NativeAppInit confirms no second
        // initialisation.
        assertSame(app, appController.configurationChange(turnedConfiguration).get());
        assertEquals(1, NativeCore.argsOf("NativeAppInit").size());
    }

    @Test
    public void postedTasksRunOnTheUiThread() {
        List<Thread> ran = new ArrayList<>();
        UIThread.post(() -> ran.add(Thread.currentThread()));
        // Idling the main looper runs what runOnUiThread queued, so the task records the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }

    @Test
    public void activityForResultReachesTheCoreOrFails() {
        App.activityIntent = new Intent("some.action");
        App.activityRequestCode = 7;
        // Action 2 starts App.activityIntent for a result with activityRequestCode, then clears
        // the intent.
        new AppActionRunnable(2).run();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertNull(App.activityIntent);
        // The result code 5 must reach NativeOnActivityResult as argument 1. Releasing resultLock
        // lets tryAcquire succeed.
        shadowOf(app).receiveResult(started.intent, 5, new Intent().putExtra("path", "p"));
        assertEquals(5, NativeCore.argsOf("NativeOnActivityResult").get(0)[1]);
        assertTrue(App.resultLock.tryAcquire());

        // checkActivities(true) makes starting an unresolvable intent throw. Action 2 must then
        // set activityStartFailed and still release resultLock, or a waiter would stay blocked.
        shadowOf(app.getApplication()).checkActivities(true);
        App.activityIntent = new Intent("missing.action");
        new AppActionRunnable(2).run();
        assertTrue(App.activityStartFailed);
        assertTrue(App.resultLock.tryAcquire());
    }

    @Test
    public void bluetoothEnableRequestReleasesTheScanner() {
        new AppActionRunnable(3).run();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        // waiting is set by hand so the test can see the result handler clear it.
        App.scanState.waiting = true;
        shadowOf(app).receiveResult(started.intent, -1, null);
        assertFalse(App.scanState.waiting);

        // When the enable request cannot start, action 3 must clear waiting itself.
        shadowOf(app.getApplication()).checkActivities(true);
        App.scanState.waiting = true;
        new AppActionRunnable(3).run();
        assertFalse(App.scanState.waiting);
    }

    @Test
    public void settingsChangesReachTheirListeners() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        notifyChange(Settings.System.ACCELEROMETER_ROTATION);
        assertFalse(app.rotationLocked);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        notifyChange(Settings.System.ACCELEROMETER_ROTATION);
        // ACCELEROMETER_ROTATION 0 means auto-rotate is off, which the observer turns into
        // rotationLocked true.
        assertTrue(app.rotationLocked);
        notifyChange(Settings.System.TIME_12_24);
        notifyChange(Settings.System.FONT_SCALE);
        assertEquals(0, NativeCore.argsOf("onSettingChanged").get(0)[0]);
        assertEquals(2, NativeCore.argsOf("onSettingChanged").get(1)[0]);

        com.google.zxing.client.android.CaptureActivity scanner =
                Robolectric.buildActivity(com.google.zxing.client.android.CaptureActivity.class).get();
        // The scanner activity gets an OrientationListener, and the observer is built with
        // argument 3. With auto-rotate on, its onChange must leave field u false.
        scanner.t = new helpers.OrientationListener(scanner);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        scanner.u = true;
        new RotationSettingsObserver(scanner, new Handler(Looper.getMainLooper()), 3).onChange(false);
        assertFalse(scanner.u);
    }

    @Test
    public void clipboardChangeReachesTheCore() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", "t"));
        // Setting a primary clip fires the clipboard listener, recorded once.
        assertEquals(1, NativeCore.argsOf("NativeOnClipboardChange").size());
    }

    @Test
    public void terminatedAppNoLongerHearsChanges() {
        new AppActionRunnable(0).run();
        // The first instance is terminated and destroyed, then a second is set up. A change must
        // then be recorded once, so the first instance's listeners are no longer heard.
        appController.destroy();
        Robolectric.buildActivity(App.class).setup();
        // Clearing after the new setup drops that instance's startup calls from the counts.
        NativeCore.calls.clear();
        notifyChange(Settings.System.FONT_SCALE);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", "t"));
        assertEquals(1, NativeCore.argsOf("onSettingChanged").size());
        assertEquals(1, NativeCore.argsOf("NativeOnClipboardChange").size());
    }

    /**
     * Sends a change for the setting's URI, then idles the main looper so observers running on it
     * fire before the asserts.
     */
    void notifyChange(String name) {
        app.getContentResolver().notifyChange(Settings.System.getUriFor(name), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
