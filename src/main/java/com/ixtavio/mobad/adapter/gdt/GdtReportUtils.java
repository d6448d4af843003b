/*
 * Builds tag maps for reports, and sends caught SDK exceptions to an AdListener's reportCommon.
 * reportException logs the throwable at once, then on a pool thread builds crash fields (cause
 * plus a trimmed stack trace), merges extraParams over them and reports. The static app id set by
 * setAppId is shared state read by buildReportParams, so maps built before setAppId keep the
 * earlier value.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.threadpool.ThreadPoolTool;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GdtReportUtils {
    /**
     * buildReportParams copies whatever value this holds at the moment it is called.
     */
    private static String thirdAppId = "";

    /**
     * 构建上报参数
     * @param sourceId  SDK对应的广告位
     * @param thirdId 三方自己的广告位
     */

    public static Map<String, String> buildReportParams(String sourceId,String thirdId) {
        // A new map on each call, so a caller may add keys without affecting any other map.
        Map<String, String> map = new HashMap<>();
        map.put("third_appId",thirdAppId);
        map.put("source_posId",sourceId);
        map.put("third_posId",thirdId);
        map.put("third_sdk_source","gdt");
        map.put("third_sdk_ver", "");//版本号留空
        return map;
    }

    public static void setAppId(String appId) {
        thirdAppId = appId;
    }

    /**
     * 异常错误上报.
     */
    public static void reportException(final Throwable throwable, final AdListener errorCallback
            , final Map<String, String> extraParams) {
        Logger.error("ExceptionUtils", throwable);
        // If either argument is null, only the log line above happens and nothing is reported.
        if (throwable != null && errorCallback != null) {
            // Reporting runs on a pool thread, so the calling wrapper method returns right after
            // logging.
            ThreadPoolTool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map map = buildCrashParams(throwable);
                        if (map != null && !map.isEmpty()) {
                            if (extraParams != null && !extraParams.isEmpty()) {
                                // This runs after the crash fields are set, so a key in
                                // extraParams named crash_cause or crash_stacktrace replaces the
                                // crash value.
                                map.putAll(extraParams);
                            }
                            errorCallback.reportCommon(map);
                        }
                    } catch (Exception e) {
                        // Any failure while building the map or inside reportCommon is only logged
                        // and never escapes the pool thread.
                        Logger.error("ExceptionUtils", e);
                    }
                }
            });
        }

    }

    private static Map<String, String> buildCrashParams(Throwable throwable) {
        if (throwable != null) {
            Map<String, String> map = new HashMap<>();
            map.put("crash_cause", throwable.toString());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String stackTrace = sw.toString();
            // A 2500-character trace keeps characters 0 to 999, while a 300-character trace is
            // kept whole.
            if (!TextUtils.isEmpty(stackTrace) && !stackTrace.isEmpty()) {
                //堆栈最多保留前1000个字符
                map.put("crash_stacktrace", stackTrace.substring(0, Math.min(1000, stackTrace.length())));
            }
            return map;
        }
        return null;
    }
}
