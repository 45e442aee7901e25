// Stand-in for an obfuscated class of the WebRTC library.
package org.webrtc;

public final class e_2 {
    public static Object b() {
        return null;
    }
}
