// Stand-in for the native core's string table: an id comes back unchanged.
package nativecore;

import com.app.mobile.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowUtils {
    @Implementation
    protected static String NativeLoadString(String id) {
        NativeCore.record("NativeLoadString", id);
        return id;
    }
}
