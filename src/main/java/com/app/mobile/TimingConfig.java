package com.app.mobile;

import java.util.function.Consumer;

public final class TimingConfig implements PermissionRequestInfo {
    public final long value;
    public final int kind;

    public TimingConfig(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public long getId() {
        // The id is value and callback is null for every kind. Only the request code differs: 0
        // gives 9501, 1 gives 9500, any other kind gives 12361.
        switch (kind) {
            case 0:
                return value;
            case 1:
                return value;
            default:
                return value;
        }
    }

    @Override
    public Consumer getCallback() {
        switch (kind) {
            case 0:
                return null;
            case 1:
                return null;
            default:
                return null;
        }
    }

    @Override
    public int getCode() {
        switch (kind) {
            case 0:
                return 9501;
            case 1:
                return 9500;
            default:
                return 12361;
        }
    }
}
