// Stand-in for the native core's side of PeerVideoChannel: it records the bytes sent for a handle.
package nativecore;

import com.app.mobile.PeerVideoChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(PeerVideoChannel.class)
public class ShadowPeerVideoChannel {
    @Implementation
    protected static void NativeSendBuffer(long handle, ByteBuffer buffer, int size) {
        byte[] bytes = new byte[size];
        buffer.duplicate().position(0).get(bytes);
        NativeCore.record("NativeSendBuffer", handle, bytes);
    }
}
