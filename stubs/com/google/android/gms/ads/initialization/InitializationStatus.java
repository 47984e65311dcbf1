// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus:
// handed to the completion listener of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
