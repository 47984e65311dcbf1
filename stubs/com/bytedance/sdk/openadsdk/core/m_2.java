// Stand-in for Pangle's internal SDK container (obfuscated com.bytedance.sdk.openadsdk.core.m_2):
// a() is the context TTAdSdk.init got; h() gives the SDK settings, whose p(key) says whether the
// SDK may keep that user datum: not before init, not for a child (COPPA 1), not without GDPR
// consent (GDPR 0).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class m_2 {

    private static final m_2 SETTINGS = new m_2();

    private m_2() {
    }

    public static Context a() {
        return TTAdSdk.getContext();
    }

    public static m_2 h() {
        return SETTINGS;
    }

    public boolean p(String key) {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.getCoppa() != 1 && config.getGDPR() != 0;
    }
}
