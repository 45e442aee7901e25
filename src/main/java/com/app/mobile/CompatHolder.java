package com.app.mobile;

import java.util.function.Consumer;

public abstract class CompatHolder {
    public static final class CallbackDispatcher {
        /**
         * Answers a waiting callback with a refusal.
         */
        public static void dispatch(Consumer consumer) {
            consumer.accept(false);
        }
    }
}
