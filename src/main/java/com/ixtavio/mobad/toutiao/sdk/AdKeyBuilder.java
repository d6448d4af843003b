/*
 * Builds report fields for the third-party ad SDK and sends crash reports. buildThirdPartyParams
 * combines the app id from setAppId with the SDK version from a shared TTAdManagerWrapper.
 * reportException turns a throwable into cause and stack-trace fields and hands them, plus extra
 * fields, to the listener's reportCommon on a pool thread.
 */
package com.ixtavio.mobad.toutiao.sdk;

import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.threadpool.ThreadPoolTool;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告统计字段 构建类
 */

public class AdKeyBuilder {
    /**
     * Created once when the class loads, from TTAdSdk.getAdManager at that time.
     */
    private final static TTAdManagerWrapper wrapper = AdInitChecker.getAdManagerWrapper();
    /**
     * Stays empty until setAppId runs, so earlier params carry an empty third_appId.
     */
    private static String appId = "";

    /**
     * 构建第三方SDK相关统计字段
     */
    public static Map<String, String> buildThirdPartyParams(String posId, String codeId) {
        Map<String, String> params = new HashMap<>();
        params.put("third_appId", appId);
        params.put("source_posId", posId);
        params.put("third_posId", codeId);
        params.put("third_sdk_source", "tt");
        params.put("third_sdk_ver", wrapper.getSdkVersion());
        return params;
    }

    /**
     * 设置APPId
     */
    public static void setAppId(String appId) {
        AdKeyBuilder.appId = appId;
    }

    /**
     * 检查异常并发送检测信息
     *
     * @param throwable 异常信息
     * @param adConfig  广告配置实体
     */
    public static void reportException(final Throwable throwable, final AdListener adConfig, final Map<String , String> extra) {
        Logger.debug("ExceptionUtils", throwable);
        // Without both a throwable and a listener, only the debug log happens.
        if (throwable != null && adConfig != null) {
            ThreadPoolTool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = buildCrashInfo(throwable);
                        if (params != null && !params.isEmpty()) {
                            if (extra != null && !extra.isEmpty()) {
                                // Extra entries are added after the crash fields, so an extra key
                                // named crash_cause or crash_stacktrace replaces them.
                                params.putAll(extra);
                            }
                            adConfig.reportCommon(params);
                        }
                    } catch (Exception e) {
                        // Failures while building or sending are only logged and never reach the
                        // caller's thread.
                        Logger.debug("ExceptionUtils", e);
                    }
                }
            });
        }
    }

    /**
     * 构建异常根源和堆栈信息
     */
    private static Map<String, String> buildCrashInfo(Throwable throwable) {
        // 构建异常根源和堆栈信息，长度限制1000字符
        if (throwable != null) {
            Map<String, String> params = new HashMap<>();
            String crashCause = throwable.toString();
            params.put("crash_cause", crashCause);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String crashStackTrace = sw.toString();
            if (!TextUtils.isEmpty(crashStackTrace) && !crashStackTrace.isEmpty()) {
                // Example: a 2500-character trace keeps characters 0 to 999, while a 600-character
                // trace is kept whole.
                params.put("crash_stacktrace", crashStackTrace.substring(0, Math.min(1000, crashStackTrace.length())));
            }
            return params;
        } else {
            return null;
        }
    }
}
