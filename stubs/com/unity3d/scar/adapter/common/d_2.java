// Stand-in for Unity Ads' SCAR adapter error handler (obfuscated
// com.unity3d.scar.adapter.common.d_2).
package com.unity3d.scar.adapter.common;

public interface d_2 {
    void handleError(b_2 error);
}
