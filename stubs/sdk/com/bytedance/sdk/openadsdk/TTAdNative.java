// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the ad service, whose loads are declared in n.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative extends n {
}
