// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): an ad request (slot) and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Request settings filled in by the chained builder; the stub ad service reads only codeId,
 * adCount and the express width and height.
 */
public class a_2 {
    String codeId = "";
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    int adCount = 1;
    int orientation;
    String userId;

    public static class b_2 {
        private final a_2 slot = new a_2();

        public b_2 a(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public b_2 a(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public b_2 a(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public b_2 a(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public b_2 a(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public b_2 c(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public b_2 d(String userId) {
            slot.userId = userId;
            return this;
        }

        public a_2 a() {
            return slot;
        }
    }
}
