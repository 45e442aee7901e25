/*
 * Dialog button that asks the system for the stored permissions through App.sActivity; the result
 * returns to that activity's permission callback under requestCode.
 */
package com.app.mobile;

import android.content.DialogInterface;

public final class PermissionGrantListener implements DialogInterface.OnClickListener {
    public final String[] permissions;
    public final int requestCode;

    public PermissionGrantListener(int requestCode, String[] permissions) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        App.sActivity.requestPermissions(this.permissions, this.requestCode);
    }
}
