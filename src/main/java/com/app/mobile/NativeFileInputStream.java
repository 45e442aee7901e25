package com.app.mobile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A request body read from a file; reset goes back to the start of the file, so the body can be
 * sent again on a new connection.
 */
public final class NativeFileInputStream extends FileInputStream {
    public NativeFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }

    @Override
    public synchronized void reset() throws IOException {
        getChannel().position(0);
    }
}
