// Stand-in for the PDD attribution SDK: refuses an empty app id or secret, as the real one does, and logs.
package com.xunmeng.pap.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class PAPAction {
    public static void init(Context context, String appId, String appSecret) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("PAPAction needs an app id and an app secret");
        }
        Log.i("PAPAction", "init app " + appId);
    }
}
