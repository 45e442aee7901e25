package com.app.mobile;

public final class ActivityHolder implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // A toolbar overflow animation has ended: the panels take their resting state.
                SlidingPanel.setPanelsAtRest(((AnimationStateListener) target).panel);
                return;
        }
    }
}
