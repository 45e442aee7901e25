/*
 * Drives PrinterDriverZPL over a Robolectric Bluetooth socket. An image goes out as a ZPL graphic
 * field, and a status query's reply is kept in the static response. Once the transport is closed,
 * sending fails.
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.*;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class LabelPrinterTest {
    /**
     * Reads only the bytes already buffered in the socket's sink, as ASCII, so each check sees
     * what was written since the last drain.
     */
    static String drain(InputStream in) throws IOException {
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, "US-ASCII");
    }

    @Test
    public void printsImageAndReadsAnswer() throws Exception {
        BluetoothConnection printer = new BluetoothConnection("00:11:22:33:44:55");
        BluetoothScanner.connection = printer;
        ShadowBluetoothSocket socket = shadowOf(printer.socket);
        PrinterDriverZPL driver = new PrinterDriverZPL();
        driver.open();
        assertTrue(printer.isConnected());

        // Transparent and light pixels stay blank; rows pad to whole bytes.
        Bitmap label = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        label.setPixel(0, 0, Color.BLACK);
        label.setPixel(1, 0, Color.DKGRAY);
        label.setPixel(2, 0, Color.LTGRAY);
        label.setPixel(9, 1, Color.BLACK);
        // Ten pixels need two bytes per row. Row 0 is 11000000 00000000 (black and dark gray set,
        // light gray clear), and row 1 sets pixel 9, bit 0x40 of its second byte, giving C0 00 00
        // 40. In 4,4,2, 4 is the total byte count, given twice, and 2 is the bytes per row.
        driver.sendImage(label);
        assertEquals("^XA^FO0,0^GFA,4,4,2,C0000040^FS^XZ", drain(socket.getOutputStreamSink()));

        byte[] answer = new byte[80];
        Arrays.fill(answer, (byte) '7');
        socket.getInputStreamFeeder().write(answer);
        // The command's trailing ~ is not sent, and the 80 queued bytes become the response.
        driver.transfer(3, printer.openOutputStream(), new ByteArrayInputStream("~HS~".getBytes()));
        assertEquals("~HS", drain(socket.getOutputStreamSink()));
        byte[] kept = PrinterDriverZPL.response;
        assertArrayEquals(answer, kept);
        // A silent printer: after the read's timeout the earlier answer stays.
        driver.transfer(3, printer.openOutputStream(), new ByteArrayInputStream("~HS".getBytes()));
        assertSame(kept, PrinterDriverZPL.response);

        driver.closeTransport();
        assertFalse(printer.isConnected());
        socket.getOutputStreamSink().close();
        assertThrows(BluetoothException.class, () -> driver.sendImage(label));
    }
}
