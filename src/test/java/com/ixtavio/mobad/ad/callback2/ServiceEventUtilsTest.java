/*
 * Checks that reportAdShow sends one reportMap call per invocation, named event_ad_show, with the
 * position id under adposId and newPosId and the request id under sdkReqId and reqId. Null ids are
 * sent as empty strings rather than left out.
 */
package com.ixtavio.mobad.ad.callback2;

import static org.junit.Assert.assertEquals;

import com.ixtavio.mobad.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceEventUtilsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void reportAdShowSendsTheIdsAndBlanksNulls() {
        Recorder recorder = new Recorder();
        AdListener listener = recorder.as(AdListener.class);
        ServiceEventUtils.reportAdShow(listener, "pos-1", "req-1");
        // With both ids null the second reportMap call must still happen, and its id keys must be
        // present and empty.
        ServiceEventUtils.reportAdShow(listener, null, null);

        assertEquals(2, recorder.named("reportMap").size());
        Recorder.Call first = recorder.named("reportMap").get(0);
        assertEquals("event_ad_show", first.args[0]);
        Map<String, String> ids = (Map<String, String>) first.args[1];
        assertEquals("pos-1", ids.get("adposId"));
        assertEquals("pos-1", ids.get("newPosId"));
        assertEquals("req-1", ids.get("sdkReqId"));
        assertEquals("req-1", ids.get("reqId"));
        Map<String, String> blanks = (Map<String, String>) recorder.named("reportMap").get(1).args[1];
        assertEquals("", blanks.get("adposId"));
        assertEquals("", blanks.get("reqId"));
    }
}
