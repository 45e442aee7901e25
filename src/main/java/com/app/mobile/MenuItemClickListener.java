/*
 * Forwards a tap on an overflow list row to the panel's menu item listener, taking the item from
 * the list's own adapter by position.
 */
package com.app.mobile;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final SlidingPanel panel;
    public final PopupListView listView;

    public MenuItemClickListener(SlidingPanel panel, PopupListView listView) {
        this.panel = panel;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MenuItem item = (MenuItem) listView.getAdapter().getItem(position);
        // The listener is read at click time, and with none set the tap is ignored.
        MenuItem.OnMenuItemClickListener listener = panel.menuItemClickListener;
        if (listener != null) {
            listener.onMenuItemClick(item);
        }
    }
}
