package com.app.mobile;

public final class CameraTorchController {
    public Object camera;

    public Object getEntry(int index) {
        return ((Object[]) camera)[index];
    }
}
