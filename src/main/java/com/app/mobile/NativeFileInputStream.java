package com.app.mobile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class NativeFileInputStream extends FileInputStream {
    public NativeFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
