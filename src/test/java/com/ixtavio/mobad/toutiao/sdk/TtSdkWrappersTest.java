/*
 * Runs AdKeyBuilder and AdInitChecker against TTAdSdk. Params are built from a static app id and
 * two position ids. Init and start succeed and leave the SDK ready. A start that throws inside the
 * SDK is caught, reported through reportCommon with those params, and leaves isSdkReady false.
 */
package com.ixtavio.mobad.toutiao.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TtSdkWrappersTest {

    @Test
    @SuppressWarnings("unchecked")
    public void startsTheSdkAndReportsAThrowWithTheThirdPartyParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder reporter = new Recorder();
        AdListener report = reporter.as(AdListener.class);
        AdKeyBuilder.setAppId("tt-app");
        // The first argument becomes source_posId and the second becomes third_posId.
        Map<String, String> params = AdKeyBuilder.buildThirdPartyParams("slot-1", "code-9");
        assertEquals("tt-app", params.get("third_appId"));
        assertEquals("code-9", params.get("third_posId"));
        assertFalse(params.get("third_sdk_ver").isEmpty());

        assertTrue(AdInitChecker.initSdk(app, new TTAdConfig.Builder().appId("tt-app").build(), report, params));
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] started = new boolean[1];
        AdInitChecker.startSdk(new TTAdSdk.Callback() {
            @Override public void success() { started[0] = true; }
            @Override public void fail(int code, String msg) { }
        }, report, params);
        // Checked right after startSdk, so the success callback has run before startSdk returns.
        assertTrue(started[0]);
        assertTrue(AdInitChecker.isSdkReady(report, params));

        // A start without a callback throws inside the SDK: reported, not thrown.
        AdInitChecker.initSdk(app, new TTAdConfig.Builder().build(), report, params);
        // The SDK was just re-initialised with a config that has no app id.
        AdInitChecker.startSdk(null, report, params);
        // Polls for up to 5 s, since the report may arrive after startSdk returns.
        long deadline = System.currentTimeMillis() + 5000;
        while (reporter.named("reportCommon").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Map<String, String> crash = (Map<String, String>) reporter.named("reportCommon").get(0).args[0];
        assertTrue(crash.get("crash_cause").startsWith("java.lang.NullPointerException"));
        assertEquals("slot-1", crash.get("source_posId"));
        assertEquals("tt", crash.get("third_sdk_source"));
        // After the failed start, the SDK no longer counts as ready.
        assertFalse(AdInitChecker.isSdkReady(report, params));
    }
}
