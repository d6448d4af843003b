/*
 * Builds tracking parameter maps for this Kuaishou adapter and turns caught exceptions into
 * asynchronous reports. reportException logs every throwable. When both throwable and listener are
 * present, it queues a task on the shared executor. That task builds a crash-cause and stack-trace
 * map, merges the caller's extras into it and passes it to the listener's reportCommon. appId is
 * shared static state read by buildParams.
 */
package com.ixtavio.mobad.mobks.wrapper;

import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.threadpool.ThreadPoolTool;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class KsStatUtils {
    /**
     * buildParams reads this at call time, so setAppId must run first or the maps carry an empty
     * app id.
     */
    private static String appId = "";

    // 数据构建
    public static Map<String, String> buildParams(String sourcePosId, String thirdPosId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("third_appId", appId);
        params.put("source_posId", sourcePosId);
        params.put("third_posId", thirdPosId);
        params.put("third_sdk_source", "ks");
        params.put("third_sdk_ver", KsSdkWrapper.getSdkVersion());
        return params;
    }

    public static void setAppId(String id) {
        appId = id;
    }

	public static void reportException(final Throwable throwable, final AdListener listener,
	                                   final Map<String, String> extraParams) {
		Logger.error("ks_ExceptionUtils", throwable);
		if (throwable == null || listener == null) {
			return;
		}
		executeReport(throwable, listener, extraParams);
	}

	private static void executeReport(final Throwable throwable, final AdListener listener,
	                               final Map<String, String> extraParams) {
		ThreadPoolTool.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 在后台线程中构建异常信息并回调
					Map<String, String> data = buildExceptionInfo(throwable);
					if (data != null && !data.isEmpty()) {
						if (extraParams != null && !extraParams.isEmpty()) {
							// putAll runs after the crash fields are added, so an extra entry
							// named crash_cause or crash_stacktrace replaces the built value. The
							// extras map is read when the task runs, not when reportException was
							// called.
							data.putAll(extraParams);
						}
						listener.reportCommon(data);
					}
				} catch (Exception e) {
					// Failures inside the task are only logged here; the listener receives no
					// report for them.
					Logger.error("ks_ExceptionUtils", e);
				}
			}
		});
	}

    /**
     * 构建崩溃原因及堆栈信息，堆栈最多截取前1000个字符
     */
    private static Map<String, String> buildExceptionInfo(Throwable e) {
        if (e == null) {
            return null;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("crash_cause", e.toString());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stackTrace = sw.toString();
        if (!TextUtils.isEmpty(stackTrace) && !stackTrace.isEmpty()) {
            int maxLength = 1000;
            // For a 2500-character trace, length is min(1000, 2500) = 1000 and only the first 1000
            // characters are kept; a 300-character trace is kept whole.
            int length = Math.min(maxLength, stackTrace.length());
            data.put("crash_stacktrace", stackTrace.substring(0, length));
        }
        return data;
    }
}
