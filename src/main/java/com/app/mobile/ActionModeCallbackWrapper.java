/*
 * Wraps an ActionMode.Callback and forwards creation, item clicks and preparation to it, while
 * adding steps the wrapped callback may not supply. The constructor looks up two optional methods
 * by reflection once, and each stays null when missing, so later calls skip the matching step.
 * When the mode ends, the wrapped callback is told first, then the owning activity's action-mode
 * state is cleared, the window callback is notified, and the decor view is asked to fit system
 * windows again. Content-rect queries go to the wrapped callback if it declares a public
 * onGetContentRect, and otherwise fall back to the view's bounds.
 */
package com.app.mobile;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public final class ActionModeCallbackWrapper implements App.IActionModeCallback2 {

    public final App activity;
    public final Method contentRectMethod;
    public final Method fitSystemWindowsMethod;
    public final ActionMode.Callback callback;

    public ActionModeCallbackWrapper(App activity, ActionMode.Callback callback) {
        this.activity = activity;
        this.callback = callback;
        Method fitSystemWindowsMethod = null;
        try {
            // getMethod finds only public methods, and any failure leaves the field null so the
            // fitting steps below are skipped.
            fitSystemWindowsMethod = View.class.getMethod("requestFitSystemWindows");
        } catch (Throwable ignored) {
        }
        this.fitSystemWindowsMethod = fitSystemWindowsMethod;
        Method contentRectMethod = null;
        try {
            // The lookup runs on the wrapped callback's runtime class, so the method is found only
            // when that class has a public onGetContentRect with exactly these parameter types.
            contentRectMethod = callback.getClass().getMethod("onGetContentRect", ActionMode.class, View.class, Rect.class);
        } catch (Throwable ignored) {
        }
        this.contentRectMethod = contentRectMethod;
    }


    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    public final void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
        // The wrapped callback's destroy runs before the activity's state is cleared.
        activity.resetActionMode();
        activity.actionMode = null;
        boolean windowDestroyed = false;
        Window window = activity.getWindow();
        try {
            // isDestroyed is called by reflection, and if it cannot be found or called the window
            // counts as not destroyed.
            Method isDestroyedMethod = Window.class.getMethod("isDestroyed");
            windowDestroyed = (boolean) isDestroyedMethod.invoke(window);
        } catch (Throwable ignored) {
        }
        // The finish notice goes only to a window callback that exists on a live window, and a
        // callback without an implementation of the method is ignored through AbstractMethodError.
        if (!(window.getCallback() == null || windowDestroyed)) {
            try {
                window.getCallback().onActionModeFinished(mode);
            } catch (AbstractMethodError ignored) {
            }
        }
        if (fitSystemWindowsMethod != null) {
            try {
                fitSystemWindowsMethod.invoke(window.getDecorView());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        if (contentRectMethod != null) {
            try {
                contentRectMethod.invoke(callback, mode, view, outRect);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (view != null) {
            outRect.set(0, 0, view.getWidth(), view.getHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Fitting is requested before the wrapped callback prepares, and its return value decides
        // whether the menu is refreshed.
        if (fitSystemWindowsMethod != null) {
            try {
                fitSystemWindowsMethod.invoke(activity.getWindow().getDecorView());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return callback.onPrepareActionMode(mode, menu);
    }
}
