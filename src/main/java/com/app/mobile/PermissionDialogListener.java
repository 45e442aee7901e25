package com.app.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Handles one button of the prompt built by the given task. Action 0 denies, 1 asks the system,
 * and any other value drops the first pending request of an ActivityHolder's kind (the request
 * code, matched as App matches it) and finishes its activity. The task's type must match the
 * action, or the cast throws ClassCastException.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Runnable task;

    public PermissionDialogListener(Runnable task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Runnable runnable = this.task;
        switch (this.action) {
            case 0:
                PermissionTask permissionTask = (PermissionTask) runnable;
                String[] permissions = permissionTask.permissions;
                // On deny, each permission's key is removed from "prefs.dat" and written with a
                // synchronous commit. Only then is false reported and the pending entry dropped.
                SharedPreferences.Editor editor = App.sActivity.getSharedPreferences("prefs.dat", Context.MODE_PRIVATE).edit();
                for (String permission : permissions) {
                    editor.remove(permission);
                }
                editor.commit();
                App.NativeOnPermission(permissionTask.requestId, false);
                App.pendingPermissions.remove(permissionTask.entry);
                Consumer consumer = permissionTask.callback;
                // The callback is optional; when it is null nothing is dispatched.
                if (consumer != null) {
                    CompatHolder.CallbackDispatcher.dispatch(consumer);
                    return;
                }
                return;
            case 1:
                App.sActivity.requestPermissions(((PermissionTask) runnable).permissions, ((PermissionTask) runnable).requestCode);
                return;
            default:
                for (PermissionRequestInfo pending : App.pendingPermissions) {
                    if (pending.getCode() == ((ActivityHolder) runnable).kind) {
                        App.pendingPermissions.remove(pending);
                        break;
                    }
                }
                ((App) ((ActivityHolder) runnable).target).finish();
                return;
        }
    }
}
