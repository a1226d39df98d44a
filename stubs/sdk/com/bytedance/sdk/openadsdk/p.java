// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): listener for the app downloads an ad may start.
package com.bytedance.sdk.openadsdk;

public interface p {
    void l();

    void a(long totalBytes, String fileName, String appName);

    void a(long totalBytes, long currBytes, String fileName, String appName);

    void b(long totalBytes, long currBytes, String fileName, String appName);

    void c(long totalBytes, long currBytes, String fileName, String appName);

    void a(String fileName, String appName);
}
