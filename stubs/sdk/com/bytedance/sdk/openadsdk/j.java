// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the SDK's configuration and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Settings filled in by the chained builder; o.b logs only appId and appName and keeps nothing
 * else from them.
 */
public class j {
    String appId;
    String appName;
    boolean useTextureView;
    int titleBarTheme;
    boolean allowShowNotify;
    boolean debug;
    int[] directDownloadNetworkTypes;

    public static class b_2 {
        private final j config = new j();

        public b_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public b_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public b_2 c(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public b_2 a(int titleBarTheme) {
            config.titleBarTheme = titleBarTheme;
            return this;
        }

        public b_2 a(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public b_2 b(boolean debug) {
            config.debug = debug;
            return this;
        }

        public b_2 a(int... networkTypes) {
            config.directDownloadNetworkTypes = networkTypes;
            return this;
        }

        public j a() {
            return config;
        }
    }
}
