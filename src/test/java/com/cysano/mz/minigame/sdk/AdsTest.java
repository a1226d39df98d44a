/*
 * Exercises AdManager end to end against the stub ad service. The game's calls go through appExt()
 * to show reward, full-screen, express, banner, splash and cached interstitial ads. Each test then
 * checks the JSON answer the page receives, the views placed in the activity's size containers,
 * the reports reaching the game server and AdManager's static caches. The stub service answers on
 * the main looper, so assertions come after waitFor, page() or idleFor rather than straight after
 * the call.
 */
package com.cysano.mz.minigame.sdk;

import android.os.Looper;
import android.view.ViewGroup;

import com.cysano.mz.AppConfig;
import com.cysano.mz.AppTest;
import com.cysano.mz.MainActivity;
import com.cysano.mz.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.cysano.mz.AppStart.gameUrl;
import static com.cysano.mz.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    @Before
    public void noVideoPreloaded() {
        // AdManager keeps this in a static field, so a video left by an earlier test would make
        // the after-show assertNotNull pass with no new preload.
        AdManager.rewardVideoAd = null;
    }

    /**
     * type and callbackID are echoed back, controlOverWebView carries the outcome and result stays
     * empty, e.g. answer(5, 6, true) wraps
     * {"type":5,"callbackID":6,"controlOverWebView":true,"result":""} in js().
     */
    private static String answer(int type, int callbackID, boolean ok) {
        return js("{\"type\":" + type + ",\"callbackID\":" + callbackID + ",\"controlOverWebView\":" + ok + ",\"result\":\"\"}");
    }

    private ViewGroup container(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void rewardVideoAnswersGameReportsBothEventsAndPreloadsNext() throws Exception {
        startGame();
        // The stub reward video runs shown, complete, reward and close at once, so the game is
        // answered true.
        appExt().showRewardVideo(5, 6, 3, "reward-code");
        assertEquals(answer(5, 6, true), page());
        assertTrue(waitFor(() -> server.reports.contains("video=3") && server.reports.contains("video=103")));
        // Showing the reward video loads the next one into the field that @Before cleared.
        assertNotNull(AdManager.rewardVideoAd);
    }

    @Test
    public void fullScreenVideoAnswersTrueWhenWatchedToTheEnd() throws Exception {
        startGame();
        appExt().showFullScreenVideo(7, 8, 1, "full-code");
        assertEquals(answer(7, 8, true), page());
    }

    @Test
    public void videosThatFailToLoadAnswerFalse() throws Exception {
        startGame();
        // An empty code id makes the stub service fail with error 40004 at once, so both shows
        // answer false.
        appExt().showRewardVideo(5, 6, 3, "");
        assertEquals(answer(5, 6, false), page());
        appExt().showFullScreenVideo(7, 8, 1, "");
        assertEquals(answer(7, 8, false), page());
        // A video that never loads sends only the video=3 report, never video=103.
        assertTrue(waitFor(() -> server.reports.contains("video=3")));
        assertFalse(server.reports.contains("video=103"));
    }

    @Test
    public void expressAndBannerAdsArePlacedBySizeAndAnswerTheGame() throws Exception {
        startGame();
        // The requested height picks the container: 150 here, 90 for the banner below.
        appExt().showSplashAd(11, 12, "feed-code", 300, 150);
        assertEquals(answer(11, 12, true), page());
        assertEquals(1, container(R.id.express_container_150).getChildCount());
        // The stub sizes its view as dp times density, truncated, e.g. 150 at density 2 gives 300.
        assertEquals(pixels(150), container(R.id.express_container_150).getChildAt(0).getLayoutParams().height);
        appExt().showExpressAd2(13, 14, "banner-code", 300, 90);
        assertEquals(answer(13, 14, true), page());
        assertEquals(1, container(R.id.express_container_90).getChildCount());
        assertEquals(pixels(90), container(R.id.express_container_90).getChildAt(0).getLayoutParams().height);
        // dismissBanner empties both the 90 and the 150 container.
        appExt().dismissBanner();
        page();
        assertEquals(0, container(R.id.express_container_90).getChildCount());
        assertEquals(0, container(R.id.express_container_150).getChildCount());
    }

    /**
     * Truncates like the stub, so the expected height matches exactly.
     */
    private int pixels(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Preloads the list as the game does, until the ad under this code has loaded. */
    private void preload(String json, String loadedCode) throws Exception {
        appExt().preloadAds(json);
        // Type 1 entries land in expressAds and type 2 in splashAds, so either cache may hold the
        // code.
        assertTrue(waitFor(() -> loaded(AdManager.expressAds.get(loadedCode))
                || loaded(AdManager.splashAds.get(loadedCode))));
    }

    /**
     * A null entry was never requested; an entry without an ad is still loading or has failed.
     */
    private static boolean loaded(AdManager.AdEntry entry) {
        return entry != null && entry.ad != null;
    }

    @Test
    public void preloadedBannerIsShownForTheGame() throws Exception {
        startGame();
        preload("[{\"id\":\"banner-code\",\"width\":300,\"height\":90,\"type\":1,\"isLoad\":true}]", "banner-code");
        AdManager.AdEntry preloaded = AdManager.expressAds.get("banner-code");
        assertNotNull(preloaded.ad);
        appExt().showExpressAd2(13, 14, "banner-code", 300, 90);
        // The preloaded entry is reused: it is flagged shown and its own adView is placed.
        assertTrue(preloaded.shown);
        assertEquals(answer(13, 14, true), page());
        assertEquals(preloaded.adView, container(R.id.express_container_90).getChildAt(0));
    }

    @Test
    public void failedPendingAdFallsBackToAnotherOfItsSizeNotItself() throws Exception {
        startGame();
        // The empty code fails at once; other-code, not asked to load but of the same 90 height,
        // should load in its place, while big-code at 400 is not.
        preload("[{\"id\":\"\",\"width\":300,\"height\":90,\"type\":1,\"isLoad\":true},"
                + "{\"id\":\"other-code\",\"width\":300,\"height\":90,\"type\":1,\"isLoad\":false},"
                + "{\"id\":\"big-code\",\"width\":300,\"height\":400,\"type\":1,\"isLoad\":false}]", "other-code");
        assertNotNull(AdManager.getExpressAd("other-code").ad);
        assertEquals(90, AdManager.getExpressAd("other-code").height);
        assertFalse(AdManager.getExpressAd("").ready);
        assertFalse(AdManager.getExpressAd("big-code").ready);
    }

    @Test
    public void cachedAdIsShownWithTheGamesIds() throws Exception {
        startGame();
        preload("[{\"id\":\"inter-code\",\"width\":300,\"height\":400,\"type\":2,\"isLoad\":true}]", "inter-code");
        assertNotNull(AdManager.getSplashAd("inter-code").ad);
        // A preloaded ad that has arrived leaves its entry at status 4.
        assertEquals(4, AdManager.getSplashAd("inter-code").status);
        appExt().showCachedAd(21, 22, "inter-code", 300, 400);
        assertEquals(answer(21, 22, true), page());
    }

    @Test
    public void cachedAdStillLoadingIsShownWithTheGamesIdsOnArrival() throws Exception {
        startGame();
        appExt().preloadAds("[{\"id\":\"inter-code\",\"width\":300,\"height\":400,\"type\":2,\"isLoad\":true}]");
        // Waits only for ready, not for the ad, so the show can happen while the ad is still
        // loading.
        assertTrue(waitFor(() -> AdManager.getSplashAd("inter-code").ready));
        appExt().showCachedAd(21, 22, "inter-code", 300, 400);
        assertEquals(answer(21, 22, true), page());
    }

    @Test
    public void cachedAdWithNoneReadyIsLoadedForTheGame() throws Exception {
        startGame();
        appExt().showCachedAd(23, 24, "inter-code", 300, 400);
        // a preload of the same code while it loads, as loadPendingAd starts it, answers with the same ids
        AdManager.loadCachedAd("inter-code", 300, 400);
        assertEquals(answer(23, 24, true), page());
    }

    @Test
    public void closedCachedAdLeavesAReplacementReadyForTheNextShow() throws Exception {
        startGame();
        appExt().showCachedAd(23, 24, "inter-code", 300, 400);
        page();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The stub interstitial is added last to the content view, and a tap on it removes it and
        // reports it closed.
        content.getChildAt(content.getChildCount() - 1).performClick();
        page();
        // Closing the cached ad should load a replacement under the same code.
        assertTrue(AdManager.getSplashAd("inter-code").ready);
        assertNotNull(AdManager.getSplashAd("inter-code").ad);
    }

    @Test
    public void resetLeavesNoEntryShowingOnLoad() throws Exception {
        startGame();
        for (String code : new String[]{"a", "b", "c"}) {
            // Forces each entry off 4 so that the reset has something to undo.
            AdManager.getSplashAd(code).status = 0;
        }
        appExt().resetAdState();
        for (String code : new String[]{"a", "b", "c"}) {
            // Every entry is back at 4, the same value a freshly loaded entry shows.
            assertEquals(4, AdManager.getSplashAd(code).status);
        }
    }

    /**
     * A player who logged in on an earlier run, when the game config named a splash code, starts the app
     * again: the splash ad shows once the game is up and the ad service has fetched it.
     */
    private ViewGroup returningPlayersSplash() throws Exception {
        // Stores the splash code under channelId + "codeId", in preferences of that same name.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.channelId + "codeId", 0).edit()
                .putString(AppConfig.channelId + "codeId", "splash-code").commit();
        launchWithSavedOpenId(earlierOpenId());
        assertTrue(waitFor(() -> gameUrl(activity) != null));
        ViewGroup splash = container(R.id.expressLayoutSplashAd);
        // No splash view yet: the stub delivers a splash ad only after half the timeout it is
        // given.
        assertEquals(0, splash.getChildCount());
        // After 1.5 s the fetched splash ad is placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, splash.getChildCount());
        return splash;
    }

    @Test
    public void splashAdAtStartGoesWhenItsTimeIsOverOrOnFailure() throws Exception {
        ViewGroup splash = returningPlayersSplash();
        // Three more seconds end the ad's time and it is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, splash.getChildCount());
        MainActivity.getInstance().addSplashView(new android.view.View(activity));
        // An empty code makes the stub fail, and that failure must also take the just-added view
        // away.
        AdManager.loadSplashAd("");
        page();
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void splashAdAtStartGoesOnSkip() throws Exception {
        ViewGroup splash = returningPlayersSplash();
        // A tap on the splash ad removes it at once.
        splash.getChildAt(0).performClick();
        assertEquals(0, splash.getChildCount());
    }
}
