/*
 * Holds process-wide ad user data as JSON text for the ad SDK. init stores an AdListener, and when
 * its isClosed is true it records two event values into userData and copies the listener's keys
 * into ritSet. getData later reads the stored listener and ritSet to build a second JSON list on
 * each call. clear drops the listener and keys but leaves userData as last built.
 */
package com.ixtavio.mobad.toutiao.data;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.ad.callback2.EventInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataProvider {
    /**
     * Double-checked locking: volatile makes the fully constructed object visible to threads that
     * skip the synchronized block.
     */
    private static volatile UserDataProvider instance;
    private final Set<String> ritSet = new HashSet<>();
    private volatile String userData = "";
    private AdListener adConfig;

    private UserDataProvider() {}

    public static UserDataProvider getInstance() {
        if (instance == null) {
            synchronized (UserDataProvider.class) {
                if (instance == null) {
                    instance = new UserDataProvider();
                }
            }
        }
        return instance;
    }

    public void init(AdListener adConfig) {
        this.adConfig = adConfig;
        // With a null listener or isClosed false, userData and ritSet stay untouched, though
        // adConfig is still replaced.
        if (adConfig != null && adConfig.isClosed()) {
            EventInfo eventInfo = adConfig.getEventInfo();
            if (eventInfo != null) {
                initUserData(eventInfo.posId,eventInfo.reqId);
            }
            Set<String> rits = adConfig.getKeys();
            if (rits != null && !rits.isEmpty()) {
                ritSet.addAll(rits);
            }
        }
    }

    /**
     * Produces a two-entry JSON array with posId under the name fast_app_name and reqId under
     * fast_package_name; if building fails, userData keeps its previous value, which starts as the
     * empty string.
     */
    public void initUserData(String posId,String reqId) {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "fast_app_name");
            jsonObject.put("value", posId);
            dataArray.put(jsonObject);

            JSONObject appNameJson = new JSONObject();
            appNameJson.put("name", "fast_package_name");
            appNameJson.put("value", reqId);
            dataArray.put(appNameJson);

            userData = dataArray.toString();
            Logger.debug("TTDataUtils", "initUserData() mUserData=", userData);
        } catch (Exception e) {
            Logger.warn("TTDataUtils", "initUserData() fail", e);
        }
    }

    public void clear() {
        ritSet.clear();
        adConfig = null;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * Example: isClosed true, ritSet holding a and b, and reporting disabled give
     * [{"name":"csj_rit_list","value":"[a, b]"},{"name":"personal_ads_type","value":"0"}], with
     * set order unspecified.
     */
    public String getData() {
        JSONArray dataArray = new JSONArray();
        if (adConfig != null) {
            if (adConfig.isClosed()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "csj_rit_list");
                    jsonObject.put("value", Arrays.toString(ritSet.toArray()));
                    dataArray.put(jsonObject);
                } catch (Exception e) {
                    Logger.warn("TTDataUtils", "getData() fail", e);
                }
            }
        }

        if (adConfig != null) {
            if (!adConfig.isReportEnabled()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "personal_ads_type");
                    jsonObject.put("value", "0");
                    dataArray.put(jsonObject);
                } catch (Exception e) {
                    Logger.warn("TTDataUtils", "getData() fail", e);
                }
            }
        }

        // A null listener, or isClosed false with reporting enabled, leaves the array empty, so
        // the empty string is returned rather than "[]".
        String data = "";
        if (dataArray.length() > 0) {
            data = dataArray.toString();
        }
        Logger.debug("TTDataUtils", "getData() data=", data);
        return data;
    }
}
