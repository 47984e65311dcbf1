// Stand-in for the Google Mobile Ads mediation class com.google.ads.mediation.admob.AdMobAdapter:
// only the key under which AdRequest keeps AdMob's own network extras ("npa").
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
