package com.app.mobile;

import java.util.function.Consumer;

public final class BooleanResultConsumer implements Consumer {
    public final boolean[] flags;
    public final ScanState callback;

    public BooleanResultConsumer(boolean[] flags, ScanState callback) {
        this.flags = flags;
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        flags[0] = (Boolean) result;
        callback.notifyResult();
    }
}
