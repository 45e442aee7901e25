/*
 * Shows a dialog that cannot be cancelled, with a title and button labels from
 * Utils.NativeLoadString and this task's message. Allow passes the task to
 * PermissionDialogListener with action 1, Deny with action 0, and those listeners read its
 * permissions, codes, entry and callback fields.
 */
package com.app.mobile;

import android.app.AlertDialog;

import java.util.function.Consumer;

public final class PermissionTask implements Runnable {
    public final long requestId;
    public final PermissionRequestInfo entry;
    public final String[] permissions;
    public final Consumer callback;
    public final int requestCode;
    public final String message;

    public PermissionTask(String message, String[] permissions, int requestCode, long requestId, PermissionEntry permissionEntry, BooleanResultConsumer resultConsumer) {
        this.message = message;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.requestId = requestId;
        this.entry = permissionEntry;
        this.callback = resultConsumer;
    }

    @Override
    public final void run() {
        // Without cancelling, back presses and outside taps cannot close the dialog; it closes
        // only through one of the two buttons.
        new AlertDialog.Builder(App.sActivity).setTitle(Utils.NativeLoadString("IDS_PERMISSION_TITLE2")).setMessage(this.message).setPositiveButton(Utils.NativeLoadString("IDS_ALLOW"), new PermissionDialogListener(this, 1)).setNegativeButton(Utils.NativeLoadString("IDS_DENY"), new PermissionDialogListener(this, 0)).setCancelable(false).create().show();
    }
}
