// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the ad service: its loads and their listeners.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    /** Reward video. */
    void a(com.bytedance.sdk.openadsdk.a_2 slot, c_2 listener);

    /** Full-screen video. */
    void a(com.bytedance.sdk.openadsdk.a_2 slot, a_2 listener);

    /** Express (feed) ads. */
    void a(com.bytedance.sdk.openadsdk.a_2 slot, b_2 listener);

    /** Banner ads. */
    void b(com.bytedance.sdk.openadsdk.a_2 slot, b_2 listener);

    /** Interstitial ads. */
    void c(com.bytedance.sdk.openadsdk.a_2 slot, b_2 listener);

    /** Splash ad, within the timeout in milliseconds. */
    void a(com.bytedance.sdk.openadsdk.a_2 slot, d_2 listener, int timeout);

    interface a_2 {
        void a(int code, String message);

        /** Video cached. */
        void b();

        void a(TTFullScreenVideoAd ad);
    }

    interface b_2 {
        void a(int code, String message);

        void a(List<TTNativeExpressAd> ads);
    }

    interface c_2 {
        void a(int code, String message);

        /** Video cached. */
        void a();

        void a(TTRewardVideoAd ad);
    }

    interface d_2 {
        void a(int code, String message);

        /** Timed out. */
        void c();

        void a(z ad);
    }
}
