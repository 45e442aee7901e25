package com.app.mobile;

public final class ActivityHolder implements Runnable {
    public final int kind;
    public final Object activity;

    public ActivityHolder(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
