// Stand-in for the native core's side of ViewTracker: it records each reported place.
package nativecore;

import com.app.mobile.ViewTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ViewTracker.class)
public class ShadowViewTracker {
    @Implementation
    protected static void NativeOnPositionChanged(long handle, int x, int y, int left, int top, int right, int bottom) {
        NativeCore.record("NativeOnPositionChanged", handle, x, y, left, top, right, bottom);
    }
}
