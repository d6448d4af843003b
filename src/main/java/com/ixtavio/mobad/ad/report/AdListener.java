/*
 * Reporting and configuration contract for one ad. It narrows fork() to return this richer type,
 * adds load, show, click, close and reward events with timings and extras, and exposes per-slot
 * settings. GdtHelper treats a bid threshold of zero or less as no threshold.
 */
package com.ixtavio.mobad.ad.report;

import android.content.Context;

import com.ixtavio.mobad.ad.PrivacyInfo;

import java.util.Map;

/**
 * 单个广告的统计上报器: 加载、展示、点击、关闭等事件上报, 以及广告位配置(竞价门槛、VIP、用户数据、隐私信息).
 */
public interface AdListener extends com.ixtavio.mobad.ad.callback2.AdListener {

  /**
   * Covariant override so that forked reporters keep the full event and configuration API.
   */
  @Override
  AdListener fork();

  void onLoadStart();

  void reportRequest(Context context, String posId, int adType);

  void onLoadError(String posId, String reqId, int code, long time);

  /**
   * Same as the overload above, with an extra text field; GdtNativeTempletAd passes
   * GdtUtils.formatError output here.
   */
  void onLoadError(String posId, String reqId, int code, long time, String extra);

  void onLoadSuccess(String posId, String reqId, long time, int price, Map<String, String> extra);

  void onShow(String posId, String reqId, boolean first, int showMode, Map<String, String> extra);

  void onClick(String posId, String reqId, String area, boolean first, Map<String, String> extra);

  void onClick(String posId, String reqId, String area, boolean first, String exposure, Map<String, String> extra);

  void onClose(String posId, String reqId);

  void onReward(String posId, String reqId);

  long getBidThreshold(String posId, String thirdPosId);

  boolean isVipEnabled(int adType);

  boolean isUserDataEnabled();

  PrivacyInfo getPrivacyInfo();
}
