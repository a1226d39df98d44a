// Stand-in for the Kuaishou channel report SDK: its settings and their builder.
package vendor.kuaishou.channel.report;

import android.content.Context;

/**
 * The setters write into the builder's single KsConfig, and build returns that object itself, not
 * a copy.
 */
public class KsConfig {
    String appId;
    String appName;
    String channel;
    boolean debug;

    public static class Builder {
        private final KsConfig config = new KsConfig();

        public static Builder create(Context context) {
            return new Builder();
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public KsConfig build() {
            return config;
        }
    }
}
