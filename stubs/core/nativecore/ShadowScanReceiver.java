// Stand-in for the native core's side of ScanReceiver: the devices a scan finds and its end.
package nativecore;

import com.app.mobile.ScanReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(ScanReceiver.class)
public class ShadowScanReceiver extends ShadowBroadcastReceiver {
    @Implementation
    protected static void NativeOnDeviceFound(long scanStart, String name, String address) {
        NativeCore.record("NativeOnDeviceFound", scanStart, name, address);
    }

    @Implementation
    protected static void NativeOnDiscoveryFinished(long scanStart) {
        NativeCore.record("NativeOnDiscoveryFinished", scanStart);
    }
}
