package com.app.mobile;

public final class NtlmTargetInfo {
    public Object records;

    public Object getEntry(int index) {
        return ((Object[]) records)[index];
    }
}
