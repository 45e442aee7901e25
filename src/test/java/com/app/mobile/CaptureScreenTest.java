/*
 * Robolectric tests that drive CaptureActivity in the four modes the core asks for: 0 takes a
 * photo, 1 records video, and 2 and 3 play back a clip. open() starts the activity through App the
 * way the core does, then stands in for the display system by firing the surface callbacks. It
 * keeps the App and the started intent in fields, so result(), which hands the activity's result
 * back to App and checks what reaches NativeOnActivityResult, needs an earlier open().
 * ShadowPictureCamera stands in for the camera, and NativeCore.calls, cleared before each test,
 * records the native calls.
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;
import device.ShadowPictureCamera;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import nativecore.NativeCore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPictureCamera.class)
public class CaptureScreenTest {
    /**
     * Set by open() and read by result(), which routes the result back through this App.
     */
    App app;
    Intent started;

    @Before
    public void setUp() {
        NativeCore.calls.clear();
        ShadowCamera.clearCameraInfo(); // the camera's parameters outlast a test
        // One camera with default info is registered at id 0; cameraErrorIsShownNotThrown clears
        // it to leave the device with no camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    // Opened as the core opens it; the test plays the display system's part (surfaces).
    CaptureActivity open(int mode, String path) {
        // The player shadow needs a duration for the path before it can prepare: 3000 ms, which is
        // shown as "0:03".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = Robolectric.buildActivity(App.class).setup().get();
        // App reads these static fields when AppActionRunnable(2) runs; the request code 7 comes
        // back as the first argument checked in result().
        App.activityIntent = new Intent(app, CaptureActivity.class).putExtra("mode", mode).putExtra("path", path);
        if (mode != 1) App.activityIntent.putExtra("width", 64).putExtra("height", 48); // a video is asked for with no size
        App.activityRequestCode = 7;
        new AppActionRunnable(2).run();
        // The intent App started is needed twice: to build the real activity and to route its
        // result back.
        started = shadowOf(app).getNextStartedActivityForResult().intent;
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Modes 0 and 1 preview on a SurfaceView. A 320x470 surface is reported, and the photo
        // test expects a 320x240 preview, which is the 64x48 (4:3) shape fitted to 320 wide: 320 *
        // 3 / 4 = 240.
        if (mode < 2) shadowOf((SurfaceView) a.cameraView).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 470);
        // Mode 2 shows video on a TextureView; mode 3 gets no surface callback.
        if (mode == 2) ((TextureView) a.previewLayout.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        idle(20);
        return a;
    }

    static void idle(long ms) {
        // Moves the looper clock forward by ms and runs whatever falls due; idle(0) runs only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // What reaches the core through App.onActivityResult.
    void result(CaptureActivity a, String path, String mime, int type) {
        shadowOf(app).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The arguments are the request code, the result code (-1 is RESULT_OK) and the result
        // intent.
        Object[] args = NativeCore.argsOf("NativeOnActivityResult").get(0);
        Intent data = (Intent) args[2];
        // A missing type extra reads as -1, so it fails the comparison instead of passing by
        // default.
        assertEquals(Arrays.asList(7, -1, path, mime, type), Arrays.asList(args[0], args[1],
                data.getStringExtra("path"), data.getStringExtra("mimeType"), data.getIntExtra("type", -1)));
    }

    @Test
    public void photo() throws Exception {
        // A real file under the cache directory, so the saved JPEG can be read back.
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/p.jpg";
        var a = open(0, path);
        assertTrue(shadowOf(((CameraPreviewView) a.cameraView).camera).isPreviewing());
        a.actionButton.performClick();
        idle(0);
        // The picture shown is 320 wide, while the saved file below is scaled to the 64x48 that
        // was asked for.
        assertEquals(320, ((BitmapDrawable) a.imageView.getDrawable()).getBitmap().getWidth());
        // The activity finishes only after work that takes real time, so the loop alternates real
        // sleeps with draining the looper.
        while (!a.isFinishing()) {
            Thread.sleep(10);
            idle(0);
        }
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        var saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("64x48", saved.getWidth() + "x" + saved.getHeight());
        assertEquals("320x240", a.previewLayout.getWidth() + "x" + a.previewLayout.getHeight());
        result(a, path, "image/jpeg", 0);
    }

    @Test
    public void photoOfASizeTheCameraDoesNotList() throws Exception {
        // The listed sizes leave out 64x48. The shown picture is 80 wide, which means the 80x60
        // size was taken, and the saved file is still 64x48.
        Camera.open(0).getParameters().set("picture-size-values", "40x30,1280x960,80x60");
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/unlisted.jpg";
        var a = open(0, path);
        assertTrue(shadowOf(((CameraPreviewView) a.cameraView).camera).isPreviewing());
        a.actionButton.performClick();
        while (!a.isFinishing()) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(80, ((BitmapDrawable) a.imageView.getDrawable()).getBitmap().getWidth());
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        var saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("64x48", saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void videoRecordingBlinks() throws Exception {
        var a = open(1, "/v.mp4");
        a.actionButton.performClick();
        var r = ((CameraPreviewView) a.cameraView).recorder;
        assertEquals("/v.mp4", shadowOf(r).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r).getState());
        var seen = new HashSet<ColorFilter>();
        // At most 100 rounds of 30 ms, about 3 s, to catch two different indicator colours; the
        // Set relies on equals of PorterDuffColorFilter.
        for (int i = 0; i < 100 && seen.size() < 2; i++) {
            Thread.sleep(30); // the indicator's timer runs in real time
            idle(0);
            if (a.recordIndicator.getColorFilter() != null) seen.add(a.recordIndicator.getColorFilter());
        }
        // Exactly these two filters are seen, so the indicator alternates between two colours.
        assertEquals(Set.of(new PorterDuffColorFilter(-181455, PorterDuff.Mode.SRC_ATOP),
                new PorterDuffColorFilter(-5888224, PorterDuff.Mode.SRC_ATOP)), seen);
        a.actionButton.performClick();
        // The second click stops the recording and releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
        // The result type is 1 for video and 0 for a photo.
        result(a, "/v.mp4", "video/mp4", 1);
    }

    @Test
    public void playbackOfVideoAndAudio() throws Exception {
        for (int mode = 2; mode <= 3; mode++) {
            var a = open(mode, "/clip" + mode);
            assertEquals("0:03", a.durationText.getText().toString());
            a.actionButton.performClick();
            Thread.sleep(1100); // the position follows the wall clock, the player the looper's
            idle(50);
            // After 1.1 s of wall time the position text reads whole seconds, and seek bar
            // progress is in milliseconds, hence at least 1100.
            assertEquals("0:01", a.positionText.getText().toString());
            assertTrue(a.seekBar.getProgress() >= 1100);
            // 3000 more ms of looper time runs past the 3000 ms end; after it, playback has
            // stopped and both position and progress are back at 0.
            idle(3000);
            assertFalse(a.playing);
            assertEquals("0:00 0", a.positionText.getText() + " " + a.seekBar.getProgress());
        }
    }

    @Test
    public void orientation() throws Exception {
        var a = open(2, "/o");
        // Two readings given at once leave the rotation at 0; the same reading given after 200 ms
        // of real time is applied. So orientation changes are acted on only after real time has
        // passed.
        a.orientationListener.onOrientationChanged(90);
        a.orientationListener.onOrientationChanged(90);
        idle(20);
        assertEquals(0f, a.overlayLayout.getRotation(), 0);
        Thread.sleep(200);
        a.orientationListener.onOrientationChanged(90);
        idle(20);
        // A device turn of 90 shows as a counter-rotation of 270 on both the overlay and the
        // preview.
        assertEquals(270f, a.overlayLayout.getRotation(), 0);
        assertEquals(270f, a.previewLayout.getRotation(), 0);
        shadowOf(a).setInMultiWindowMode(true);
        RuntimeEnvironment.setQualifiers("+land");
        a.container.requestLayout();
        idle(20);
        // In multi-window mode with a landscape configuration, the whole container is rotated by
        // -90.
        assertEquals(-90f, a.container.getRotation(), 0);
    }

    @Test
    public void cameraErrorIsShownNotThrown() {
        ShadowCamera.clearCameraInfo();
        var a = open(0, "/e");
        // With no camera registered, the failure to open it is shown as a toast rather than
        // thrown.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        a.actionButton.performClick();
        // The click starts no capture, so no progress overlay is created.
        assertNull(a.progressOverlay);
    }

    @Test
    public void eachModeShowsItsControls() {
        for (int mode = 0; mode < 4; mode++) {
            var a = open(mode, "/r" + mode);
            // Mode 1 has to start recording so that its record indicator appears.
            if (mode == 1) a.actionButton.performClick();
            idle(20);
            View root = a.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            int shown = 0;
            for (View v : new View[] {a.actionButton, a.recordIndicator, a.seekBar, a.positionText, a.durationText}) {
                // Some modes leave a control null. isShown alone counts views that draw nothing,
                // so lit() also checks pixels.
                if (v != null && v.isShown() && lit(shot, v)) shown++;
            }
            // Expected counts: the photo mode shows only the button, recording shows the button
            // and the indicator, and both playback modes show the button, the seek bar and both
            // texts.
            assertEquals(new int[] {1, 2, 4, 4}[mode], shown);
        }
    }

    // Whether anything but the black background is drawn where the view is.
    static boolean lit(Bitmap shot, View v) {
        int[] at = new int[2];
        // Window coordinates match the decor view's screenshot, which starts at the window's
        // origin.
        v.getLocationInWindow(at);
        for (int i = 0; i < v.getWidth() * v.getHeight(); i++) {
            // The flat index i walks the view's rectangle row by row: for a view 10 wide, i = 23
            // is column 3, row 2.
            if (shot.getPixel(at[0] + i % v.getWidth(), at[1] + i / v.getWidth()) != Color.BLACK) return true;
        }
        return false;
    }
}
