/*
 * Hosts an HTML5 game in a QbSdk WebView and connects it to native login, ads, sound and channel
 * analytics. onCreate only requests a runtime permission. A grant leads to initAppServices, whose
 * browser-core callback sets isInitBrowser and calls checkStartGame, and the game starts only once
 * WeChatHelper.openId is also non-empty. startGame swaps in the game layout, builds the WebView
 * with a JsBridge exposed to the page, and loads the game URL; requests whose asset path is listed
 * in localFilelist.txt are answered from the APK assets instead of the network. Native results go
 * back to the page through callJsFunc, which posts to the UI thread and does nothing until
 * isStartGame is set and the WebView exists.
 */
package com.cysano.mz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cysano.mz.minigame.sdk.AdManager;
import com.cysano.mz.minigame.sdk.KSReportHelper;
import com.cysano.mz.minigame.sdk.WeChatHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xunmeng.pap.action.PAPAction;

import vendor.kuaishou.channel.report.KsAgent;
import vendor.kuaishou.channel.report.KsConfig;
import vendor.kuaishou.channel.report.OaidCallback;
import vendor.permission.runtime.request.PermissionHelper;
import vendor.stats.analytics.StatsAgent;
import vendor.stats.analytics.game.GameStatsAgent;
import vendor.stats.common.StatsConfigure;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read through getInstance by the anonymous callbacks below and by other
     * classes; it always points at the most recently created activity.
     */
    private static MainActivity instance;
    /**
     * Filled later by the OAID callbacks in requestOaid and initTouTiaoSDK; it stays empty until
     * one of them fires.
     */
    public static String OAID = "";
    //广告容器
    private FrameLayout expressContainer90;
    /**
     * These containers hold express ads chosen by width in getExpressLayout; all stay null until
     * bindExpressContainers runs inside startGame.
     */
    private FrameLayout expressContainer150;
    private FrameLayout expressContainer400;
    private FrameLayout expressContainer500;
    /**
     * Receives views from addSplashView and is cleared by removeExpressView; null before startGame
     * binds it.
     */
    private FrameLayout splashContainer;

    /**
     * Base game address: loadGameURL appends the query parameters, the error callbacks match
     * failing URLs against it by substring, and shouldOverrideUrlLoading compares its scheme and
     * host to decide which links stay in the WebView.
     */
    public String url = "https://games.example/h5/game";

    /**
     * Time of the previous back press in milliseconds; starting at 0 makes the first press always
     * show the exit hint.
     */
    private long lastBackPressTime = 0;

    private WebView webView;
    /**
     * Created while the activity is constructed on the main thread, so everything posted through
     * it runs on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private FrameLayout gameContainer;
    private FrameLayout loadingView;

    // toast
    private Toast toast;

    // js bridge
    private JsBridge.JsResultHandler appHandler;

    //ad
    public TTAdNative ttAdNative;
    /**
     * Makes the body of startGame run once and gates callJsFunc, so no JavaScript is sent before
     * the WebView exists.
     */
    public boolean isStartGame = false;
    /**
     * Set by the browser-core callback in initAppServices; checkStartGame waits for it.
     */
    public boolean isInitBrowser = false;
    /**
     * Makes initSDK run its body once and tells onResume and onPause whether the analytics agents
     * may be called.
     */
    public boolean isInitSDK = false;

    /**
     * Asset paths read from localFilelist.txt, one per line; interceptLocalRequest serves a
     * request only when its path from the first "res" onward matches an entry exactly.
     */
    private Set<String> localFileSet = new HashSet<String>(1000);
    /**
     * Name of the SharedPreferences file shared by saveLocalData and readLocalData.
     */
    private String cacheName = "cache";

    // SoundPool
    public SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    /**
     * Id returned by soundPool.load in initAppServices; 0 means no sound was loaded, and
     * playClickMusic and onDestroy both check for it. The pool above plays at most two streams at
     * once.
     */
    private int clickSoundId = 0;


    /**
     * Created in initAppServices, so it stays null until the permission is granted.
     */
    public Handler mainHandler;

    /**
     * Returns null before the first onCreate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Does no setup beyond recording the instance and requesting a permission with request code
     * 1997; everything else waits for onRequestPermissionsResult to receive that same code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PermissionHelper.request(this, 1997);
    }

    /**
     * Must run after setContentView(R.layout.activity_main) in startGame, because findViewById
     * returns null for ids missing from the current layout.
     */
    private void bindExpressContainers() {
        this.expressContainer90 = findViewById(R.id.express_container_90);
        this.expressContainer150 = findViewById(R.id.express_container_150);
        this.expressContainer400 = findViewById(R.id.express_container_400);
        this.expressContainer500 = findViewById(R.id.express_container_500);
        splashContainer = findViewById(R.id.expressLayoutSplashAd);
    }

    // 初始化渠道sdk
    public void initChannelSdk() {
        // Game mode 1 skips every channel SDK, including the delayed reports below.
        if (AppConfig.gameMode == 1) {
            return;
        }
        // The channel flags are checked one by one and not as alternatives, so more than one
        // channel SDK can start in the same run.
        if (AppConfig.isPDDChannel) {
            initPDDSDK();
            JsBridge.onRegisterEvent(true);
        }

        if (AppConfig.isTouTiaoChannel) {
            initTouTiaoSDK();
        }
        if (AppConfig.isKSChannel) {
            initKSSDK();
            JsBridge.reportKuaishouOaid();

            // 延迟上报激活、注册、次留事件
            TimerTask task = new TimerTask() {
                // Runs on the Timer's own background thread about 5000 ms after scheduling, not on
                // the UI thread; the Timer is created per call and no reference is kept.
                public void run() {
                    KSReportHelper.appActive();
                    KSReportHelper.registerReport();
                    KSReportHelper.nextDayStay();
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 5000);
        }
    }

    public void initKSSDK() {
        // Repeats the channel check, so a direct call for another channel does nothing; SDK debug
        // logging is switched on.
        if (AppConfig.isKSChannel) {
            KsConfig.Builder builder = KsConfig.Builder.create(this);
            builder.setAppId(AppConfig.ksAppId);
            builder.setAppName(AppConfig.ksAppName);
            builder.setChannel(AppConfig.channelId);
            builder.setDebug(true);
            KsAgent.init(builder.build());
            Log.i("[KS_LOG_1.0.4]", "初始化sdk");
        }
    }

    //pdd
    public void initPDDSDK() {
        if (AppConfig.isPDDChannel) {
            try {
                // An IllegalArgumentException from init is logged and swallowed, so startup
                // continues without this SDK.
                PAPAction.init(this, AppConfig.pddAppId, AppConfig.pddAppSecret);
            } catch (IllegalArgumentException e) {
                Log.i("[初始化结果]", e.toString());
            }
        }
    }

    public void initSDK() {
        // The flag is set before any work, so a second call returns at once even if the first one
        // threw part way. Order: channel SDKs, stats (online builds only), ad manager and ad
        // factory, then the splash ad.
        if (!this.isInitSDK) {
            this.isInitSDK = true;
            initChannelSdk();
            if (AppConfig.isOnline) {
                StatsConfigure.init(getApplicationContext(), AppConfig.statsAppKey, "APP", 1, "");
            }
            AdManager.init(getApplicationContext());
            TTAdManager adSdk = AdManager.getAdManager();
            adSdk.requestPermissionIfNecessary(MainActivity.getInstance());
            ttAdNative = adSdk.createAdNative(getApplicationContext());
            // A splash ad loads only when saveCodeId stored a code id earlier; with nothing
            // stored, getCodeId returns "" and control passes to JsBridge.saveSplashCodeId, so a
            // first run requests no splash here.
            if (!"".equals(MainActivity.getInstance().getCodeId())
                    && MainActivity.getInstance().getCodeId() != null) {
                // has codeId
                AdManager.loadSplashAd(MainActivity.getInstance().getCodeId());
            } else {
                JsBridge.saveSplashCodeId();
            }

        }
    }

    //销毁
    @Override
    protected void onDestroy() {
        StatsAgent.onExit();
        WeChatHelper.stopListening();
        try {
            // Teardown order: stop loading, drop child views and the client so no further
            // callbacks reach this activity, stop cookie sync, then destroy the WebView and clear
            // the field.
            if (this.webView != null) {
                this.webView.stopLoading();
                this.webView.removeAllViewsInLayout();
                this.webView.removeAllViews();
                this.webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                this.webView.destroy();
                this.webView = null;
            }
            // Unloads the click sound only if one was loaded; release then frees the whole pool,
            // so no sound can play afterwards in this activity.
            if (clickSoundId != 0) {
                soundPool.unload(clickSoundId);
            }
            soundPool.release();

        } catch (Throwable e) {
            // Any teardown failure is printed and ignored, so super.onDestroy still runs.
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agents are touched only after initSDK has run; the KS channel uses its own page
        // hooks in place of StatsAgent.
        if (this.isInitSDK) {
            if (AppConfig.isKSChannel) {
                KsAgent.onPageResume(this);
            } else {
                StatsAgent.onResume(this);
            }
        }
        // Tells the page the app is in the foreground (true); before the game has started,
        // callJsFunc drops this.
        callJsFunc(CallbackCodes.appStateCode, -1, true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isInitSDK) {
            if (AppConfig.isKSChannel) {
                KsAgent.onPagePause(this);
            } else {
                StatsAgent.onPause(this);
            }
        }
        // Same notice with false for the background.
        callJsFunc(CallbackCodes.appStateCode, -1, false, "");

    }

    // 连按两次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 10600 ms (600 ≤
        // 1000) ends the process; a press at 11200 ms instead shows the hint again and stores
        // 11200.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final long currentBackPressTime = System.currentTimeMillis();
            if (currentBackPressTime - lastBackPressTime > 1000) {
                Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentBackPressTime;
            } else {
                System.exit(0);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // the application handler instance.
    public JsBridge.JsResultHandler getAppHandler() {
        // Created on first call and reused afterwards, so every caller shares one handler.
        if (appHandler == null) {
            appHandler = new JsBridge.JsResultHandler();
        }
        return appHandler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code sent from onCreate is handled, and only the first grant result is read.
        if (requestCode == 1997) {
            // An empty result array, as when the request is interrupted, leaves the app without
            // services and without any retry here.
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initAppServices();
                return;
            }
            // On Android 6 and later a denial opens this app's settings page and ends the process;
            // both branches do the same whether or not a rationale would be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    openAppSettings(this);
                    System.exit(0);
                } else {
                    openAppSettings(this);
                    System.exit(0);
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any Context; the package: URI
     * picks this app's details page.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void initAppServices() {

        // Runs only after the permission was granted, so the IMEI read can succeed on versions
        // that allow it.
        JsBridge.reportImei();

        // onViewInitFinished links browser loading to startup: it marks the browser ready and
        // tries to start the game, which also needs a logged-in openId.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished");
            }

            public void onViewInitFinished(boolean isX5) {
                Log.d("app", " onViewInitFinished is " + isX5);
                MainActivity.this.isInitBrowser = true;
                MainActivity.this.checkStartGame();
            }
        };
        mainHandler = new Handler();
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        // The settings map is passed before initX5Environment starts preloading the core.
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this.getApplicationContext(), cb);  // 内核预加载


        // Loading finishes in the background; the nonzero id is kept even before the sample is
        // ready to play.
        clickSoundId = soundPool.load(this, R.raw.click, 1);  // SoundPool初始化加载声音文件

        WeChatHelper.init();
        JsBridge.requestGameConfig();
        // Only the KS channel requests an OAID here; the other channel fills OAID in
        // initTouTiaoSDK.
        if (AppConfig.isKSChannel) {
            getOAID();
        }

    }

    private void requestOaid() {
        // Until the callback fires, OAID keeps its previous value, empty at start.
        KsAgent.requestOaid(this, new OaidCallback() {
            public void onOaid(String oaid) {
                OAID = oaid;
            }
        });
    }

    public void getOAID() {
        this.requestOaid();
    }

    /**
     * Returns the IMEI or "". On failure it shows a toast whose text depends on whether the device
     * runs Android 10 (Q) or later.
     */
    public String getImei() {
        String imei = getImei(this);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(this, "请先获取应用的IMIE权限", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Android 10开始不支持IMEI", Toast.LENGTH_LONG).show();
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // from Android 10 on, and before it without the permission, the IMEI is refused
        }
        return imei;
    }

    // getter
    public int getStageWidth() {
        // Valid only after startGame created the WebView; before that webView is null and this
        // throws NullPointerException.
        return this.webView.getView().getWidth();
    }

    public int getStageHeight() {
        return this.webView.getView().getHeight();
    }

    // start game once the browser core is ready and the user is logged in
    public void checkStartGame() {
        // Both conditions must hold, so this has to be called again after whichever of browser
        // readiness and login happens last.
        if (this.isInitBrowser) {
            if (WeChatHelper.openId == null || WeChatHelper.openId.equals("")) {
                return;
            } else {
                startGame();
            }
        }
    }

    /**
     * The guard and all view work run on the UI thread, so repeated calls build the WebView once;
     * the two stats calls after the runnable run on the caller's thread on every call.
     */
    public void startGame() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (MainActivity.this.isStartGame) {
                    return;
                }
                MainActivity.this.isStartGame = true;

                // The asset list is read before the WebView exists, so interception has the full
                // set from the first request.
                loadLocalFileList("");
                // Replacing the content view also removes any login button added earlier by
                // showLoginBtn.
                MainActivity.this.setContentView(R.layout.activity_main);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                loadingView = MainActivity.this.findViewById(R.id.loadingView);
                // play loading animation
                ImageView loadingImgView = MainActivity.this.findViewById(R.id.loadingImg);
                if (loadingImgView != null) {
                    // The cast requires the loading image's background in the layout to be an
                    // AnimationDrawable.
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingImgView.getBackground();
                    animationDrawable.start();
                }


                // 初始化webView
                webView = new WebView(MainActivity.getInstance());
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小

                webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                webSettings.setAppCacheEnabled(true);
                // The user agent is replaced entirely by this fixed string.
                webSettings.setUserAgentString("User-Agent:Android");

                // Clearing the cache at each start, together with the v timestamp in loadGameURL,
                // makes the game load fresh.
                webView.clearCache(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A 404 or 500 on a URL containing the game address reloads the game with
                        // a new timestamp; other codes and other URLs are left alone.
                        if (404 == errorCode || 500 == errorCode) {
                            if (failingUrl.contains(MainActivity.getInstance().url)) {
                                MainActivity.getInstance().loadGameURL();
                            }
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        int statusCode = errorResponse.getStatusCode();
                        if (404 == statusCode || 500 == statusCode) {
                            if (request.getUrl().toString().contains(MainActivity.getInstance().url)) {
                                MainActivity.getInstance().loadGameURL();
                            }
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Any SSL error cancels the request instead of proceeding.
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        Uri url = request.getUrl();
                        // Both shouldInterceptRequest overloads go through interceptLocalRequest,
                        // so assets are served whichever overload the engine calls.
                        WebResourceResponse localRes = interceptLocalRequest(url);
                        if (localRes != null) {
                            return localRes;
                        }
                        return super.shouldInterceptRequest(view, request);
                    }

                    // 在当前WebView中加载并带上Referer
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri game = Uri.parse(MainActivity.getInstance().url);
                        Uri target = Uri.parse(url);
                        if (!game.getScheme().equals(target.getScheme()) || !game.getHost().equals(target.getHost())) {
                            // a page outside the game opens in the browser, away from AppExt and the local files
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, target));
                            } catch (ActivityNotFoundException ignore) {
                            }
                            return true;
                        }
                        if (view.getUrl() != null) {
                            // The headers map belongs to this client and is shared across calls,
                            // so when view.getUrl() is null the Referer from the previous
                            // navigation is sent again.
                            headers.put("Referer", view.getUrl());
                        }
                        view.loadUrl(url, headers);
                        return true;
                    }

                    Map<String, String> headers = new HashMap<>();

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        Uri localUri = Uri.parse(url);
                        WebResourceResponse localRes = interceptLocalRequest(localUri);
                        if (localRes != null) {
                            return localRes;
                        }
                        return super.shouldInterceptRequest(view, url);
                    }
                });

                webView.enablePlatformNotifications();

                CookieSyncManager.createInstance(MainActivity.getInstance());

                // expose javascript interfaces
                webView.addJavascriptInterface(new JsBridge(MainActivity.getInstance()), "AppExt");

                // add view
                gameContainer = MainActivity.this.findViewById(R.id.game_container);
                // The WebView is added hidden and stays hidden until onGameReady makes the
                // container visible.
                gameContainer.addView(webView);
                gameContainer.setVisibility(FrameLayout.INVISIBLE);

                // bind expressContainers
                MainActivity.this.bindExpressContainers();

                // load url
                MainActivity.this.loadGameURL();

                MainActivity.this.isStartGame = true;
            }
        });
        GameStatsAgent.init(this);
        StatsAgent.setDebugMode(false);
    }

    public void loadGameURL() {
        if (this.webView != null) {
            Log.d("loadGameURL:", "loadGameURL");
            // Remote debugging of web contents is enabled only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // The v timestamp changes on every load to avoid cached pages; photo and nickname are
            // URL-encoded, while openid and the watch status are appended as they are.
            webView.loadUrl(url + "?v=" + System.currentTimeMillis() + "&openid=" + WeChatHelper.openId + "&photo=" + Uri.encode(WeChatHelper.photo) + "&nickname=" + Uri.encode(WeChatHelper.nickname) + "&watch=" + WeChatHelper.status + "&appid=YOUR_WECHAT_APP_ID&channel=" + AppConfig.channelId + "&pkg=com.cysano.mz&pfname=klfy&pfid=5251&chid=5148");
        }
    }

    /**
     * Can be called from any thread because it posts to uiHandler; the call is dropped when the
     * game hasn't started or the WebView is gone. The built JSON is placed inside single quotes in
     * a javascript: URL.
     */
    public void callJsFunc(final int type, final int callbackID, final boolean controlOverWebView, final String resultStr) {
        uiHandler.post(new Runnable() {
            public void run() {
                if (isStartGame && webView != null) {
                    String js = JsBridge.buildResultJson(type, callbackID, controlOverWebView, resultStr);
                    webView.loadUrl("javascript:nativeCallJS('" + js + "')");
                }
            }
        });
    }

    /**
     * Same as the string overload, with the result object passed to JsBridge.buildResultJson.
     */
    public void callJsFunc(final int type, final int callbackID, final boolean controlOverWebView, final Object resultObj) {
        uiHandler.post(new Runnable() {
            public void run() {
                if (isStartGame && webView != null) {
                    String js = JsBridge.buildResultJson(type, callbackID, controlOverWebView, resultObj);
                    webView.loadUrl("javascript:nativeCallJS('" + js + "')");
                }
            }
        });
    }

    /**
     * Shows the container hidden in startGame after 300 ms; before startGame it does nothing.
     */
    public void onGameReady() {
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                if (gameContainer != null)
                    gameContainer.setVisibility(FrameLayout.VISIBLE);
            }
        }, 300);
    }

    public void showToast(final String str) {
        uiHandler.post(new Runnable() {
            public void run() {
                // Cancelling the previous toast makes quick messages replace each other instead of
                // queueing.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void saveLocalData(String _key, String _value) {
        SharedPreferences spfs = getSharedPreferences(cacheName, MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        spfs.edit().putString(_key, _value).commit();
    }

    public String readLocalData(String _key) {
        SharedPreferences spfs = getSharedPreferences(cacheName, MODE_PRIVATE);
        // A missing key reads as "".
        return spfs.getString(_key, "");
    }

    private WebResourceResponse interceptLocalRequest(Uri localUri) {
        // Example: path /h5/game/res/img/a.png yields res/img/a.png and is served only if that
        // exact string is in localFileSet. indexOf takes the first "res" anywhere, even inside a
        // longer segment; a path without it goes to the network.
        String path = localUri.getPath();
        try {
            // A URI without a path gives null here; the NullPointerException is caught below and
            // the method returns null.
            int start_position = path.indexOf("res");
            if (-1 == start_position) {
                return null;
            }
            String assetPath = path.substring(start_position);

            if (!localFileSet.contains(assetPath)) {
                return null;
            }
            InputStream stream = getAssets().open(assetPath);
            if (stream != null) {
                HashMap<String, String> responseHeaders = new HashMap<>();
                responseHeaders.put("Access-Control-Allow-Origin", "*");
                responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");
                Log.i("localurl", path);
                // The open stream is handed to the response for the WebView to read; the response
                // uses a wildcard MIME type, an empty encoding and CORS headers allowing any
                // origin.
                return new WebResourceResponse("*", "", 200, "ok", responseHeaders, stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void loadLocalFileList(String file_list) {
        // Cleared first, so each call rebuilds the set from the asset file.
        localFileSet.clear();
        try {
            InputStream stream = getAssets().open("localFilelist.txt");
            if (stream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    localFileSet.add(line);
                }
                stream.close();
            }
        } catch (FileNotFoundException e) {
            // With no list file the set stays empty and every request goes to the network.
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
    }

    // check exist addr
    public boolean checkLocalResourceExist(String url) {
        // Exact string match against list entries; no normalization is applied.
        if (localFileSet.contains(url)) {
            return true;
        } else {
            return false;
        }
    }

    public void showLoginBtn() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The button goes over the hidden loading view; after a successful
                // requestLoginCode the button is removed and the loading view shown again,
                // otherwise the button stays and a toast explains the failure.
                ImageButton imgBtn = new ImageButton(MainActivity.getInstance());
                imgBtn.setBackgroundColor(0x00FF0000);
                imgBtn.setImageResource(R.drawable.loginbtn);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;// 居下
                layoutParam.bottomMargin = 200;
                if (loadingView != null)
                    loadingView.setVisibility(FrameLayout.INVISIBLE);
                addContentView(imgBtn, layoutParam);

                imgBtn.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Press swaps to the pressed image and release restores it and
                                // starts login; returning false lets the button's own touch
                                // handling continue.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    ((ImageButton) v).setImageResource(R.drawable.loginbtn1);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    ((ImageButton) v).setImageResource(R.drawable.loginbtn);
                                    // request login code
                                    if (WeChatHelper.requestLoginCode()) {
                                        Log.d("APP", "requestLoginCode, isInstalled");
                                        ViewGroup vg = (ViewGroup) (v.getParent());
                                        vg.removeView(v);
                                        if (loadingView != null) {
                                            loadingView.setVisibility(FrameLayout.VISIBLE);
                                        }
                                    } else {
                                        Log.d("APP", "requestLoginCode, isNotInstalled");
                                        MainActivity.this.showToast("登录失败: 未检测到微信");
                                    }

                                    // The click sound plays on every release, whether login
                                    // started or not.
                                    MainActivity.getInstance().playClickMusic();
                                }
                                return false;
                            }
                        }
                );
            }
        });
    }

    public void playClickMusic() {
        if (clickSoundId != 0) {
            // Left and right volume 1, priority 0, no loop, normal rate.
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1.0f);
        }
    }

    public void closeBannerView() {
        // Posts the removal to the UI thread so callers on any thread may use it.
        runOnUiThread((new MainActivity.CloseBannerView()));
    }

    //移除banner广告
    private class CloseBannerView implements Runnable {
        public CloseBannerView() {
        }

        public void run() {

            // Looks the containers up by id each time instead of using the fields, and skips any
            // that the current layout lacks.
            FrameLayout container90 = MainActivity.this.findViewById(R.id.express_container_90);
            if (container90 != null) {
                container90.removeAllViews();
            }

            FrameLayout container150 = MainActivity.this.findViewById(R.id.express_container_150);
            if (container150 != null) {
                container150.removeAllViews();
            }

            FrameLayout container400 = MainActivity.this.findViewById(R.id.express_container_400);
            if (container400 != null) {
                container400.removeAllViews();
            }

            FrameLayout container500 = MainActivity.this.findViewById(R.id.express_container_500);
            if (container500 != null) {
                container500.removeAllViews();
            }


        }
    }

    /**
     * Posted so the ad is shown on the UI thread with the current instance as host activity.
     */
    public void playFullScreenVideoAD(TTFullScreenVideoAd ad) {
        this.uiHandler.post(new Runnable() {
            public void run() {
                ad.showFullScreenVideoAd(MainActivity.getInstance());
            }
        });
    }

    public void playRewardVideoAD(TTRewardVideoAd ad) {
        this.uiHandler.post(new Runnable() {
            public void run() {
                ad.showRewardVideoAd(MainActivity.getInstance());
            }
        });
    }

    public void initTouTiaoSDK() {
        // Register and login events are reported right after init; the OAID arrives later through
        // the observer.
        InitConfig config = new InitConfig(AppConfig.touTiaoAppId, AppConfig.channelId);
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        AppLog.init(this, config);
        config.setEnablePlay(true);

        GameReportHelper.onEventRegister("wechat", true);
        GameReportHelper.onEventLogin("", true);

        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // Overwrites the shared OAID that JsBridge.reportToutiaoOaid reads.
                MainActivity.OAID = oaid.id;
            }
        });

        // 延迟上报OAID和付费事件
        TimerTask task = new TimerTask() {
            // Runs on a Timer thread about 3000 ms after scheduling and reports the OAID and a
            // purchase event with the fixed arguments shown.
            public void run() {
                JsBridge.reportToutiaoOaid();
                GameReportHelper.onEventPurchase("", "", "", 1, "", "", true, 1);

            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 3000);
    }

    public void showExpressAd(TTNativeExpressAd ad) {
        // Posts the ad call to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.c();
            }
        });
    }

    /**
     * Example: 60 → 90 container, 120 → 150, 150 → 150 (the second branch matches first), 300 →
     * 400, 450 → 500 through the final return, 600 → 500. Negative widths pick the 90 container.
     */
    public FrameLayout getExpressLayout(int width) {

        if (width <= 90) {
            return expressContainer90;
        } else if (width > 90 && width <= 150) {
            return expressContainer150;
        } else if (width >= 150 && width <= 400) {
            return expressContainer400;
        } else if (width >= 500) {
            return expressContainer500;
        }
        return expressContainer500;

    }

    /**
     * The width is truncated to int before the container is chosen; any ad already in that
     * container is replaced.
     */
    public void addExpressView(final View expressAdView, final float expressAdWidth) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout expressContainer = getExpressLayout((int) expressAdWidth);
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.addView(expressAdView);
                }

            }
        });
    }


    /**
     * Not posted to the UI thread, so it must be called there; before startGame binds
     * splashContainer it does nothing.
     */
    public void addSplashView(View view) {

        if (splashContainer != null) {
            splashContainer.addView(view);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the splash container, not the banner containers.
     */
    public void removeExpressView() {
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
    }

    /**
     * File name and key are both channelId followed by "codeId"; a channelId of abc uses file
     * abccodeId and key abccodeId. Requires instance to be set.
     */
    public static void saveCodeId(String codeId) {

        SharedPreferences readPrefs = MainActivity.getInstance().getSharedPreferences(
                AppConfig.channelId + "codeId", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = readPrefs.edit();
        edit.putString(AppConfig.channelId + "codeId", codeId);
        edit.commit();
    }


    /**
     * Returns "" when nothing has been saved for the current channel.
     */
    public static String getCodeId() {
        SharedPreferences readPrefs = MainActivity.getInstance().getSharedPreferences(
                AppConfig.channelId + "codeId", Context.MODE_PRIVATE);

        String codeId = readPrefs.getString(AppConfig.channelId + "codeId", "");
        return codeId;
    }

    public String getIMEINumber() {
        String deviceId = "";
        TelephonyManager tm = null;
        // IMEI is read only when the permission is held: getImei from Android 10 on, getDeviceId
        // before; a SecurityException leaves "".
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deviceId = tm.getImei();
                } else {
                    deviceId = tm.getDeviceId();
                }
            } catch (SecurityException e) {
                // from Android 10 on only privileged apps may read the IMEI
            }

        }
        // A null or empty result falls back to the ANDROID_ID setting.
        if ((deviceId == null) || ("".equals(deviceId))) {
            deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);//唯一标识符
        }
        return deviceId;
    }

}
