// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): a reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
