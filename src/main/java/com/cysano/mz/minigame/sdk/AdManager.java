/*
 * Manages the game's ads through the ad SDK and reports each outcome to JavaScript with
 * MainActivity.callJsFunc, using the caller's callback id and slot. Express ads live in expressAds
 * and splash-style cached ads in splashAds, both keyed by ad code and filled on demand by
 * getExpressAd and getSplashAd. pendingAds holds the list from preloadAds, which is used to start
 * loads and to pick a same-height substitute when a load or render fails. Show calls reuse a ready
 * entry when there is one and otherwise load and show in one step, and most show paths start the
 * next load once an ad is shown or dismissed. Reward and full-screen videos share ad_slot_id, so
 * it holds whatever code the latest video call passed. init must run before getAdManager, and each
 * method that requests an ad returns before sending the request while MainActivity's ttAdNative is
 * null.
 */
package com.cysano.mz.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.j;
import com.bytedance.sdk.openadsdk.o;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.z;
import com.cysano.mz.AppConfig;
import com.cysano.mz.JsBridge;
import com.cysano.mz.MainActivity;

import d.b.a.e.g_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and no instances are made, so the maps and flags below are shared by every
 * caller and every SDK callback.
 */
public class AdManager {
    /**
     * Record for one ad code: the loaded ad and its rendered view, the size it was requested with,
     * the JS ids to answer, and flags for whether it was shown, whether a load was started and
     * whether a show is wanted on arrival.
     */
    public static class AdEntry {
        public TTNativeExpressAd ad;
        public View adView;
        /**
         * Set only by the two express show paths when they hand a cached ad to showExpressAd; such
         * an entry is not reused until loadExpressAd replaces it with a fresh one.
         */
        public boolean shown = false;
        public int status = 4;//0：加载完成后立即展示
        /**
         * Stays -1 until showCachedAd or loadSplashWithCallback stores the caller's ids;
         * loadCachedAd binds with whatever is stored here when the ad arrives.
         */
        public int jsCallbackId = -1;
        public int jsCallbackSlot = -1;
        public int width = 0;
        public int height = 0;
        /**
         * Set true when a load for this entry starts, not when the ad arrives, so findLoadedAd can
         * return an entry whose ad is still null; a failed load replaces the entry, which clears
         * the flag.
         */
        public boolean ready = false;
        /**
         * The map key, stored so that showCachedAd can rebind an entry it found by scanning
         * values; it stays empty on entries that no load has touched.
         */
        public String adKey = "";
    }

    /**
     * One item of the preload list; its height is the value loadOtherPendingAd matches when
     * choosing a substitute.
     */
    public static class PendingAd {
        public String adId = "";
        public int height = 0;
        public int width = 0;
    }

    /**
     * Guards init so the SDK setup runs once; getAdManager throws while it is false.
     */
    private static boolean initialized = false;

    private static String ad_title = "恐龙哪里跑";
    /**
     * Slot code for reward and full-screen video requests; showRewardVideo and showFullScreenVideo
     * overwrite it with any non-null code they get, and the background reload in loadRewardVideo
     * uses the last value.
     */
    private static String ad_slot_id = "YOUR_AD_SLOT_ID";


    /**
     * Value sent to JS when a reward video closes; cleared before each show or load, set by the
     * verify callback, and forced true when playback completes.
     */
    static boolean rewardVerified = false;
    /**
     * Value sent to JS when a full-screen video closes: true after the complete callback and false
     * again after a skip.
     */
    static boolean fullVideoRewarded = false;

    /**
     * Set by dismissBanner and cleared at the start of each express show; loadAndShowExpressAd
     * shows an arriving ad only while it is still false, so a dismiss between request and arrival
     * keeps that ad off screen.
     */
    private static boolean expressDismissed = false;

    /**
     * Reward ad prepared ahead by loadRewardVideo; while it is null the next showRewardVideo loads
     * and plays in one step.
     */
    static TTRewardVideoAd rewardVideoAd = null;

    static TTFullScreenVideoAd fullVideoAd = null;


    /**
     * Values can be null because loadExpressAd and loadAndShowExpressAd store null on failure, so
     * readers either go through getExpressAd or check for null.
     */
    public static Map<String, AdEntry> expressAds = new HashMap<String, AdEntry>();
    public static Map<String, AdEntry> splashAds = new HashMap<String, AdEntry>();

    public static Map<String, PendingAd> pendingAds = new HashMap<String, PendingAd>();

