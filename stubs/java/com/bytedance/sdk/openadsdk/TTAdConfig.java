// Stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves:
// the SDK config. The stand-in keeps the HTTP stack; the other options steer the
// real SDK's own views, notifications, downloads and processes, which the stand-in does not have.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final b.a.a.b.g.a_2 httpStack;

    private TTAdConfig(Builder builder) {
        httpStack = builder.httpStack;
    }

    public b.a.a.b.g.a_2 getHttpStack() {
        return httpStack;
    }

    public static class Builder {
        private b.a.a.b.g.a_2 httpStack;

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        /** The HTTP stack the SDK sends its requests through. */
        public Builder httpStack(b.a.a.b.g.a_2 httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
