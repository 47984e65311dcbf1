// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdConfig: the settings TTAdSdk.init gets.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private final String appId;
    private final String appName;
    private final boolean useTextureView;
    private final boolean allowShowPageWhenScreenLock;
    private final boolean debug;
    private final boolean supportMultiProcess;
    private final int coppa;
    private final int gdpr;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        useTextureView = builder.useTextureView;
        allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock;
        debug = builder.debug;
        supportMultiProcess = builder.supportMultiProcess;
        coppa = builder.coppa;
        gdpr = builder.gdpr;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    /** 1: the user is a child (COPPA), 0: not, -1: not set. */
    public int getCoppa() {
        return coppa;
    }

    /** 1: the user consents (GDPR), 0: does not, -1: not set. */
    public int getGDPR() {
        return gdpr;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private boolean supportMultiProcess;
        private int coppa = -1;
        private int gdpr = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            this.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
