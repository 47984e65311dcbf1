// Stand-in for Unity Ads' SCAR rewarded listener wrapper (obfuscated
// com.unity3d.scar.adapter.common.h_2); the code only holds it.
package com.unity3d.scar.adapter.common;

public interface h_2 {
}
