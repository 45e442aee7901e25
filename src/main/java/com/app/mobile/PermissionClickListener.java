/*
 * Handles one button of a permission dialog chosen by action: 0 queues a TimingConfig marked 1 and
 * opens the system screen for all-files access for this package, falling back to the general
 * all-files access list; 2 queues one marked 0 and opens the app's details settings. Both screens
 * start for a result with request codes 9500 and 9501, and each entry is queued before its screen
 * is launched. Action 1 clears permissionDialogActive and reports denial to native code, as any
 * other action does without clearing it.
 */
package com.app.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final long requestId;

    public PermissionClickListener(long requestId, int action) {
        this.action = action;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                TimingConfig allFilesRequest = new TimingConfig(this.requestId, 1);
                App.pendingPermissions.add(allFilesRequest);
                // Any exception from the package-specific screen, such as no activity to handle
                // it, switches to the general screen.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + App.sActivity.getApplicationContext().getPackageName()));
                    App.sActivity.startActivityForResult(intent, 9500);
                } catch (Exception e) {
                    // Fall back to the general "all files access" settings screen
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    App.sActivity.startActivityForResult(intent, 9500);
                }
                return;
            case 1:
                App.permissionDialogActive = false;
                App.NativeOnPermission(this.requestId, false);
                return;
            case 2:
                TimingConfig settingsRequest = new TimingConfig(this.requestId, 0);
                App.pendingPermissions.add(settingsRequest);
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.sActivity.getPackageName()));
                    App.sActivity.startActivityForResult(intent, 9501);
                } catch (Exception e) {
                    // When the settings screen cannot be opened the request is reported as denied
                    // at once.
                    App.NativeOnPermission(this.requestId, false);
                }
                return;
            default:
                App.NativeOnPermission(this.requestId, false);
                return;
        }
    }
}
