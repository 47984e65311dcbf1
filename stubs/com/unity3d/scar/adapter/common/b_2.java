// Stand-in for Unity Ads' SCAR adapter error (obfuscated com.unity3d.scar.adapter.common.b_2, the
// adapter's ads error): g() when the query info of an ad is missing, a() when an ad is shown before
// it is loaded. The message names the ad unit.
package com.unity3d.scar.adapter.common;

import scar.core.AdMetadata;

public class b_2 {

    private final String message;

    private b_2(String message) {
        this.message = message;
    }

    public static b_2 g(AdMetadata metadata) {
        return new b_2("Missing query info for ad unit " + metadata.getAdUnitId());
    }

    public static b_2 a(AdMetadata metadata) {
        return new b_2("Cannot show ad that is not loaded for ad unit " + metadata.getAdUnitId());
    }

    @Override
    public String toString() {
        return message;
    }
}
