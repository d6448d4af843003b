/*
 * Static helpers that fill a map with an ad position id and a request id, each under two keys, and
 * report it to an AdListener as event_ad_show.
 */
package com.ixtavio.mobad.ad.callback2;

import com.ixtavio.cmn.an.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceEventUtils {

  private static final String TAG = "ServiceEventUtils";

  public static void reportAdShow(AdListener adReportListener, String adPosId, String reqId) {
    if (adReportListener != null) {
      try {
        Map<String, String> map = new ConcurrentHashMap<>();
        putAdPosIds(adPosId, map);
        putReqIds(reqId, map);
        adReportListener.reportMap("event_ad_show", map);
      } catch (Exception e) {
        Logger.debug(TAG, "reportAdShow() fail", e);
      }
    }
  }

  public static void putAdPosIds(String adPosId, Map<String, String> map) {
    if (map != null) {
      // ConcurrentHashMap rejects null values, so a null id becomes an empty string.
      map.put("adposId", (adPosId == null) ? "" : adPosId);
      map.put("newPosId", (adPosId == null) ? "" : adPosId);
    }
  }

  public static void putReqIds(String reqId, Map<String, String> map) {
    if (map != null) {
      map.put("sdkReqId", (reqId == null) ? "" : reqId);
      map.put("reqId", (reqId == null) ? "" : reqId);
    }
  }

}
