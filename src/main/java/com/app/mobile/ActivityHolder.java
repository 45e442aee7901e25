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
        switch (kind) {
            case 5:
                // A toolbar overflow animation has ended: the panels take their resting state.
                SlidingPanel.setPanelsAtRest(((AnimationStateListener) activity).panel);
                return;
        }
    }
}
