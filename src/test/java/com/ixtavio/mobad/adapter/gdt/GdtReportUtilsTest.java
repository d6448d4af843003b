/*
 * Covers the GDT report helpers. buildReportParams combines the app id set through the static
 * setAppId with the SDK and GDT position ids and a gdt source tag. reportException hands a crash
 * report to the listener's reportCommon asynchronously, which the test waits out by polling.
 */
package com.ixtavio.mobad.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GdtReportUtilsTest {

    @Test
    public void buildReportParamsCarriesTheAppIdAndBothPositions() {
        // The app id is static state, so it stays in place for later calls and other tests.
        GdtReportUtils.setAppId("app-9");
        Map<String, String> params = GdtReportUtils.buildReportParams("sdk-pos", "gdt-pos");
        assertEquals("app-9", params.get("third_appId"));
        assertEquals("sdk-pos", params.get("source_posId"));
        assertEquals("gdt-pos", params.get("third_posId"));
        assertEquals("gdt", params.get("third_sdk_source"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportExceptionDeliversCauseCutStackAndExtras() throws Exception {
        Recorder recorder = new Recorder();
        Throwable deep = deepThrowable(200);
        GdtReportUtils.reportException(deep, recorder.as(AdListener.class),
                Collections.singletonMap("third_posId", "gdt-pos"));
        // A null throwable must produce no report, so the single reportCommon call asserted below
        // comes from the first throwable.
        GdtReportUtils.reportException(null, recorder.as(AdListener.class), null);

        // Poll for up to five seconds because the report arrives asynchronously.
        long deadline = System.currentTimeMillis() + 5000;
        while (recorder.named("reportCommon").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(1, recorder.named("reportCommon").size());
        Map<String, String> report = (Map<String, String>) recorder.named("reportCommon").get(0).args[0];
        assertEquals(deep.toString(), report.get("crash_cause"));
        // 200 recursive frames make the trace longer than 1000 characters, so this checks that it
        // is cut to exactly 1000 and still starts with the throwable's own toString line.
        assertEquals(1000, report.get("crash_stacktrace").length());
        assertTrue(report.get("crash_stacktrace").startsWith(deep.toString()));
        assertEquals("gdt-pos", report.get("third_posId"));
    }

    private static Throwable deepThrowable(int depth) {
        if (depth == 0) {
            return new IllegalStateException("load failed");
        }
        return deepThrowable(depth - 1);
    }
}
