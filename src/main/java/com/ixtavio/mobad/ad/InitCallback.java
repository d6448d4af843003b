package com.ixtavio.mobad.ad;

/**
 * 广告 SDK 初始化结果.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(String msg);
}
