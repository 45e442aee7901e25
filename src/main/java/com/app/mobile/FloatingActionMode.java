package com.app.mobile;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * The floating action mode App starts for a view: the callback's visible menu items show in a
 * SlidingPanel over the view's content rectangle, and item clicks go back to the callback.
 */
public final class FloatingActionMode extends ActionMode implements MenuItem.OnMenuItemClickListener {
    public final App activity;
    public final ActionModeCallbackWrapper callback;
    public final View view;
    public final Menu menu;
    public final SlidingPanel panel;
    public boolean finished;

    public FloatingActionMode(App activity, ActionModeCallbackWrapper callback, View view) {
        this.activity = activity;
        this.callback = callback;
        this.view = view;
        // Only the platform menu of a PopupMenu is used; the PopupMenu itself never shows.
        menu = new PopupMenu(activity, view).getMenu();
        panel = new SlidingPanel(activity);
        panel.menuItemClickListener = this;
        setType(TYPE_FLOATING);
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        panel.layoutMenuItems(items, view.getRootView().getWidth());
        Rect rect = new Rect();
        callback.onGetContentRect(this, view, rect);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        rect.offset(location[0], location[1]);
        panel.show(view, rect);
    }

    @Override
    public void invalidateContentRect() {
        invalidate();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void finish() {
        if (!finished) {
            finished = true;
            callback.onDestroyActionMode(this);
        }
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflater(activity);
    }

    // The floating mode shows no title, subtitle or custom view.
    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int resId) {
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    @Override
    public void setSubtitle(int resId) {
    }

    @Override
    public void setCustomView(View view) {
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }
}
