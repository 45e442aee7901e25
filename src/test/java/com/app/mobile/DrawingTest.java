/*
 * Robolectric tests of ImageDrawable placing, nine-patch stretching, padding cropping and empty
 * drawing, of FrameAnimation switching frames, and of ViewTracker reporting view positions to
 * NativeCore. NATIVE graphics mode makes drawing produce real pixels. painted() reduces each
 * result to a short string of the painted bounds and pixel count.
 */
package com.app.mobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static Bitmap draw(ImageDrawable d, int mode) {
        // The target starts fully transparent, so painted() counts only pixels the drawable wrote.
        Bitmap out = bitmap(200, 100, 0);
        d.draw(new Canvas(out), 200, 100, mode, null, 0);
        return out;
    }

    // Bounds (inclusive) and count of the pixels at least half opaque.
    static String painted(Bitmap b) {
        // The rect starts inverted, so the first union sets it to that single pixel; union(x, y)
        // takes in the pixel's own column and row, which makes the bounds inclusive. One pixel at
        // (3,4) gives "[3,4][3,4]1".
        Rect r = new Rect(999, 999, -1, -1);
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) >= 128) {
                    r.union(x, y);
                    n++;
                }
        return n == 0 ? "none" : r.toShortString() + n;
    }

    @Test
    public void modesPlaceTheImage() {
        // A clear 50x50 image with a red band over rows 20 to 30, in a 200x100 area.
        Bitmap image = bitmap(50, 50, 0);
        for (int y = 20; y < 30; y++) for (int x = 0; x < 50; x++) image.setPixel(x, y, Color.RED);
        ImageDrawable d = new ImageDrawable();
        d.setBitmap(image);
        // The band is 50x10 = 500 pixels at natural size. Mode 0 stretches the image to 200x100,
        // which puts the band on rows 40 to 59 (4000 pixels). Mode 1 fits the image into 100x100
        // at the centre (2000 pixels). Mode 2 fills at 200x200, cropped (8000 pixels). Mode 3
        // centres it unscaled, which puts rows 20 to 29 at 45 to 54. Modes 4 to 11 pin the
        // unscaled image to edges and corners. Mode 12 tiles it, giving bands on rows 20 to 29 and
        // 70 to 79, 200 pixels wide: 4000 pixels.
        String[] expected = {"[0,40][199,59]4000", "[50,40][149,59]2000", "[0,30][199,69]8000",
                "[75,45][124,54]500", "[75,20][124,29]500", "[75,70][124,79]500", "[0,45][49,54]500",
                "[150,45][199,54]500", "[0,20][49,29]500", "[150,20][199,29]500", "[0,70][49,79]500",
                "[150,70][199,79]500", "[0,20][199,79]4000", "[0,0][199,19]4000"};
        for (int mode = 0; mode < 14; mode++) assertEquals("mode " + mode, expected[mode], painted(draw(d, mode)));
    }

    @Test
    public void ninePatchStretchesOnlyItsCentre() {
        Bitmap image = bitmap(3, 3, Color.BLUE);
        image.setPixel(1, 1, Color.RED);
        ByteBuffer chunk = ByteBuffer.allocate(48).order(ByteOrder.nativeOrder());
        // The chunk is written in native byte order and set before setBitmap.
        chunk.put(1, (byte) 2).put(2, (byte) 2).putInt(32, 1).putInt(36, 2).putInt(40, 1).putInt(44, 2);
        ImageDrawable d = new ImageDrawable();
        d.ninePatchChunk = chunk;
        d.setBitmap(image);
        // The first draw, with a green SRC_IN filter, goes to a throwaway bitmap; the draw after
        // it must still show the original colours, so the filter does not stay on the drawable.
        d.draw(new Canvas(bitmap(200, 100, 0)), 200, 100, 0, new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), 0);
        Bitmap out = draw(d, 0);
        // The one-pixel blue corners keep their size, while the red centre stretches from (1,1) to
        // (198,98).
        assertEquals(Color.BLUE, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(2, 2));
        assertEquals(Color.RED, out.getPixel(197, 97));
        assertEquals(Color.BLUE, out.getPixel(199, 99));
    }

    @Test
    public void paddingCropsAndEmptyDrawsNothing() {
        Bitmap image = bitmap(200, 100, Color.RED);
        image.setPixel(10, 10, Color.BLUE);
        ImageDrawable d = new ImageDrawable();
        // The left and top padding of 10 crop the image, so the blue pixel at (10,10) lands at
        // (0,0). The right and bottom padding of 300 go past the image, and the result is 190x90 =
        // 17100 pixels, so the crop stops at the image edge.
        d.padding = new Rect(10, 10, 300, 300);
        d.setBitmap(image);
        Bitmap out = draw(d, 8);
        assertEquals(Color.BLUE, out.getPixel(0, 0));
        assertEquals("[0,0][189,89]17100", painted(out));
        d.setBitmap(null);
        assertEquals("none", painted(draw(d, 0)));
        // A left padding of 250 is wider than the 200-pixel image, so nothing is left to draw.
        d.padding = new Rect(250, 0, 300, 100);
        d.setBitmap(image);
        assertEquals("none", painted(draw(d, 0)));
    }

    @Test
    public void frameAnimationSwitchesFrames() {
        UIView view = new UIView(RuntimeEnvironment.getApplication());
        // The view needs a laid-out size for draw to paint anything.
        view.layout(0, 0, 10, 10);
        int[] colors = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE};
        FrameAnimation a = new FrameAnimation();
        a.frames = new Bitmap[4];
        for (int i = 0; i < 4; i++) a.frames[i] = bitmap(1, 1, colors[i]);
        // Three starts for four frames. The expected colours match counting the starts at or
        // before the time: at 50 ms one start (0) has passed, so frame 1 is shown; at 150 ms frame
        // 2; at 250 ms frame 3.
        a.frameStarts = new int[] {0, 100, 200};
        a.view = view;
        a.setDuration(300);
        a.setInterpolator(new LinearInterpolator());
        // With a start time of 0, the time given to getTransformation is the elapsed milliseconds.
        a.setStartTime(0);
        for (int i = 1; i < 4; i++) {
            a.getTransformation(i * 100 - 50, new Transformation());
            Bitmap out = bitmap(10, 10, 0);
            view.draw(new Canvas(out));
            assertEquals(colors[i], out.getPixel(5, 5));
        }
    }

    @Test
    public void movedViewIsReportedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(activity);
        activity.setContentView(v);
        // Calls made while the activity was set up are cleared, so only the tracker's reports are
        // counted.
        NativeCore.calls.clear();
        // The tracker is not kept in a variable, yet its reports still arrive.
        new ViewTracker(4, v);
        ShadowLooper.idleMainLooper();
        v.getViewTreeObserver().dispatchOnPreDraw();
        // The extra pre-draw without any move adds no report.
        assertEquals(1, NativeCore.argsOf("NativeOnPositionChanged").size());
        v.setTranslationX(5);
        ShadowLooper.idleMainLooper();
        Object[] first = NativeCore.argsOf("NativeOnPositionChanged").get(0);
        Object[] moved = NativeCore.argsOf("NativeOnPositionChanged").get(1);
        assertEquals(2, NativeCore.argsOf("NativeOnPositionChanged").size());
        assertEquals(4L, moved[0]);
        // Arguments 1 and 3 both move by the 5-pixel shift, and argument 0 is the tracker's id as
        // a long.
        assertEquals((int) first[1] + 5, moved[1]);
        assertEquals((int) first[3] + 5, moved[3]);
    }
}
