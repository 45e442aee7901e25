/*
 * Contract for running an animation set, querying its running flag and state, and seeking by
 * milliseconds.
 */
package com.app.mobile;

import com.e1c.mobile.anim.AnimationSet;

public interface AnimationHost {
    boolean isRunning();

    int getState();

    void start(AnimationSet animations, boolean restart);

    void seekTo(long timeMs);
}
