// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): a splash ad, a plain coloured view. A tap skips
// it; once on screen it is shown, and its time is over after SHOW_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class z {
    static final long SHOW_MILLIS = 3000;

    public interface a_2 {
        /** Time over. */
        void a();

        /** Skipped. */
        void b();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final View view;
    private a_2 listener;
    private p downloadListener;

    z(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                // told after the caller has set its listener
                v.post(new Runnable() {
                    public void run() {
                        listener.onAdShow(view, a());
                    }
                });
                v.postDelayed(new Runnable() {
                    public void run() {
                        if (view.isAttachedToWindow()) {
                            listener.a();
                        }
                    }
                }, SHOW_MILLIS);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.b();
            }
        });
    }

    public View b() {
        return view;
    }

    /** How the ad is acted on: 2 opens a page, 4 downloads an app. */
    public int a() {
        return TTNativeExpressAd.INTERACTION_BROWSER;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(p downloadListener) {
        this.downloadListener = downloadListener;
    }
}
