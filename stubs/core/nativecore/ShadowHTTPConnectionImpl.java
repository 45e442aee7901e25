// Stand-in for the native core's side of HTTPConnectionImpl: it records what the request
// delivers, accepts every body chunk, computes MD4 for real and picks the first offered certificate.
package nativecore;

import com.app.mobile.HTTPConnectionImpl;

import org.bouncycastle.crypto.digests.MD4Digest;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(HTTPConnectionImpl.class)
public class ShadowHTTPConnectionImpl {
    @Implementation
    protected static void NativeAddResponseHeader(long nativeHandle, String headerLine) {
        NativeCore.record("NativeAddResponseHeader", nativeHandle, headerLine);
    }

    @Implementation
    protected static void NativeCalcMD4(byte[] data, byte[] out) {
        MD4Digest digest = new MD4Digest();
        digest.update(data, 0, data.length);
        digest.doFinal(out, 0);
        NativeCore.record("NativeCalcMD4", data.clone(), out.clone());
    }

    @Implementation
    protected static int NativeChooseClientCertificate(long nativeHandle, byte[][] data) {
        int chosen = data != null && data.length > 0 ? 0 : -1;
        NativeCore.record("NativeChooseClientCertificate", nativeHandle, data, chosen);
        return chosen;
    }

    @Implementation
    protected static void NativeError(long nativeHandle, String e, int errorType) {
        NativeCore.record("NativeError", nativeHandle, e, errorType);
    }

    @Implementation
    protected static void NativeResultStatus(long nativeHandle, int statusCode) {
        NativeCore.record("NativeResultStatus", nativeHandle, statusCode);
    }

    @Implementation
    protected static void NativeSetEffectiveAuth(long nativeHandle, int effectiveAuth) {
        NativeCore.record("NativeSetEffectiveAuth", nativeHandle, effectiveAuth);
    }

    @Implementation
    protected static boolean NativeWriteResult(long nativeHandle, byte[] buffer, int count) {
        NativeCore.record("NativeWriteResult", nativeHandle, Arrays.copyOf(buffer, count), count);
        return true;
    }
}
