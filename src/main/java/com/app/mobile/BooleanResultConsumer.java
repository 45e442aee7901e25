/*
 * Stores a Boolean result in the first slot of a shared array and then notifies the waiter, so the
 * value is set before the waiter wakes.
 */
package com.app.mobile;

import java.util.function.Consumer;

public final class BooleanResultConsumer implements Consumer {
    public final boolean[] result;
    public final ScanState waiter;

    public BooleanResultConsumer(boolean[] result, ScanState waiter) {
        this.result = result;
        this.waiter = waiter;
    }

    @Override
    public void accept(Object value) {
        result[0] = (Boolean) value;
        waiter.notifyResult();
    }
}
