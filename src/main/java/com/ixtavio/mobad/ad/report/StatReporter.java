/*
 * Logs each ad event through Logger and answers config lookups from two layers. The first layer is
 * an in-memory map filled by putConfig, and it wins over SharedPreferences written by saveConfig.
 * Event methods also record the last event's position id, request id, ad id and type in one shared
 * EventInfo. They set it under that object's lock, and getEventInfo copies it under the same lock.
 * fork builds a reporter that shares both config layers, so a value put through either one is seen
 * by both, while each keeps its own EventInfo and AdConfig.
 */
package com.ixtavio.mobad.ad.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdConfig;
import com.ixtavio.mobad.ad.PrivacyInfo;
import com.ixtavio.mobad.ad.callback2.EventInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * 统计上报器: 每个事件通过 Logger 记录; 广告位配置(竞价门槛、VIP、用户数据、隐私信息)来自 putConfig/saveConfig 的配置.
 * 配置键: bid_threshold_[posId], vip_[adType], user_data, closed, report_enabled, feature_[code],
 * privacy_lat, privacy_lng, privacy_wifi, privacy_android_id, privacy_app_list.
 */
public class StatReporter implements AdListener {
    private static final String TAG = "StatReporter";
    private final SharedPreferences preferences;
    /**
     * A ConcurrentHashMap from the public constructor, shared with every forked reporter.
     */
    private final Map<String, String> config;
    private final AdConfig adConfig = new AdConfig();
    /**
     * Holds the fields of the most recent event; read and written only while synchronized on
     * itself.
     */
    private final EventInfo eventInfo = new EventInfo();

    public StatReporter(Context context) {
        this(context.getSharedPreferences("mobad_stat_config", Context.MODE_PRIVATE), new ConcurrentHashMap<String, String>());
    }

    private StatReporter(SharedPreferences preferences, Map<String, String> config) {
        this.preferences = preferences;
        this.config = config;
    }

    /**
     * Sets the shared fields under the lock and clears adId, then logs outside the lock with the
     * extra arguments rendered by Arrays.toString.
     */
    private void event(String name, String posId, String reqId, int eventType, Object... args) {
        synchronized (eventInfo) {
            eventInfo.posId = posId;
            eventInfo.reqId = reqId;
            eventInfo.adId = null;
            eventInfo.eventType = eventType;
        }
        Logger.info(TAG, name, " posId=", posId, " reqId=", reqId, " ", Arrays.toString(args));
    }

    /**
     * The in-memory map is checked first and the preferences second, with null when neither has
     * the key. For example, after saveConfig("closed", "true") and putConfig("closed", "false"),
     * isClosed() returns false.
     */
    private String value(String key) {
        String value = config.get(key);
        return value != null ? value : preferences.getString(key, null);
    }

