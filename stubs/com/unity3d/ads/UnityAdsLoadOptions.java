// Stand-in for Unity Ads' com.unity3d.ads.UnityAdsLoadOptions: the options of one load (none used).
package com.unity3d.ads;

public class UnityAdsLoadOptions {
}