    /**
     * The flag is set before the view closes, so an express ad that is still loading will not be
     * shown afterwards.
     */
    public static void dismissBanner() {
        expressDismissed = true;
        MainActivity.getInstance().closeBannerView();
    }

    /**
     * Puts every splash entry back to status 4, so an ad that loads afterwards is stored but not
     * bound or rendered until showCachedAd sets status 0 again; ready, ad and sizes are kept.
     */
    public static void resetAdState() {
        for(Map.Entry<String, AdEntry> entry : splashAds.entrySet()){
            AdEntry adEntry = entry.getValue();
            if (adEntry == null) {
                continue;
            }

            adEntry.status = 4;
        }
    }

    /**
     * Returns the TTAdManager that o.a() yields, and throws a RuntimeException instead when init
     * has not run.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return o.a();
    }

    /**
     * Returns the first entry with ready set, in HashMap iteration order, so which code wins among
     * several ready ones is not fixed; null values are skipped and null is returned when none is
     * ready.
     */
    private static AdEntry findLoadedAd() {
        for(Map.Entry<String, AdEntry> entry : splashAds.entrySet()){
            AdEntry adEntry = entry.getValue();
            if (adEntry == null) {
                continue;
            }

            if (adEntry.ready) {
                return adEntry;
            }
        }

        return null;
    }

    /**
     * Prefetches a reward video for the next showRewardVideo. A successful load replaces
     * rewardVideoAd, an error clears it, and the cached callback only logs; no JS callback is made
     * because no caller is waiting.
     */
    static void loadRewardVideo() {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if (adNative == null) {
            return;
        }

        // Built from ad_slot_id and the stage size with the same settings as loadRewardVideoAd, so
        // the prefetched ad matches what a direct load would get.
        com.bytedance.sdk.openadsdk.a_2.b_2 rewardVideo = new com.bytedance.sdk.openadsdk.a_2.b_2();

        rewardVideo.a(ad_slot_id);
        rewardVideo.a(true);
        rewardVideo.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());
        rewardVideo.d(WeChatHelper.openId);
        rewardVideo.c(1);

