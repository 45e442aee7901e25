/*
 * Checks how PeerVideoChannel applies frames and resets and what it reports through
 * NativeSendBuffer. JUnit makes a new instance for every test, so each test gets a fresh channel
 * with id 9 and a fresh host. setUp starts App and clears the recorded calls.
 */
package com.app.mobile;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import nativecore.NativeCore;
import nativecore.PeerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeerVideoChannelTest {
    final PeerHost host = new PeerHost();
    final PeerVideoChannel channel = new PeerVideoChannel(9, host);

    @Before
    public void setUp() {
        Robolectric.buildActivity(App.class).setup();
        NativeCore.calls.clear();
    }

    /**
     * Every frame has id 3 and height 480; only the width varies, with 0 standing for an empty
     * frame.
     */
    static FrameData frame(int width) {
        FrameData f = new FrameData();
        f.id = 3;
        f.width = (short) width;
        f.height = 480;
        return f;
    }

    static List<Object[]> sent() {
        return NativeCore.argsOf("NativeSendBuffer");
    }

    @Test
    public void frameIsApplied() {
        FrameData f = frame(640);
        channel.onFrame(f, (short) 5);
        assertSame(f, channel.frameBuffer.frameData);
        Bitmap b = (Bitmap) channel.frameCanvas.trustAnchors;
        assertEquals(640, b.getWidth());
        assertEquals(480, b.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, b.getConfig());
        assertTrue(channel.frameCanvas.validator instanceof Canvas);
        assertTrue(channel.active);
        assertEquals(1, sent().size());
        assertEquals(9L, sent().get(0)[0]);
        // The last two bytes are the short argument, high byte first, so 5 gives 0, 5; byte 3 is 0
        // for a frame report.
        assertArrayEquals(new byte[] {0x1C, 1, 0x10, 0, 0, 5}, (byte[]) sent().get(0)[1]);

        // A width-0 frame drops the bitmap but is still reported.
        channel.onFrame(frame(0), (short) 5);
        assertNull(channel.frameCanvas.trustAnchors);
        assertEquals(2, sent().size());

        // A channel with id 0 ignores the frame: nothing is stored or sent, and it stays inactive.
        PeerVideoChannel closed = new PeerVideoChannel(0, host);
        closed.onFrame(f, (short) 5);
        assertNull(closed.frameBuffer.frameData);
        assertFalse(closed.active);
        assertEquals(2, sent().size());
    }

    @Test
    public void resetAfterFrame() {
        FrameData f = frame(640);
        channel.onFrame(f, (short) 5);
        channel.onReset((short) 7);
        assertNotSame(f, channel.frameBuffer.frameData);
        assertEquals(0, channel.frameBuffer.frameData.width);
        assertEquals(1, host.resets);
        assertEquals(2, sent().size());
        // The reset report differs in byte 3, which is 1, and carries 7.
        assertArrayEquals(new byte[] {0x1C, 1, 0x10, 1, 0, 7}, (byte[]) sent().get(1)[1]);

        // A reset straight after another reset still reaches the host but sends nothing.
        channel.onReset((short) 7);
        assertEquals(2, host.resets);
        assertEquals(2, sent().size());
    }
}
