/*
 * Receives WeChat's replies: the intent goes to WeChatHelper.api, which calls back onReq or
 * onResp, and the activity closes at once. Only a successful login reply passes its code and state
 * on. Requests, failed logins and other reply types are dropped.
 */
package com.cysano.mz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cysano.mz.minigame.sdk.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its replies to this activity; a granted login hands its code on to WeChatHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            WeChatHelper.handleAuthCode(authResp.code, authResp.state);
        }
    }
}