        adNative.a(rewardVideo.a(), new TTAdNative.c_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);
                rewardVideoAd = null;
            }

            @Override
            public void a() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void a(TTRewardVideoAd ad) {
                rewardVideoAd = ad;
                Log.d("app", "rewardVideoAd loaded");
            }
        });
    }

    /**
     * Shows an express ad for adCode in the banner area, reusing a prefetched unshown ad from
     * expressAds and otherwise loading and showing one through loadAndShowExpressAd. A null entry,
     * an entry already shown, or one with no ad all fall through to the load.
     */
    public static void showSplashAd(int jsCallbackId, int jsCallbackSlot, final String adCode, final int width, final int height) {
        if(MainActivity.getInstance().ttAdNative==null){
            return;
        }

        dismissBanner();

        // Cleared right after dismissBanner so the request below can still be shown; a later
        // dismissBanner before that ad arrives will stop it again.
        expressDismissed = false;

        if (expressAds.containsKey(adCode)) {
            AdEntry loaded = expressAds.get(adCode);
            if (loaded != null && !loaded.shown) {
                TTNativeExpressAd ad = loaded.ad;
                if (ad != null && !expressDismissed) {
                    bindExpressListener(ad, adCode, jsCallbackId, jsCallbackSlot, width, height);
                    // Marked shown before display so a second call for the same code loads a new
                    // ad instead of showing this one twice; the listener's onAdShow then
                    // prefetches the replacement.
                    loaded.shown = true;
                    MainActivity.getInstance().showExpressAd(ad);
                    return;
                }
            }

            loadAndShowExpressAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
        } else {
            loadAndShowExpressAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
        }
    }

    /**
     * Shows a splash-style ad from splashAds. Any ready entry is taken, whatever code adCode
     * names, and set to status 0. If its ad has already arrived it is bound to the caller's ids
     * and rendered now; otherwise loadCachedAd's callback does so on arrival. With no ready entry,
     * loadSplashWithCallback loads adCode and shows it when it comes.
     */
    public static void showCachedAd(int jsCallbackId, int jsCallbackSlot, final String adCode, final int width, final int height) {
        if(MainActivity.getInstance().ttAdNative==null){
            return;
        }

        AdEntry ad_entry = findLoadedAd();

        if(ad_entry!=null){
            // Status 0 makes both loadCachedAd's callback and bindSplashListener's onRenderSuccess
            // go on to show the ad.
            ad_entry.status = 0;

            if(ad_entry!=null){
                // The ids are kept on the entry for an ad that is still loading: loadCachedAd binds
                // them once it arrives.
                ad_entry.jsCallbackId = jsCallbackId;
                ad_entry.jsCallbackSlot = jsCallbackSlot;
                TTNativeExpressAd ad = ad_entry.ad;

                if(ad!=null){
                    // adKey is passed instead of adCode because the entry found may belong to
                    // another code, and the listener must reset and reload that one.
                    bindSplashListener(ad, ad_entry.adKey, jsCallbackId, jsCallbackSlot, width, height);
                    ad.c();
                }
            }
        } else {
            loadSplashWithCallback(jsCallbackId, jsCallbackSlot, adCode, width, height);
        }
    }

    /**
     * Requests an ad for adCode through the listener-based splash path and puts the returned view
     * into MainActivity after removing the express view. Errors, the timeout callback and the
     * listener's a() and b() callbacks also remove the express view; nothing is reported to JS and
     * no map entry is touched.
     */
    public static void loadSplashAd(String adCode){
        // Both values come from g_2 and are cast to int for the builder, so any fraction is
        // dropped: 1080.6 becomes 1080.
        float density = g_2.b(MainActivity.getInstance());
        float height = g_2.a(MainActivity.getInstance());

        com.bytedance.sdk.openadsdk.a_2.b_2 builder = new com.bytedance.sdk.openadsdk.a_2.b_2();

        builder.a(adCode);
        builder.a(true);
        builder.a((int)density, (int)height);

        com.bytedance.sdk.openadsdk.a_2 request = builder.a();

        // The request is built before this check, so a null ttAdNative only skips sending it.
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if(adNative==null){
            return;
        }

        adNative.a(request, new TTAdNative.d_2() {
            @Override
            public void a(int code, String message) {
                //开屏广告加载失败
                Log.d("",String.valueOf(message));

                MainActivity.getInstance().removeExpressView();
            }

            @Override
            public void c() {
                //开屏广告加载超时
                MainActivity.getInstance().removeExpressView();
                Log.d("", "广告加载超时");
            }

            @Override
            public void a(z ad) {
                //开屏广告请求成功
                Log.d("tag", "开屏广告请求成功");
                // A null ad ends the callback with the express view still in place, because the
                // removal below runs only when a view comes back.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashview = ad.b();
                if(splashview!=null){
                    MainActivity.getInstance().removeExpressView();

                    //把SplashView 添加到ViewGroup中
                    MainActivity.getInstance().addSplashView(splashview);
                    Log.d("SplashActivity add", "+++++++++++++++++++++++++++++++++++++++++");
                }

                //设置SplashView的交互监听器
                ad.a(new z.a_2() {
                    @Override
                    public void a() {
                        MainActivity.getInstance().removeExpressView();
                        Log.d("TAG", "onAdTimeOver");
                    }

                    @Override
                    public void b() {
                        MainActivity.getInstance().removeExpressView();
                        Log.d("TAG", "onAdSkip");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TAG", "onAdShow");
                    }
                });
                // The download listener is attached only when ad.a() returns 4; its callbacks do
                // nothing except set hasShow on the first progress call.
                if (ad.a() == 4) {
                    //如果广告希望app下载，则监听下载相关的接口
                    ad.a(new p() {
                        // Flips to true on the first call of the four-argument a callback and is
                        // not read anywhere.
                        boolean hasShow = false;
                        @Override
                        public void l() {


                        }

                        @Override
                        public void a(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void a(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {

                                hasShow = true;
                            }

                        }

                        @Override
                        public void b(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void c(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void a(String fileName, String appName) {
                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Same reuse-or-load flow as showSplashAd, but it binds bindRenderListener and falls back to
     * loadBannerAd, so a failed load answers JS, resets the entry and tries another pending ad of
     * the same height.
     */
    public static void showExpressAd2(int jsCallbackId, int jsCallbackSlot, final String adCode, final int width, final int height) {
        if(MainActivity.getInstance().ttAdNative==null){
            return;
        }

        dismissBanner();

        // dismissBanner has just set this flag to true, so it is cleared here, as in showSplashAd.
        expressDismissed = false;

        if (expressAds.containsKey(adCode)) {
            AdEntry loaded = expressAds.get(adCode);
            if (loaded != null && !loaded.shown) {
                TTNativeExpressAd ad = loaded.ad;
                if (ad != null && !expressDismissed) {
                    // When this ad shows, the listener starts loadFeedAd for the same code, which
                    // stores the next ad on this same entry.
                    bindRenderListener(ad, adCode, jsCallbackId, jsCallbackSlot, width, height);
                    loaded.shown = true;
                    MainActivity.getInstance().showExpressAd(ad);
                    return;
                }
            }

            loadBannerAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
        } else {
            loadBannerAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
        }
    }


    /**
     * Builds the SDK config and hands it to o.b once; the flag is set only after o.b returns, so
     * if it throws, the next call tries again.
     */
    public static void init(Context context) {
        if (!initialized) {
            o.b(context, buildAdConfig(context));
            initialized = true;
        }
    }
    /**
     * Starts at most one substitute load: the first pending item, in HashMap order, with the same
     * height and a different id. For example, with pending A (height 150), B (150) and C (300), a
     * failure of A calls this with (150, "A"); C is skipped on height and A on id, so B is loaded.
     */
    public static void loadOtherPendingAd(int height, String adID) {
        for(Map.Entry<String, PendingAd> entry : pendingAds.entrySet()) {
            PendingAd pendingAd = entry.getValue();
            String key = entry.getKey();
            if (pendingAd == null) {
                continue;
            }
            if (pendingAd.height == height) {
                // Falls back to the first other pending ad of the same size.
                if(!adID.equals(pendingAd.adId)) {
                    loadPendingAd(key);
                    break;
                }
            }
        }
    }

    /**
     * Records the item, which replaces any earlier one with the same id, then creates its entry in
     * splashAds for type 2 or in expressAds for any other type. loadPendingAd picks its path by
     * which map holds the code, so the entry must exist before it runs. Only items flagged for
     * preload load now; the rest wait for loadOtherPendingAd.
     */
    private static void addPendingAd(String adId, int width, int height, int adType, boolean isPreload) {
        PendingAd item = new PendingAd();
        item.adId = adId;
        item.height = height;
        item.width = width;
        pendingAds.put(adId, item);

        if(adType==2){
            getSplashAd(adId);
        } else {
            getExpressAd(adId);
        }

        if (isPreload) {
            loadPendingAd(adId);
        }
    }





    /**
     * Listener for splash-style entries keyed by adKey. Show and click each answer JS with true,
     * so the same ids can be answered more than once; render failure answers false, replaces the
     * entry and tries a same-height pending ad. Render success shows the ad only when the entry's
     * status is 0.
     */
    private static void bindSplashListener(TTNativeExpressAd ad, final String adKey, final int jsCallbackId, final int jsCallbackSlot, final int width, final int height) {
        ad.a(new TTNativeExpressAd.a_2() {

            @Override
            public void onAdClicked(View view, int type) {
                // getSplashAd is called only so the entry exists; its result is not used.
                getSplashAd(adKey);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                getSplashAd(adKey);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getSplashAd(adKey);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                // A fresh entry has ready false, so findLoadedAd skips this code until a new load
                // starts.
                splashAds.put(adKey, new AdEntry());

                // height is this method's captured argument; only onRenderSuccess has its own
                // float width and height, which shadow the captured ones.
                loadOtherPendingAd(height, adKey);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdEntry splashAd = getSplashAd(adKey);
                // Status 0 means a show was asked for; after resetAdState sets 4, the rendered ad
                // stays unshown.
                if(splashAd.status==0){
                    ad.a(MainActivity.getInstance());
                }
            }

            @Override
            public void a() {
                // When the splash ad is dismissed, its entry is swapped for a fresh one, and a
                // replacement is requested into it, marked ready for the next showCachedAd.
                AdEntry loaded = getSplashAd(adKey);
                splashAds.put(adKey, new AdEntry());
                loadCachedAd(adKey, width, height);

                // loaded.height is read from the entry that was in place before the reset above.
                loadOtherPendingAd(loaded.height, adKey);
            }
        });

        // As in loadSplashAd, the download listener is attached only when ad.a() returns 4, and
        // all its callbacks are empty.
        if (ad.a() == 4) {
            //如果广告希望app下载，则监听下载相关的接口
            ad.a(new p() {
                public void l() {
                }

                public void a(long totalBytes, String fileName, String appName) {
                }

                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void a(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Reads the list on a new thread; each item needs id, width, height, type and isLoad, with
     * Integer numbers and a Boolean isLoad. A missing field or another type throws inside the loop
     * and the empty catch ends it, so items before the bad one stay added and the rest are
     * skipped.
     */
    public static void preloadAds(final JSONArray list) {
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    int i = 0;

                    while(i < list.size()) {
                        addPendingAd(list.getJSONObject(i).get("id").toString(),
                                (Integer)list.getJSONObject(i).get("width"),
                                (Integer)list.getJSONObject(i).get("height"),
                                (Integer)list.getJSONObject(i).get("type"),
                                (Boolean)list.getJSONObject(i).get("isLoad"));
                        ++i;
                    }
                } catch (Exception exception) {}
            }
        }).start();
    }

    /**
     * Preloads an express ad for adCode. The entry gets the size and ready at once, and on arrival
     * the first ad of the list is stored on it and ad.c() is called. No JS callback is made; on
     * error the entry is replaced and a same-height pending ad is tried, using the old entry's
     * height.
     */
    public static void loadFeedAd(final String adCode, final int width, final int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if (adNative == null) {
            return;
        }

        AdEntry viewAd = getExpressAd(adCode);
        viewAd.height = height;
        viewAd.width = width;
        viewAd.ready = true;

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();
        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        // The float pair is the caller's width and height, the int pair the stage size from
        // MainActivity.
        feedAdSlot.a((float) width, (float) height);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.b(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);

                // The old entry is read before it is replaced, so that its height can pick the
                // substitute.
                AdEntry viewAd = getExpressAd(adCode);

                AdEntry viewAd2= new AdEntry();
                expressAds.put(adCode, viewAd2);

                loadOtherPendingAd(viewAd.height, adCode);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the entry marked ready but with no ad.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                AdEntry viewAd = getExpressAd(adCode);
                viewAd.ad = ad;
                ad.c();
            }
        });
    }

    /**
     * Listener for express ads shown in the banner area. Click closes the banner and answers JS
     * true, show answers true and prefetches the next ad through loadExpressAd, render failure
     * answers false and resets the entry, and render success stores the view and adds it to
     * MainActivity.
     */
    private static void bindExpressListener(TTNativeExpressAd ad, final String adCode, final int jsCallbackId, final int jsCallbackSlot, final int width, final int height) {
        ad.a(new TTNativeExpressAd.b_2() {
            @Override
            public void onAdClicked(View view, int type) {
                dismissBanner();

                getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");

                // The prefetched ad goes into a new unshown entry, which the next showSplashAd for
                // this code reuses.
                loadExpressAd(adCode, width, height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdEntry viewAd = getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                expressAds.put(adCode, new AdEntry());

                // Unless loadFeedAd or loadBannerAd set a size on this code's entry, its height is
                // 0, so only pending items of height 0 qualify as substitutes.
                loadOtherPendingAd(viewAd.height, adCode);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdEntry expressAd = getExpressAd(adCode);
                expressAd.adView = view;

                // height here is the float from this callback, which shadows the captured int
                // passed to the method.
                MainActivity.getInstance().addExpressView(view, height);
            }
        });

        if (ad.a() == 4) {
            ad.a(new p() {
                public void l() {
                }

                public void a(long totalBytes, String fileName, String appName) {
                }

                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void a(String fileName, String appName) {
                }
            });
        }
    }


    /**
     * Same as bindExpressListener except that a show prefetches through loadFeedAd, and a render
     * failure only answers JS false, leaving the entry and the pending list alone.
     */
    private static void bindRenderListener(TTNativeExpressAd ad, final String adCode, final int jsCallbackId, final int jsCallbackSlot, final int width, final int height) {
        ad.a(new TTNativeExpressAd.b_2() {
            @Override
            public void onAdClicked(View view, int type) {
                dismissBanner();

                getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                getExpressAd(adCode);

                loadFeedAd(adCode, width, height);

                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdEntry viewAd = getExpressAd(adCode);
                viewAd.adView = view;

                MainActivity.getInstance().addExpressView(view, height);
            }
        });

        if (ad.a() == 4) {
            ad.a(new p() {
                public void l() {
                }

                public void a(long totalBytes, String fileName, String appName) {
                }

                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void a(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Passes AppConfig.csjAppId and ad_title to the SDK config builder; every other setting is a
     * fixed literal.
     */
    private static j buildAdConfig(Context context) {
        j.b_2 builder = new j.b_2();
        builder.a(AppConfig.csjAppId);
        builder.c(true);
        builder.b(ad_title);
        builder.a(1);
        builder.a(true);
        builder.b(true);
        builder.a(4, 3, 5);

        return builder.a();
    }


    /**
     * Reports actionId, then plays the cached rewardVideoAd if there is one, or loads and plays a
     * new one through loadRewardVideoAd. Either way, on close JS gets rewardVerified, a new ad is
     * prefetched, and a verified view is reported as actionId + 100, so action 7 reports 107.
     */
    public static void showRewardVideo(final int jsCallbackId, final int jsCallbackSlot, final int actionId, String ad_code) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        if (ad_code != null) {
            ad_slot_id = ad_code;
        }

        JsBridge.reportVideoEvent(actionId);

        // Cleared before a listener is set so that a result from the previous video cannot carry
        // into this one.
        rewardVerified = false;

        if (rewardVideoAd == null) {
            loadRewardVideoAd(jsCallbackId, jsCallbackSlot, actionId);
        } else {
            // The listener is set again on each show so that close answers this caller's ids;
            // rewardVideoAd is not cleared here and changes only when loadRewardVideo's callback
            // delivers a new ad or fails.
            rewardVideoAd.a(new TTRewardVideoAd.a_2() {
                @Override
                public void q() {
                    Log.d("app", "rewardVideoAd show");
                }

                @Override
                public void r() {
                    Log.d("app", "rewardVideoAd error");
                }

                @Override
                public void a(final boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                    rewardVerified = rewardVerify;
                }

                @Override
                public void m() {
                    Log.d("app", "rewardVideoAd complete");
                    rewardVerified = true;
                }

                @Override
                public void n() {
                    Log.d("app", "rewardVideoAd bar click");
                }

                @Override
                public void o() {
                    Log.d("app", "rewardVideoAd close");

                    MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, rewardVerified, "");

                    loadRewardVideo();

                    if (rewardVerified){
                        JsBridge.reportVideoEvent(actionId + 100);
                    }
                }

                @Override
                public void p() {
                    Log.d("app", "rewardVideoAd skip");
                }
            });

            MainActivity.getInstance().playRewardVideoAD(rewardVideoAd);
        }
    }

    /**
     * Load-and-play path used when no reward ad is cached: an error answers JS false, and a loaded
     * ad gets the same listener as the cached path and is played at once, without being stored in
     * rewardVideoAd.
     */
    private static void loadRewardVideoAd(final int jsCallbackId, final int jsCallbackSlot, final int actionId) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if (adNative == null) {
            return;
        }

        rewardVerified = false;

        com.bytedance.sdk.openadsdk.a_2.b_2 rewardVideo = new com.bytedance.sdk.openadsdk.a_2.b_2();

        rewardVideo.a(ad_slot_id);
        rewardVideo.a(true);
        rewardVideo.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());
        rewardVideo.d(WeChatHelper.openId);
        rewardVideo.c(1);

        adNative.a(rewardVideo.a(), new TTAdNative.c_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                rewardVideoAd = null;
            }

            @Override
            public void a(TTRewardVideoAd ad) {
                Log.d("app", "rewardVideoAd loaded");

                ad.a(new TTRewardVideoAd.a_2() {
                    @Override
                    public void q() {
                        Log.d("app", "rewardVideoAd show");
                    }

                    @Override
                    public void r() {
                        Log.d("app", "rewardVideoAd error");
                    }

                    @Override
                    public void a(final boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                        rewardVerified = rewardVerify;
                    }

                    @Override
                    public void m() {
                        Log.d("app", "rewardVideoAd complete");
                        rewardVerified = true;
                    }

                    @Override
                    public void n() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    @Override
                    public void o() {
                        Log.d("app", "rewardVideoAd close");

                        MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, rewardVerified, "");

                        loadRewardVideo();

                        if (rewardVerified){
                            JsBridge.reportVideoEvent(actionId + 100);
                        }
                    }

                    @Override
                    public void p() {
                        Log.d("app", "rewardVideoAd skip");
                    }
                });

                // Unlike the splash and express paths, this download listener is attached without
                // checking ad.a(); all its callbacks are empty.
                ad.a(new p() {
                    public void l() {
                    }

                    public void a(long totalBytes, String fileName, String appName) {
                    }

                    public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    public void a(String fileName, String appName) {
                    }
                });

                MainActivity.getInstance().playRewardVideoAD(ad);
            }

            @Override
            public void a() {
                Log.d("app", "rewardVideoAd video cached");
            }
        });
    }


    /**
     * Always loads a new full-screen video for the given code, or the last one stored, and plays
     * it on arrival; no ad is kept ready ahead.
     */
    public static void showFullScreenVideo(final int jsCallbackId, final int jsCallbackSlot, int actionId, String ad_code) {
        if(MainActivity.getInstance().ttAdNative==null){
            return;
        }

        if (ad_code != null) {
            ad_slot_id = ad_code;
        }

        fullVideoRewarded = false;

        loadFullScreenVideo(jsCallbackId, jsCallbackSlot, actionId);
    }


    /**
     * On close JS gets fullVideoRewarded, which is true only if the last of the complete and skip
     * callbacks was complete; load errors answer false.
     */
    private static void loadFullScreenVideo(final int jsCallbackId, final int jsCallbackSlot, final int actionId) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if(adNative==null){
            return;
        }

        fullVideoRewarded = false;

        com.bytedance.sdk.openadsdk.a_2.b_2 fullAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();

        fullAdSlot.a(ad_slot_id);

        // Fixed 1080 by 1920 values are passed here, where the other requests pass the stage size.
        fullAdSlot.a(1080, 1920);
        fullAdSlot.a(true);
        fullAdSlot.c(1);

        adNative.a(fullAdSlot.a(), new TTAdNative.a_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                fullVideoAd = null;
            }

            @Override
            public void b() {
                Log.e("app", "Callback --> onFullScreenVideoCached");
            }

            @Override
            public void a(TTFullScreenVideoAd ad) {
                Log.d("app", "Callback --> onFullScreenVideoAdLoad");

                fullVideoAd = ad;
                fullVideoAd.a(new TTFullScreenVideoAd.a_2() {
                    @Override
                    public void q() {
                        Log.d("app", "Callback --> FullVideoAd show");


                    }

                    @Override
                    public void n() {
                        Log.d("app", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void o() {

                        MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, fullVideoRewarded, "");

                        Log.d("app", "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void p() {
                        fullVideoRewarded = false;
                        Log.d("app", "Callback --> FullVideoAd skipped");
                    }

                    @Override
                    public void m() {
                        fullVideoRewarded = true;
                        Log.d("app", "Callback --> FullVideoAd complete");
                    }
                });

                MainActivity.getInstance().playFullScreenVideoAD(fullVideoAd);
            }
        });
    }

    /**
     * Load-and-show path for showExpressAd2. The entry gets the size and ready, and on arrival
     * bindRenderListener is attached with the stored size and ad.c() is called; the view reaches
     * the screen through the listener's onRenderSuccess. Errors close the banner, answer JS false,
     * reset the entry and try a same-height pending ad.
     */
    private static void loadBannerAd(int jsCallbackId, int jsCallbackSlot, final String adCode, final int width, final int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if (adNative == null) {
            return;
        }

        AdEntry viewAd = getExpressAd(adCode);
        viewAd.height = height;
        viewAd.width = width;
        viewAd.ready = true;

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();
        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        feedAdSlot.a((float) width, (float) height);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.b(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);

                dismissBanner();

                AdEntry viewAd = getExpressAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                expressAds.put(adCode, new AdEntry());

                loadOtherPendingAd(viewAd.height, adCode);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                AdEntry loaded = getExpressAd(adCode);

                // The size is read back from the entry set above, not from the method's
                // parameters.
                bindRenderListener(ad, adCode, jsCallbackId, jsCallbackSlot, loaded.width, loaded.height);
                ad.c();
            }
        });
    }


    /**
     * Starts the load of the pending ad under this code, with the size it was added with.
     */
    public static void loadPendingAd(String adCode) {
        PendingAd pendingAd = pendingAds.get(adCode);
        // The map that holds the code picks the path: addPendingAd puts type-2 items into
        // splashAds, so they load through loadCachedAd, and the rest load through loadFeedAd.
        if (splashAds.containsKey(adCode)) {
            loadCachedAd(adCode, pendingAd.width, pendingAd.height);
        } else {
            loadFeedAd(adCode, pendingAd.width, pendingAd.height);
        }
    }

    /**
     * Loads a splash-style ad for adCode. The entry gets its size, ready and key before the
     * request; on arrival the ad is stored and, only when status is 0, bound with the ids stored
     * on the entry and rendered. On error the entry is replaced and a same-height pending ad is
     * tried.
     */
    public static void loadCachedAd(String adCode, int width, int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if(adNative==null){
            return;
        }

        AdEntry viewAd = getSplashAd(adCode);
        viewAd.height = height;
        viewAd.width = width;
        viewAd.ready = true;
        viewAd.adKey = adCode;

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();

        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        // The first size pair gets the stage width and 0.0F, where the express paths pass the
        // caller's size.
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), 0.0F);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.c(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message + ",adCode:" + adCode);
                splashAds.put(adCode, new AdEntry());

                loadOtherPendingAd(height, adCode);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                AdEntry loaded = getSplashAd(adCode);
                loaded.ad = ad;

                // With any other status the ad waits on the entry until showCachedAd finds it and
                // binds it itself.
                if (loaded.status != 0) {
                    return;
                }

                bindSplashListener(ad, adCode, loaded.jsCallbackId, loaded.jsCallbackSlot, loaded.width, loaded.height);

                ad.c();
            }
        });
    }


    /**
     * Prefetches an express ad into a new unshown entry for adCode, replacing the old one along
     * with its size and view; on error the code maps to null, which showSplashAd handles like a
     * missing entry.
     */
    public static void loadExpressAd(final String adCode, final int width, final int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if(adNative==null){
            return;
        }

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();

        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        feedAdSlot.a((float) width, (float) height);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.a(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);

                expressAds.put(adCode, null);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                AdEntry viewAd = new AdEntry();
                viewAd.ad = ad;
                viewAd.shown = false;

                expressAds.put(adCode, viewAd);
            }
        });
    }

    /**
     * Returns the entry for adCode, creating and storing an empty one when the key is absent or
     * mapped to null, so callers never get null.
     */
    public static AdEntry getSplashAd(String adCode) {
        AdEntry ad = splashAds.get(adCode);
        if (ad == null) {
            ad = new AdEntry();
            splashAds.put(adCode, ad);
        }

        return ad;
    }

    /**
     * Used by showCachedAd when nothing is ready. Size, key, the caller's ids and status 0 are
     * stored before the request, so the entry counts as ready to findLoadedAd while it loads. On
     * arrival the ad is bound and rendered at once without being stored on the entry; on error JS
     * gets false, the entry is reset and a same-height pending ad is tried.
     */
    private static void loadSplashWithCallback(int jsCallbackId, int jsCallbackSlot, final String adCode, final int width, final int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if(adNative==null) {
            return;
        }

        AdEntry viewAd = getSplashAd(adCode);
        viewAd.height = height;
        viewAd.width = width;
        viewAd.ready = true;
        viewAd.adKey = adCode;
        viewAd.jsCallbackId = jsCallbackId;
        viewAd.jsCallbackSlot = jsCallbackSlot;
        viewAd.status = 0;

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();

        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), 0.0F);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.c(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code,String message) {
                Log.d("app", "onError: " + message);

                AdEntry viewAd = getSplashAd(adCode);
                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                splashAds.put(adCode, new AdEntry());

                loadOtherPendingAd(viewAd.height, adCode);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads){
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                AdEntry loaded = getSplashAd(adCode);

                bindSplashListener(ad, loaded.adKey, jsCallbackId, jsCallbackSlot, loaded.width, loaded.height);
                ad.c();
            }
        });
    }

    /**
     * Load-and-show path for showSplashAd: the arrived ad gets bindExpressListener with the
     * caller's ids and is shown unless dismissBanner has run since showSplashAd cleared the flag.
     * Nothing is stored in expressAds on success; errors close the banner, answer JS false and map
     * the code to null.
     */
    private static void loadAndShowExpressAd(final int jsCallbackId, final int jsCallbackSlot, final String adCode, final int width, final int height) {
        TTAdNative adNative = MainActivity.getInstance().ttAdNative;

        if (adNative == null) {
            return;
        }

        com.bytedance.sdk.openadsdk.a_2.b_2 feedAdSlot = new com.bytedance.sdk.openadsdk.a_2.b_2();

        feedAdSlot.a(adCode);
        feedAdSlot.a(true);
        feedAdSlot.a(1);

        feedAdSlot.a((float) width, (float) height);
        feedAdSlot.a(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());

        adNative.a(feedAdSlot.a(), new TTAdNative.b_2() {
            @Override
            public void a(int code, String message) {
                Log.d("app", "onError: " + message);

                dismissBanner();

                MainActivity.getInstance().callJsFunc(jsCallbackId, jsCallbackSlot, false, "");

                expressAds.put(adCode, null);
            }

            @Override
            public void a(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                bindExpressListener(ad, adCode, jsCallbackId, jsCallbackSlot, width, height);

                if (!expressDismissed) {
                    MainActivity.getInstance().showExpressAd(ad);
                }
            }
        });
    }

    /**
     * Returns the entry for adCode, creating one when the key is absent or when a failed load left
     * null, so callers never get null.
     */
    public static AdEntry getExpressAd(String adCode) {
        AdEntry ad = expressAds.get(adCode);
        if (ad == null) {
            ad = new AdEntry();
            expressAds.put(adCode, ad);
        }

        return ad;
    }
}
