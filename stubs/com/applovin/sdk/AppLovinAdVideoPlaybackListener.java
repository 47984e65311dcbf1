// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAdVideoPlaybackListener (no member is called).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
