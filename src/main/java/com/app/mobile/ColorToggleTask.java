/*
 * On each timer tick, posts an ActionRunnable of type 0 to the UI thread, which flips enabled and
 * recolours the activity's indicator.
 */
package com.app.mobile;

import java.util.TimerTask;

public final class ColorToggleTask extends TimerTask {
    /**
     * Only that runnable changes this flag.
     */
    public boolean enabled;
    public final CaptureActivity activity;

    public ColorToggleTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ActionRunnable(0, this));
    }
}
