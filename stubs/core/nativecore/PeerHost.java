// Stand-in for the peer host a PeerVideoChannel is made with (a server that can't be had here):
// it only records each reset.
package nativecore;

import transport.ConnectionControl;

public final class PeerHost implements ConnectionControl {
    public int resets;

    @Override
    public void reset() {
        resets++;
    }
}
