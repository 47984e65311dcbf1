// Stand-in for Google Cast's com.google.android.gms.cast.framework.CastSession: a session with a
// cast device. No device is reachable here, so a session is never connected.
package com.google.android.gms.cast.framework;

public class CastSession {

    public boolean isConnected() {
        return false;
    }
}
