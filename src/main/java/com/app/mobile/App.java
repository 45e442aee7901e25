package com.app.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;

import java.util.Arrays;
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
    // The permissions of the last request refused for good; the app-details settings (9501) answer
    // whether they are granted now.
    public static String[] refusedPermissions;
    public static int actionModeType;

    public OrientationListener orientationListener;
    public boolean rotationLocked;
    public Handler settingsHandler;
    public ActionMode actionMode;
    public RotationSettingsObserver rotationObserver, timeFormatObserver, fontScaleObserver;
    public ClipboardChangeListener clipboardListener;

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
        rotationObserver = new RotationSettingsObserver(this, settingsHandler, 0);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, timeFormatObserver = new RotationSettingsObserver(this, settingsHandler, 1));
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.FONT_SCALE), false, fontScaleObserver = new RotationSettingsObserver(this, settingsHandler, 2));
        rotationObserver.onChange(false);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipboardListener = new ClipboardChangeListener());
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(rotationObserver);
        getContentResolver().unregisterContentObserver(timeFormatObserver);
        getContentResolver().unregisterContentObserver(fontScaleObserver);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);
        super.onDestroy();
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
        // 9500 and 9501 come back from the settings a refused request was sent to: the pending
        // TimingConfig of that code carries the answer to the core. The app-details screen (9501)
        // returns no result, so its answer is whether the refused permissions are now granted.
        if (requestCode == 9500 || requestCode == 9501) {
            for (PermissionRequestInfo pending : pendingPermissions) {
                if (pending.getCode() == requestCode) {
                    pendingPermissions.remove(pending);
                    permissionDialogActive = false;
                    boolean refusedPermissionsGranted = true;
                    for (String permission : refusedPermissions) {
                        refusedPermissionsGranted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    }
                    NativeOnPermission(pending.getId(), requestCode == 9500 ? Environment.isExternalStorageManager(Environment.getExternalStorageDirectory()) : refusedPermissionsGranted);
                    return;
                }
            }
        }
        NativeOnActivityResult(requestCode, resultCode, data);
        resultLock.release();
    }

    /**
     * The core's permission request. The prompt is shown on the UI thread while the calling thread
     * waits for the answer, which the core also hears by requestId. An empty list has nothing to
     * ask and is granted at once.
     */
    public static boolean requestPermission(String[] permissions, int requestCode, long requestId, String message) {
        if (permissions.length == 0) {
            NativeOnPermission(requestId, true);
            return true;
        }
        boolean[] result = new boolean[1];
        ScanState state = new ScanState();
        BooleanResultConsumer consumer = new BooleanResultConsumer(result, state);
        PermissionEntry entry = new PermissionEntry(requestCode, requestId, consumer, 0);
        pendingPermissions.add(entry);
        synchronized (state) {
            state.waiting = true;
        }
        sActivity.runOnUiThread(new PermissionTask(message, permissions, requestCode, requestId, entry, consumer));
        state.waitForResult();
        return result[0];
    }

    /**
     * The system's answer reaches the core and the waiting caller through the pending entry of
     * that code; an unknown code is ignored. A refusal then offers to ask again while the system
     * still allows it (Deny drops the request and closes the app), or else to open the settings
     * (Deny reports it).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askAgain |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        for (PermissionRequestInfo entry : pendingPermissions) {
            if (entry.getCode() == requestCode) {
                NativeOnPermission(entry.getId(), granted);
                if (entry.getCallback() != null) {
                    entry.getCallback().accept(granted);
                }
                DialogInterface.OnClickListener allow;
                DialogInterface.OnClickListener deny;
                if (askAgain) {
                    // Stays pending, so that the repeated request reaches the core the same way.
                    allow = new PermissionGrantListener(requestCode, permissions);
                    deny = new PermissionDialogListener(new ActivityHolder(requestCode, this), 2);
                } else {
                    pendingPermissions.remove(entry);
                    // An interrupted request (no results) offers nothing.
                    if (granted || grantResults.length == 0) {
                        return;
                    }
                    permissionDialogActive = true;
                    refusedPermissions = permissions;
                    boolean allFiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    allow = new PermissionClickListener(entry.getId(), allFiles ? 0 : 2);
                    deny = new PermissionClickListener(entry.getId(), 1);
                }
                new AlertDialog.Builder(this).setTitle(Utils.NativeLoadString("IDS_PERMISSION_TITLE2")).setPositiveButton(Utils.NativeLoadString("IDS_ALLOW"), allow).setNegativeButton(Utils.NativeLoadString("IDS_DENY"), deny).setCancelable(false).show();
                return;
            }
        }
    }
}
