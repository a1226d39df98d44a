// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): an express (banner or feed) ad.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    /** Renders the ad; the listener is told of the rendered view and its size. */
    void c();
}
