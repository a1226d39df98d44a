// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): a full-screen video that plays to its end at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface a_2 {
        /** Shown. */
        void q();

        /** Download bar clicked. */
        void n();

        /** Closed. */
        void o();

        /** Skipped. */
        void p();

        /** Video complete. */
        void m();
    }

    private a_2 listener;

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        listener.q();
        listener.m();
        listener.o();
    }
}
