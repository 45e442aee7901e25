package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import nativecore.NativeCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class CallVideoTest {
    @Test
    public void rendererLaysOutToFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRTCVideoRendererView view = new UIRTCVideoRendererView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getWidth(), height = view.getHeight();
        VideoFrame frame = new VideoFrame(new NV21Buffer(new byte[0], 640, 480, null), 90, 0);
        view.onFrame(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, view.getWidth());
        view.start();
        view.onFrame(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height * 480 / 640, view.getWidth());
    }

    @Test
    public void toolsUpdateReachesCore() {
        NativeCore.calls.clear();
        new ActionRunnable(1, new MultimediaToolsImpl(7)).run();
        assertEquals(7L, NativeCore.argsOf("NativeUpdate").get(0)[0]);
    }
}
