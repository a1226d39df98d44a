// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the ad manager and a plain ad service that
// answers every request with ads of its own (plain coloured views), a splash ad once it has fetched its
// material, or an error when no code id is given.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    static final int ERROR_NO_CODE = 40004;

    public void requestPermissionIfNecessary(Context context) {
        Log.i("TTAdSdk", "no extra permission needed");
    }

    public TTAdNative createAdNative(Context context) {
        return new AdService(context);
    }

    // Within the service, a_2 is the full-screen listener that TTAdNative declares; the request is named in full.
    private static class AdService implements TTAdNative {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        AdService(Context context) {
            this.context = context;
        }

        private interface Failure {
            void a(int code, String message);
        }

        /** Answers on the main thread: an error at once without a code id, else the delivery after the fetch time. */
        private void answer(com.bytedance.sdk.openadsdk.a_2 slot, final Failure failure, Runnable delivery, long fetchMillis) {
            if (TextUtils.isEmpty(slot.codeId)) {
                handler.post(new Runnable() {
                    public void run() {
                        failure.a(ERROR_NO_CODE, "code id is empty");
                    }
                });
            } else {
                handler.postDelayed(delivery, fetchMillis);
            }
        }

        @Override
        public void a(com.bytedance.sdk.openadsdk.a_2 slot, final TTAdNative.c_2 listener) {
            answer(slot, listener::a, () -> {
                listener.a(new TTRewardVideoAd());
                listener.a();
            }, 0);
        }

        @Override
        public void a(com.bytedance.sdk.openadsdk.a_2 slot, final TTAdNative.a_2 listener) {
            answer(slot, listener::a, () -> {
                listener.a(new TTFullScreenVideoAd());
                listener.b();
            }, 0);
        }

        @Override
        public void a(com.bytedance.sdk.openadsdk.a_2 slot, TTAdNative.b_2 listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void b(com.bytedance.sdk.openadsdk.a_2 slot, TTAdNative.b_2 listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void c(com.bytedance.sdk.openadsdk.a_2 slot, TTAdNative.b_2 listener) {
            loadExpress(slot, listener);
        }

        private void loadExpress(final com.bytedance.sdk.openadsdk.a_2 slot, final TTAdNative.b_2 listener) {
            answer(slot, listener::a, () -> {
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
                }
                listener.a(ads);
            }, 0);
        }

        @Override
        public void a(com.bytedance.sdk.openadsdk.a_2 slot, final TTAdNative.d_2 listener, int timeout) {
            // a splash ad's material is fetched first, in half the time the caller allows
            answer(slot, listener::a, () -> listener.a(new z(context)), timeout / 2);
        }
    }
}
