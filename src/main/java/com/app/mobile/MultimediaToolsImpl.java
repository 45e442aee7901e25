package com.app.mobile;

public final class MultimediaToolsImpl {
    public void update() {
    }
}
