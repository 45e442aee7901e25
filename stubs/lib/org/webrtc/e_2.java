// Stand-in for an obfuscated class of the WebRTC library: b() gives the value that
// CertificateValidator.getInstance keeps in trustAnchors, an empty map of anchors keyed by subject.
package org.webrtc;

import java.security.cert.TrustAnchor;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public final class e_2 {
    public static Object b() {
        return new HashMap<X500Principal, List<TrustAnchor>>();
    }
}
