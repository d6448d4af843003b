package com.ixtavio.mobad.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 原生自渲染广告: 加载后取素材, 把自己的 View 放进 {@link #getAdContainer()} 并 {@link #bindViews} 注册点击.
 */
public interface NativeAdvanceAd {
    boolean load(String requestId);

    String getTitle();

    String getDescription();

    List<String> getImageUrls();

    ViewGroup getAdContainer();

    void bindViews(List<View> clickViews);

    /**
     * 打开合规链接: 0 隐私协议, 1 权限, 2 功能介绍.
     */
    boolean openCompliance(int type);

    int getPrice();

    void destroy();
}
