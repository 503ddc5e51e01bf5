// Stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves:
// interaction types of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