    /**
     * The default applies only when the key is absent. Any stored text other than "true" (in any
     * case) parses as false, so "yes" under report_enabled disables reporting even though its
     * default is true.
     */
    private boolean flag(String key, boolean defaultValue) {
        String value = value(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    @Override
    public void reportMap(String key, Map<String, String> map) {
        Logger.info(TAG, key, " ", map);
    }

    @Override
    public void reportCommon(Map<String, String> commonInfo) {
        Logger.info(TAG, "common ", commonInfo);
    }

    @Override
    public void reportEventAt(String posId, String reqId, long time, int eventType, Map<String, String> mapReport) {
        event("event", posId, reqId, eventType, time, mapReport);
    }

    @Override
    public void reportEventWithExtra(String posId, String reqId, int eventType, long begin, String extra) {
        event("event", posId, reqId, eventType, begin, extra);
    }

    @Override
    public void reportAdEvent(String posId, String reqId, String adId, boolean demote, int eventType, Map<String, String> mapReport) {
        // The lock is held across event (Java locks are reentrant) and the adId assignment, so a
        // getEventInfo copy never sees this event with adId still cleared.
        synchronized (eventInfo) {
            event("event", posId, reqId, eventType, adId, demote, mapReport);
            eventInfo.adId = adId;
        }
    }

    @Override
    public void reportEventText(String posId, String reqId, int eventType, String extra) {
        event("event", posId, reqId, eventType, extra);
    }

    @Override
    public void reportEventLegacy(String posId, String reqId, int eventType, long eventTime) {
        event("event", posId, reqId, eventType, eventTime);
    }

    @Override
    public void reportEvent(String posId, String reqId, int eventType, long eventTime, Map<String, String> reportMap) {
        event("event", posId, reqId, eventType, eventTime, reportMap);
    }

    @Override
    public void reportAdEventFlag(String posId, String reqId, boolean flag, int eventType, Map<String, String> reportMap) {
        event("event", posId, reqId, eventType, flag, reportMap);
    }

    @Override
    public void reportAdFlag(String posId, String reqId, boolean demote, Map<String, String> reportMap) {
        // Flag reports always record event type 0.
        event("flag", posId, reqId, 0, demote, reportMap);
    }

    @Override
    public void reportAdEventSimple(String posId, String reqId, String adId, boolean flag, Map<String, String> reportMap) {
        synchronized (eventInfo) {
            event("event", posId, reqId, 0, adId, flag, reportMap);
            eventInfo.adId = adId;
        }
    }

    @Override
    public EventInfo getEventInfo() {
        // A copy is returned, so callers don't see later events change it.
        synchronized (eventInfo) {
            EventInfo copy = new EventInfo();
            copy.posId = eventInfo.posId;
            copy.reqId = eventInfo.reqId;
            copy.adId = eventInfo.adId;
            copy.eventType = eventInfo.eventType;
            return copy;
        }
    }

    @Override
    public void flush() {
        Logger.info(TAG, "flush");
    }

    @Override
    public void putConfig(String key, String value) {
        // ConcurrentHashMap throws NullPointerException for a null key or value.
        config.put(key, value);
    }

    /**
     * The default text is parsed only when the key is absent. A non-numeric stored value or
     * default gives 0, not the default. A missing key with a null default also gives 0, because
     * Long.parseLong(null) throws NumberFormatException.
     */
    @Override
    public long getLongValue(String key, String defaultValue) {
        String value = value(key);
        try {
            return Long.parseLong(value != null ? value : defaultValue);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "getLongValue() not a number: ", key, "=", value);
            return 0L;
        }
    }

    @Override
    public void saveConfig(String key, String value) {
        // apply writes in the background, and a value put in memory for the same key still wins in
        // value().
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public AdConfig getConfig() {
        return adConfig;
    }

    @Override
    public Set<String> getKeys() {
        // Keys found in both layers appear once in the result.
        Set<String> keys = new HashSet<>(preferences.getAll().keySet());
        keys.addAll(config.keySet());
        return keys;
    }

    @Override
    public boolean isFeatureEnabled(int featureCode) {
        return flag("feature_" + featureCode, false);
    }

    @Override
    public boolean isReportEnabled() {
        return flag("report_enabled", true);
    }

    @Override
    public boolean isClosed() {
        return flag("closed", false);
    }

    @Override
    public AdListener fork() {
        return new StatReporter(preferences, config);
    }

    /**
     * The task runs on the calling thread before it is returned, so get() yields 0 at once.
     */
    @Override
    public FutureTask<Integer> preloadAd(Context context, String posId, int count) {
        Logger.info(TAG, "preloadAd posId=", posId, " count=", count, ": nothing to preload");
        FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() {
                return 0;
            }
        });
        task.run();
        return task;
    }

    @Override
    public void onLoadStart() {
        Logger.info(TAG, "loadStart");
    }

    @Override
    public void reportRequest(Context context, String posId, int adType) {
        // Request events record a null request id and use adType as the event type.
        event("request", posId, null, adType);
    }

    @Override
    public void onLoadError(String posId, String reqId, int code, long time) {
        // Load, show, click and other lifecycle events record event type 0; their details reach
        // only the log.
        event("loadError", posId, reqId, 0, code, time);
    }

    @Override
    public void onLoadError(String posId, String reqId, int code, long time, String extra) {
        event("loadError", posId, reqId, 0, code, time, extra);
    }

    @Override
    public void onLoadSuccess(String posId, String reqId, long time, int price, Map<String, String> extra) {
        event("loadSuccess", posId, reqId, 0, time, price, extra);
    }

    @Override
    public void onShow(String posId, String reqId, boolean first, int showMode, Map<String, String> extra) {
        event("show", posId, reqId, 0, first, showMode, extra);
    }

    @Override
    public void onClick(String posId, String reqId, String area, boolean first, Map<String, String> extra) {
        event("click", posId, reqId, 0, area, first, extra);
    }

    @Override
    public void onClick(String posId, String reqId, String area, boolean first, String exposure, Map<String, String> extra) {
        event("click", posId, reqId, 0, area, first, exposure, extra);
    }

    @Override
    public void onClose(String posId, String reqId) {
        event("close", posId, reqId, 0);
    }

    @Override
    public void onReward(String posId, String reqId) {
        event("reward", posId, reqId, 0);
    }

    @Override
    public long getBidThreshold(String posId, String thirdPosId) {
        // Reads "bid_threshold_" plus posId with a default of "0": bid_threshold_p1=150 gives 150,
        // and a missing key gives 0.
        return getLongValue("bid_threshold_" + posId, "0");
    }

    @Override
    public boolean isVipEnabled(int adType) {
        return flag("vip_" + adType, false);
    }

    @Override
    public boolean isUserDataEnabled() {
        return flag("user_data", false);
    }

    @Override
    public PrivacyInfo getPrivacyInfo() {
        // A location is built only when both coordinates are present. Non-numeric text makes
        // Double.parseDouble throw NumberFormatException out of this method.
        Location location = null;
        String latitude = value("privacy_lat");
        String longitude = value("privacy_lng");
        if (latitude != null && longitude != null) {
            location = new Location("config");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
        }
        return new PrivacyInfo(location, flag("privacy_wifi", false), flag("privacy_android_id", false),
                flag("privacy_app_list", false));
    }
}
