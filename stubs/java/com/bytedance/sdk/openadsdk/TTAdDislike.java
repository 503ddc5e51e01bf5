// Stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves:
// the dislike answer of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
