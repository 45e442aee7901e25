package com.app.mobile;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import helpers.OrientationListener;

/**
 * The launcher activity. It starts the native core off the UI thread, owns the settings and
 * clipboard listeners, and hands activity results and permission answers back to the core.
 */
public class App extends Activity {
    public static App sActivity;
    // Waited on while the Bluetooth enable request is open.
    public static final ScanState scanState = new ScanState();
    // Released once an activity started for a result has answered, or could not start.
    public static final Semaphore resultLock = new Semaphore(0);
    public static Intent activityIntent;
    public static int activityRequestCode;
    public static boolean activityStartFailed;
    public static final List<PermissionRequestInfo> pendingPermissions = new CopyOnWriteArrayList<>();
    public static boolean permissionDialogActive;
    public static int actionModeType;

    public OrientationListener orientationListener;
    public boolean rotationLocked;
    public Handler settingsHandler;
    public ActionMode actionMode;

    public static native void NativeAppInit(String startupInfo);
    public static native void NativeAppTerm();
    public static native void NativeUnLoadLibs();
    public static native void NativeOnPermission(long requestId, boolean granted);
    public static native void NativeOnActivityResult(int requestCode, int resultCode, Intent data);
    public static native void onSettingChanged(int setting);

    /**
     * An ActionMode.Callback that also places a floating mode over its content.
     */
    public interface IActionModeCallback2 extends ActionMode.Callback {
        void onGetContentRect(ActionMode mode, View view, Rect outRect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        Object lock = new Object();
        synchronized (lock) {
            new Thread(new AppInitializer(this, lock)).start();
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
        settingsHandler = new Handler(Looper.getMainLooper());
        orientationListener = new OrientationListener(this);
        // Locked until the observer has read the auto-rotate setting once.
        rotationLocked = true;
        RotationSettingsObserver rotationObserver = new RotationSettingsObserver(this, settingsHandler, 0);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, new RotationSettingsObserver(this, settingsHandler, 1));
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.FONT_SCALE), false, new RotationSettingsObserver(this, settingsHandler, 2));
        rotationObserver.onChange(false);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(new ClipboardChangeListener());
    }

    /**
     * The floating mode is the app's own: the callback's menu shows in a SlidingPanel over the
     * focused view. Other modes are left to the system.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if (type != ActionMode.TYPE_FLOATING) {
            return super.onWindowStartingActionMode(callback, type);
        }
        if (actionMode != null) {
            actionMode.finish();
        }
        View view = getWindow().getCurrentFocus();
        FloatingActionMode mode = new FloatingActionMode(this, new ActionModeCallbackWrapper(this, callback), view != null ? view : getWindow().getDecorView());
        if (!mode.callback.onCreateActionMode(mode, mode.menu)) {
            return null;
        }
        actionMode = mode;
        actionModeType = type;
        mode.invalidate();
        return mode;
    }

    public void resetActionMode() {
        actionModeType = 0;
        ((FloatingActionMode) actionMode).panel.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 answers the Bluetooth enable request of AppActionRunnable.
        if (requestCode == 2000) {
            scanState.notifyResult();
            return;
        }
        NativeOnActivityResult(requestCode, resultCode, data);
        resultLock.release();
    }
}
