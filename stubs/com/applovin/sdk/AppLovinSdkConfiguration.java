// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinSdkConfiguration: handed to the listener of
// AppLovinSdk.initializeSdk.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
