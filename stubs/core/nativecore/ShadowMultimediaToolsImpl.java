// Stand-in for the native core's side of MultimediaToolsImpl: records each update with its handle.
package nativecore;

import com.app.mobile.MultimediaToolsImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MultimediaToolsImpl.class)
public class ShadowMultimediaToolsImpl {
    @Implementation
    protected static void NativeUpdate(long nativeHandle) {
        NativeCore.record("NativeUpdate", nativeHandle);
    }
}
