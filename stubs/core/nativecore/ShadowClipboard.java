// Stand-in for the native core's side of Clipboard.
package nativecore;

import com.app.mobile.Clipboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Clipboard.class)
public class ShadowClipboard {
    @Implementation
    protected static void NativeOnClipboardChange() {
        NativeCore.record("NativeOnClipboardChange");
    }
}
