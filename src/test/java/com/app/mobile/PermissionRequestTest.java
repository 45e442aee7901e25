/*
 * Tests App's permission flow, in which the native core asks from its own thread through
 * App.requestPermission and blocks until answered. request() starts that call, waits for App's
 * prompt and presses a button. Tests then feed system results through onRequestPermissionsResult,
 * or settings results through receiveResult. They check the answers in the NativeOnPermission
 * calls, App.pendingPermissions and App.permissionDialogActive. A refusal the system may explain
 * leads to an ask-again dialog; one it may not explain leads to a settings dialog.
 */
package com.app.mobile;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * Grant results as Android reports them: 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    static final int[] NO = {-1}, YES = {0};
    App app;
    /**
     * Starts true, so a test expecting false shows the core thread really returned.
     */
    boolean answer = true;
    long requestId = 42L;
    Thread core;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(App.class).setup().get();
        NativeCore.calls.clear();
        // pendingPermissions is static and outlives the activity, so it is cleared for each test.
        App.pendingPermissions.clear();
    }

    // The core asks from its own thread; the prompt's button is pressed on the UI thread.
    void request(String[] permissions, int button) throws Exception {
        // A prompt counts as new only if it differs from the one shown before, so a second request
        // in a test waits for its own dialog; if none ever appears, this loop never ends.
        Object shown = ShadowAlertDialog.getLatestAlertDialog();
        core = new Thread(() -> answer = App.requestPermission(permissions, 7, requestId, "m"));
        core.start();
        while (ShadowAlertDialog.getLatestAlertDialog() == shown) {
            Thread.sleep(5);
            // Idling the main looper lets queued UI work run, so the prompt can appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
        press(button);
    }

    void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String core() {
        List<String> l = new ArrayList<>();
        // Lists each answer given to the core as id=granted, in call order, e.g. [42=true].
        for (Object[] a : NativeCore.argsOf("NativeOnPermission")) l.add(a[0] + "=" + a[1]);
        return l.toString();
    }

    @Test
    public void allowAsksTheSystemWhoseAnswerReachesTheCore() throws Exception {
        String[] p = {Manifest.permission.CAMERA};
        request(p, BUTTON_POSITIVE);
        // Allow makes App ask the system using the request code given to requestPermission.
        assertEquals(7, shadowOf(app).getLastRequestedPermission().requestCode);
        app.onRequestPermissionsResult(7, p, YES);
        core.join(9000);
        assertTrue(answer);
        assertEquals("[42=true]", core());
        assertTrue(App.pendingPermissions.isEmpty());
    }

    @Test
    public void denyClearsKeysAndAnswersFalse() throws Exception {
        // A stored true under the permission's name must be removed by Deny.
        app.getSharedPreferences("prefs.dat", 0).edit().putBoolean(Manifest.permission.CAMERA, true).commit();
        request(new String[] {Manifest.permission.CAMERA}, BUTTON_NEGATIVE);
        core.join(9000);
        assertFalse(answer);
        assertFalse(app.getSharedPreferences("prefs.dat", 0).contains(Manifest.permission.CAMERA));
        assertEquals("[42=false]", core());
        assertTrue(App.pendingPermissions.isEmpty());
    }

    @Test
    public void refusedForGoodOpensSettingsWhoseResultReachesTheCore() throws Exception {
        String[] p = {Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        request(p, BUTTON_POSITIVE);
        // Storage denied with no rationale counts as refused for good: the core gets false first,
        // then a second dialog offers settings.
        app.onRequestPermissionsResult(7, p, new int[] {0, -1});
        core.join(9000);
        assertTrue(App.permissionDialogActive);
        press(BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The result code is cancelled, yet the core gets true because the permission is now
        // granted.
        shadowOf(app).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(App.permissionDialogActive);
        assertEquals("[42=false, 42=true]", core());
        // Refused again: Deny reports it.
        p = new String[] {Manifest.permission.CAMERA};
        request(p, BUTTON_POSITIVE);
        app.onRequestPermissionsResult(7, p, NO);
        press(BUTTON_NEGATIVE);
        assertFalse(App.permissionDialogActive);
        // The first new false comes from the blocked request itself and the second from Deny on
        // the settings dialog.
        assertEquals("[42=false, 42=true, 42=false, 42=false]", core());
        assertTrue(App.pendingPermissions.isEmpty());
    }

    @Test
    public void refusalTheSystemLetsExplainAsksAgainOrCloses() throws Exception {
        String[] p = {Manifest.permission.CAMERA};
        // With a rationale allowed, a denial leads to an ask-again dialog instead of settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[0], true);
        request(p, BUTTON_POSITIVE);
        app.onRequestPermissionsResult(7, p, NO);
        core.join(9000);
        assertFalse(answer);
        Object asked = shadowOf(app).getLastRequestedPermission();
        press(BUTTON_POSITIVE);
        // Allow on the ask-again dialog asks the system once more; Deny after the second refusal
        // finishes the activity.
        assertNotSame(asked, shadowOf(app).getLastRequestedPermission());
        app.onRequestPermissionsResult(shadowOf(app).getLastRequestedPermission().requestCode, p, NO);
        press(BUTTON_NEGATIVE);
        assertTrue(app.isFinishing());
        assertEquals("[42=false, 42=false]", core());
    }

    @Test
    public void askAgainDenyDropsTheRequest() throws Exception {
        String[] cameraPermission = {Manifest.permission.CAMERA};
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(cameraPermission[0], true);
        request(cameraPermission, BUTTON_POSITIVE);
        app.onRequestPermissionsResult(7, cameraPermission, NO);
        core.join(9000);
        press(BUTTON_NEGATIVE);
        // A new start asks again under the same code.
        app = Robolectric.buildActivity(App.class).setup().get();
        requestId = 43L;
        request(cameraPermission, BUTTON_POSITIVE);
        app.onRequestPermissionsResult(7, cameraPermission, YES);
        core.join(9000);
        assertTrue(answer);
        assertEquals("[42=false, 43=true]", core());
    }

    @Test
    public void appDetailsSettingsAnswerWhetherThePermissionIsNowGranted() throws Exception {
        String[] cameraPermission = {Manifest.permission.CAMERA};
        request(cameraPermission, BUTTON_POSITIVE);
        app.onRequestPermissionsResult(7, cameraPermission, NO);
        core.join(9000);
        press(BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The permission was granted while in settings, so the core hears true although settings
        // returned cancelled.
        assertEquals("[42=false, 42=true]", core());
    }

    @Test
    public void nothingToAskOrUnknownCodeDoesNotHang() {
        // An empty list is granted at once, on the calling thread, with no prompt.
        assertTrue(App.requestPermission(new String[0], 7, 43L, "m"));
        // A result with an unknown permission request code is ignored, while an unknown activity
        // result is passed to the core once.
        app.onRequestPermissionsResult(99, new String[] {Manifest.permission.CAMERA}, YES);
        app.onActivityResult(9501, Activity.RESULT_OK, null);
        assertEquals("[43=true]", core());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, NativeCore.argsOf("NativeOnActivityResult").size());
    }
}
