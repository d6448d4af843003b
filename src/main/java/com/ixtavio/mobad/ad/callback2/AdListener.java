/*
 * Declares what a host supplies for reporting ad events and for reading and writing configuration.
 * The report overloads are keyed by position id and request id and differ by whether they carry a
 * time, an ad id, a boolean flag, a text extra or a string map. The same object also exposes
 * feature and report switches, a closed state, fork and ad preloading.
 */
package com.ixtavio.mobad.ad.callback2;

import android.content.Context;

import com.ixtavio.mobad.ad.AdConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

public interface AdListener {

  void reportMap(String key, Map<String, String> map);

  void reportCommon(Map<String, String> commonInfo);

  void reportEventAt(String posId, String reqId, long time, int eventType, Map<String, String> mapReport);

  @Deprecated
  void reportEventWithExtra(String posId, String reqId, int eventType, long begin, String extra);

  void reportAdEvent(String posId, String reqId, String adId, boolean demote, int eventType, Map<String, String> mapReport);

  void reportEventText(String posId, String reqId, int eventType, String extra);

  @Deprecated
  void reportEventLegacy(String posId, String reqId, int eventType, long eventTime);

  void reportEvent(String posId, String reqId, int eventType, long eventTime, Map<String, String> reportMap);

  void reportAdEventFlag(String posId, String reqId, boolean flag, int eventType, Map<String, String> reportMap);

  void reportAdFlag(String posId, String reqId, boolean demote, Map<String, String> reportMap);

  void reportAdEventSimple(String posId, String reqId, String adId, boolean flag, Map<String, String> reportMap);

  EventInfo getEventInfo();

  void flush();

  void putConfig(String key, String value);

  /**
   * The default value is passed as a String even though the result is a long.
   */
  long getLongValue(String key, String defaultValue);

  void saveConfig(String key, String value);

  AdConfig getConfig();

  Set<String> getKeys();

  boolean isFeatureEnabled(int featureCode);

  boolean isReportEnabled();

  boolean isClosed();

  AdListener fork();

  /**
   * Returns a FutureTask, so callers can wait on or cancel the Integer result through it.
   */
  FutureTask<Integer> preloadAd(Context context, String posId, int count);

}
