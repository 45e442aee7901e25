/*
 * Robolectric tests for a video renderer view, which resizes to a frame's turned shape and draws
 * the frame turned, and for a tools update that must reach the native core. The renderer tests
 * feed hand-built I420 frames through onFrame and drain the main looper so that layout and drawing
 * run before anything is checked. The last test clears NativeCore.calls, the shared record of
 * native calls, so that argsOf only sees this test's calls.
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import java.nio.ByteBuffer;
import nativecore.NativeCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class CallVideoTest {
    @Test
    public void rendererLaysOutToFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRTCVideoRendererView view = new UIRTCVideoRendererView(activity);
        activity.setContentView(view);
        // Draining the looper runs the first layout pass, so width and height hold the view's size
        // before any frame arrives.
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getWidth(), height = view.getHeight();
        VideoFrame frame = redLeftBlueRightFrame(640, 480, 90);
        view.onFrame(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // Before start() a frame must leave the layout as it was.
        assertEquals(width, view.getWidth());
        view.start();
        view.onFrame(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // A 640x480 frame turned 90 degrees is shown 480 wide and 640 tall, so the view keeps its
        // height and narrows its width: a height of 640 would give a width of 640 * 480 / 640 =
        // 480.
        assertEquals(height * 480 / 640, view.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rendererDrawsTurnedFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRTCVideoRendererView view = new UIRTCVideoRendererView(activity);
        activity.setContentView(view);
        // start() comes before the frame, since the first test shows that frames received before
        // it change nothing.
        view.start();
        view.onFrame(redLeftBlueRightFrame(640, 480, 90));
        shadowOf(Looper.getMainLooper()).idle();
        // NATIVE graphics mode makes draw produce real pixels, so the colours can be read back.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenshot));
        // Turned a quarter clockwise, the frame's left half is on top.
        int top = screenshot.getPixel(view.getWidth() / 2, view.getHeight() / 4);
        int bottom = screenshot.getPixel(view.getWidth() / 2, view.getHeight() * 3 / 4);
        // Loose bounds allow for rounding in the YUV to RGB conversion.
        assertTrue(Color.red(top) > 230 && Color.green(top) < 25 && Color.blue(top) < 25);
        assertTrue(Color.red(bottom) < 25 && Color.green(bottom) < 25 && Color.blue(bottom) > 230);
    }

    /** An I420 frame, red in its left half and blue in its right half (BT.601 video range). */
    private static VideoFrame redLeftBlueRightFrame(int width, int height, int rotation) {
        // Chroma planes hold a quarter of the luma bytes because each chroma sample covers a 2x2
        // block; 640x480 gives 307200 luma bytes and 76800 bytes per chroma plane.
        ByteBuffer lumaPlane = ByteBuffer.allocateDirect(width * height);
        ByteBuffer blueDifferencePlane = ByteBuffer.allocateDirect(width * height / 4);
        ByteBuffer redDifferencePlane = ByteBuffer.allocateDirect(width * height / 4);
        for (int index = 0; index < width * height; index++) {
            // index % width is the pixel's column, so every row gets the left value in its first
            // half and the right value in the rest.
            lumaPlane.put(index, (byte) (index % width < width / 2 ? 81 : 41));
        }
        for (int index = 0; index < width * height / 4; index++) {
            // A chroma row has width / 2 samples, so its left half ends at width / 4: at width
            // 640, chroma column 159 is left and 160 is right.
            boolean leftHalf = index % (width / 2) < width / 4;
            blueDifferencePlane.put(index, (byte) (leftHalf ? 90 : 240));
            redDifferencePlane.put(index, (byte) (leftHalf ? 240 : 110));
        }
        // Strides equal the plane widths because the planes are packed with no padding; the
        // release callback is null and the timestamp is 0.
        return new VideoFrame(JavaI420Buffer.wrap(width, height, lumaPlane, width, blueDifferencePlane, width / 2,
                redDifferencePlane, width / 2, null), rotation, 0);
    }

    @Test
    public void toolsUpdateReachesCore() {
        NativeCore.calls.clear();
        new ActionRunnable(1, new MultimediaToolsImpl(7)).run();
        // The core must receive the value given to MultimediaToolsImpl, 7, as a long in its first
        // argument.
        assertEquals(7L, NativeCore.argsOf("NativeUpdate").get(0)[0]);
    }
}
