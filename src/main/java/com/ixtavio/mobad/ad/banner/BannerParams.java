package com.ixtavio.mobad.ad.banner;

/**
 * 横幅广告参数: 期望的宽高(dp), 0 表示未指定.
 */
public class BannerParams {
    public int width;
    public int height;
}
