package com.app.mobile;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final SlidingPanel panel;
    public final PopupListView adapter;

    public MenuItemClickListener(SlidingPanel panel, PopupListView adapter) {
        this.panel = panel;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MenuItem item = (MenuItem) adapter.getAdapter().getItem(position);
        // Read at click time, so a listener set later still applies; without one the click is
        // dropped.
        MenuItem.OnMenuItemClickListener listener = panel.menuItemClickListener;
        if (listener != null) {
            listener.onMenuItemClick(item);
        }
    }
}
