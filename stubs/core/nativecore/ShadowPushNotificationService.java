// Stand-in for the native core's side of PushNotificationService.
package nativecore;

import com.app.mobile.PushNotificationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PushNotificationService.class)
public class ShadowPushNotificationService {
    @Implementation
    protected static void NativeOnPushData(String key, String value) {
        NativeCore.record("NativeOnPushData", key, value);
    }
}
