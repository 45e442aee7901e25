package com.app.mobile;

import android.text.TextUtils;
import android.view.MenuItem;

public abstract class MenuItemUtils {
    /**
     * An item with an icon and no title shows as an icon row.
     */
    public static boolean isIconOnly(MenuItem item) {
        return item.getIcon() != null && TextUtils.isEmpty(item.getTitle());
    }
}
