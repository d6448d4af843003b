// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTAdConstant (image modes).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int IMAGE_MODE_SMALL_IMG = 2;
    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_GROUP_IMG = 4;
}
