// Stand-in for the native core's side of App.
package nativecore;

import android.content.Intent;

import com.app.mobile.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each shadowed method only records its name and arguments in NativeCore.calls; no native code
 * runs.
 */
@Implements(App.class)
public class ShadowApp extends ShadowActivity {
    @Implementation
    protected static void NativeAppInit(String startupInfo) {
        NativeCore.record("NativeAppInit", startupInfo);
    }

    @Implementation
    protected static void NativeAppTerm() {
        NativeCore.record("NativeAppTerm");
    }

    @Implementation
    protected static void NativeUnLoadLibs() {
        NativeCore.record("NativeUnLoadLibs");
    }

    @Implementation
    protected static void NativeOnPermission(long requestId, boolean granted) {
        NativeCore.record("NativeOnPermission", requestId, granted);
    }

    @Implementation
    protected static void NativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        NativeCore.record("NativeOnActivityResult", requestCode, resultCode, data);
    }

    @Implementation
    protected static void onSettingChanged(int setting) {
        NativeCore.record("onSettingChanged", setting);
    }
}
