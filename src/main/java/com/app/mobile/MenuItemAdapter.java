/*
 * Adapts menu items for the overflow list, building each row through the panel's view helper at
 * the overflow panel's width.
 */
package com.app.mobile;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class MenuItemAdapter extends ArrayAdapter {
    public final SlidingPanel panel;

    public MenuItemAdapter(SlidingPanel panel, Context context) {
        super(context, 0);
        this.panel = panel;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Icon-only items are type 1 and others type 0, so the list only hands getView a recycled row
     * of the same kind, which the helper then reuses.
     */
    @Override
    public int getItemViewType(int position) {
        MenuItem item = (MenuItem) getItem(position);
        return MenuItemUtils.isIconOnly(item) ? 1 : 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        CertificateValidator helper = panel.overflowViewHelper;
        MenuItem item = (MenuItem) getItem(position);
        int targetWidth = panel.overflowPanelSize.getWidth();
        return MenuItemUtils.isIconOnly(item)
                ? helper.getItemView(item, targetWidth, oldView)
                : helper.getTextView(item, targetWidth, oldView);
    }
}
