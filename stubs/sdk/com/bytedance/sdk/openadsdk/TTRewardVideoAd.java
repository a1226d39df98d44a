// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): a reward video that plays to its end at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface a_2 {
        /** Shown. */
        void q();

        /** Video error. */
        void r();

        void a(boolean rewardVerify, int rewardAmount, String rewardName);

        /** Video complete. */
        void m();

        /** Download bar clicked. */
        void n();

        /** Closed. */
        void o();

        /** Skipped. */
        void p();
    }

    private a_2 listener;
    private p downloadListener;

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(p downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void showRewardVideoAd(Activity activity) {
        listener.q();
        listener.m();
        listener.a(true, 1, "reward");
        listener.o();
    }
}
