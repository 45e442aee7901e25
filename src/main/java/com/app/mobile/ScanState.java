package com.app.mobile;

/**
 * A one-shot wait: the caller sets waiting under the lock, starts the request, then blocks in
 * waitForResult until notifyResult is called.
 */
public final class ScanState {
    public boolean waiting;

    public synchronized void waitForResult() {
        while (waiting) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void notifyResult() {
        waiting = false;
        notifyAll();
    }
}
