/*
 * Covers KsStatUtils. buildParams puts into one map the app id set earlier through setAppId, both
 * position ids, the source tag ks and the SDK version. reportException sends a cause, a cut stack
 * trace and those extras through the listener's reportCommon.
 */
package com.ixtavio.mobad.mobks.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.testing.Recorder;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KsStatUtilsTest {

    @Test
    public void buildParamsCarriesAppIdBothPositionsSourceAndVersion() {
        // The app id is static state that every later buildParams call reads.
        KsStatUtils.setAppId("ks-app");
        Map<String, String> params = KsStatUtils.buildParams("src-1", "555");
        assertEquals("ks-app", params.get("third_appId"));
        assertEquals("src-1", params.get("source_posId"));
        assertEquals("555", params.get("third_posId"));
        assertEquals("ks", params.get("third_sdk_source"));
        assertEquals(KsAdSDK.getSDKVersion(), params.get("third_sdk_ver"));
    }

    @Test
    public void reportExceptionDeliversCauseCutStackAndExtras() throws Exception {
        Recorder recorder = new Recorder();
        AdListener listener = recorder.as(AdListener.class);
        Throwable deep = deepThrowable(200);
        // Neither a null throwable nor a null listener yields a report: awaitReport finds only the
        // one from the third call.
        KsStatUtils.reportException(null, listener, null);
        KsStatUtils.reportException(deep, null, null);
        KsStatUtils.reportException(deep, listener, KsStatUtils.buildParams("src-2", "777"));

        Map<String, String> report = KsSdkWrapperTest.awaitReport(recorder);
        assertEquals(deep.toString(), report.get("crash_cause"));
        // 200 nested frames make the full trace far longer than 1000 characters, so this checks
        // that it is cut to exactly 1000 and still begins with the cause line.
        assertEquals(1000, report.get("crash_stacktrace").length());
        assertTrue(report.get("crash_stacktrace").startsWith(deep.toString()));
        assertEquals("777", report.get("third_posId"));
        assertEquals("ks", report.get("third_sdk_source"));
    }

    /**
     * The exception is created at the deepest call, so its stack trace holds over 200
     * deepThrowable frames.
     */
    private static Throwable deepThrowable(int depth) {
        if (depth == 0) {
            return new IllegalStateException("load failed");
        }
        return deepThrowable(depth - 1);
    }
}
