// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): an express, banner or interstitial ad, shown
// as a plain coloured view of the requested size. It counts as shown once its view is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    static final int INTERACTION_BROWSER = 2;

    public interface b_2 {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The listener of an interstitial ad, which is also told when it is closed. */
    public interface a_2 extends b_2 {
        void a();
    }

    private final View view;
    private final float width;
    private final float height;
    private b_2 listener;
    private p downloadListener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        // the size it was requested with, so that it covers only its own part of the screen
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, a());
                }
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onAdClicked(v, a());
                if (listener instanceof a_2) {
                    ((ViewGroup) v.getParent()).removeView(v);
                    ((a_2) listener).a();
                }
            }
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(p downloadListener) {
        this.downloadListener = downloadListener;
    }

    /** How the ad is acted on: 2 opens a page, 4 downloads an app. */
    public int a() {
        return INTERACTION_BROWSER;
    }

    /** Renders the ad; the listener is told of the rendered view and its size. */
    public void c() {
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    /** Shows an interstitial ad over the activity; a tap on it closes it. */
    public void a(Activity activity) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
