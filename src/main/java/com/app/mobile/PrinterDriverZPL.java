package com.app.mobile;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A ZPL label printer on BluetoothScanner.connection. Images go out as one ^GFA graphic field;
 * the printer's 80-byte answer is read by PrinterReaderThread into response.
 */
public final class PrinterDriverZPL implements ImageTransport {
    // Notified by PrinterReaderThread once it has read the answer or given up.
    public static final Object lock = new Object();
    // The printer's input, read by PrinterReaderThread.
    public static InputStream input;
    // The last 80-byte answer; kept when the printer stays silent.
    public static byte[] response;

    @Override
    public void open() throws BluetoothException {
        input = BluetoothScanner.connection.openInputStream();
    }

    /**
     * Prints the image as a ^GFA field in ASCII hex, one bit a dot, set for dark opaque pixels.
     */
    @Override
    public void sendImage(Bitmap image) throws BluetoothException {
        int width = image.getWidth();
        int height = image.getHeight();
        int rowBytes = (width + 7) / 8;
        int total = rowBytes * height;
        StringBuilder zpl = new StringBuilder("^XA^FO0,0^GFA,");
        zpl.append(total).append(',').append(total).append(',').append(rowBytes).append(',');
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowBytes * 8; x += 8) {
                int dots = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int pixel = x + bit < width ? image.getPixel(x + bit, y) : Color.WHITE;
                    boolean dark = Color.alpha(pixel) >= 128
                            && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384;
                    dots = dots << 1 | (dark ? 1 : 0);
                }
                zpl.append(String.format("%02X", dots));
            }
        }
        zpl.append("^FS^XZ");
        try {
            OutputStream out = BluetoothScanner.connection.openOutputStream();
            out.write(zpl.toString().getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
    }

    /**
     * Writes size bytes of in to out, then waits for the printer's answer.
     */
    @Override
    public void transfer(int size, OutputStream out, InputStream in) throws BluetoothException {
        try {
            byte[] data = new byte[size];
            new DataInputStream(in).readFully(data);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new BluetoothException(e.getMessage(), 0);
        }
        // The reader starts under the lock so its notify cannot come before the wait.
        synchronized (lock) {
            new PrinterReaderThread(this).start();
            try {
                lock.wait();
            } catch (InterruptedException e) {
                throw new BluetoothException(e.getMessage(), 0);
            }
        }
    }

    @Override
    public void closeTransport() throws BluetoothException {
        BluetoothScanner.connection.close();
    }
}
