// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the manager that hands out the ad service.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    void requestPermissionIfNecessary(Context context);

    TTAdNative createAdNative(Context context);
}
