/*
 * Wraps the WeChat Open SDK for login and sharing, keeping all state in static fields. init must
 * run first: it creates the shared IWXAPI and registers a receiver that re-registers the app when
 * the refresh broadcast arrives. requestLoginCode sends an auth request tagged with a fresh random
 * state, and handleAuthCode accepts a code only when its state matches, then asks JsBridge for
 * user info. checkLogin uses the cached or stored open id to choose between showing the login
 * button and initialising the SDK. Both share methods build a message with a 150x150 PNG thumbnail
 * and send it to a chat session.
 */
package com.cysano.mz.minigame.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cysano.mz.JsBridge;
import com.cysano.mz.MainActivity;
import com.cysano.mz.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatHelper {
    /**
     * Stays null until init runs, and every sendReq below goes through it.
     */
    public static IWXAPI api;
    public static String authCode;
    public static String openId;
    public static String nickname;
    public static String photo;
    /**
     * The state of the latest auth request; handleAuthCode compares against it.
     */
    public static String loginState;
    public static int status;

    private static String logTag = "WXHelper";
    private static String localOpenIdKey = "LOCAL_OPEN_ID";

    private static BroadcastReceiver refreshReceiver;

    private static final SecureRandom stateRandom = new SecureRandom();

    public static void init(){
        api = WXAPIFactory.createWXAPI(MainActivity.getInstance(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        // stopListening is the matching unregister for this receiver.
        MainActivity.getInstance().registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static boolean requestLoginCode(){
        Log.d(logTag,"requestLoginCode");
        // Clearing the cached id makes the next checkLogin read the stored id again.
        openId = null;
        // 128 random bits written in hex give up to 32 digits; leading zeros are dropped, so the
        // suffix can be shorter.
        loginState = "login_state_" + new BigInteger(128, stateRandom).toString(16);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = loginState;
        // Returns only whether the SDK accepted the request; the code itself is handled in
        // handleAuthCode.
        return  api.sendReq(req);
    }

    public static void saveOpenId(){
        if(openId == null)return;
        MainActivity.getInstance().saveLocalData(localOpenIdKey, openId);
    }

    public static void stopListening(){
        // Guards against init never having run.
        if(refreshReceiver != null) {
            MainActivity.getInstance().unregisterReceiver(refreshReceiver);
        }
    }

    public static void checkLogin(){
        // A cached id wins; the stored value is read only when nothing is cached.
        if(openId == null){
            openId = MainActivity.getInstance().readLocalData(localOpenIdKey);
        }

        // An empty id means no earlier login, so the user is shown the login button instead.
        if(openId.equals("")) {

            MainActivity.getInstance().showLoginBtn();
        } else {
            MainActivity.getInstance().initSDK();
            JsBridge.requestUserInfo();
        }
    }

    public static void handleAuthCode(String code,String state) {
        // A response whose state is stale or foreign is ignored, including one for an earlier
        // request superseded by a newer requestLoginCode.
        if(state.equals(loginState)) {
            Log.d(logTag,"onRequestCode");
            authCode = code;
            JsBridge.requestUserInfo();
        }
    }

    public static void shareWebpage(String webpageUrl, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.share_logo);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        // Only the scaled copy is used from here on, so the decoded original is freed at once.
        thumb.recycle();
        // Passing true also recycles the scaled bitmap, so neither bitmap is usable after this
        // call.
        msg.thumbData = compressBitmap(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareMiniProgram(String userName, String path, String title,String description, String webpageUrl) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.share_logo);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static byte[] compressBitmap(Bitmap bitmap,boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        // The bytes are copied out before closing, and a failed close is only logged, so the
        // result is still returned.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Joins the action and the current millisecond count, e.g. "webpage" followed by the digits; a
     * null action yields the digits alone.
     */
    private static String createTransaction(String action) {
        if(action == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return action+ System.currentTimeMillis();
        }
    }
}
