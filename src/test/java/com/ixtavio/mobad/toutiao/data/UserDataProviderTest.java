/*
 * Checks what the UserDataProvider singleton builds from the AdListener handed to init. With a
 * closed config and reports off, it gives user data naming the app and package, and data listing
 * the keys with a personal_ads_type of "0". With reports on, it gives empty data.
 */
package com.ixtavio.mobad.toutiao.data;

import static org.junit.Assert.assertEquals;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.ad.callback2.EventInfo;
import com.ixtavio.mobad.testing.Recorder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    @After
    public void clear() {
        // The provider is a shared singleton, so init state from one test would otherwise leak
        // into the next.
        UserDataProvider.getInstance().clear();
    }

    @Test
    public void closedConfigGivesUserDataAndRitList() throws Exception {
        Recorder recorder = new Recorder();
        EventInfo info = new EventInfo();
        // posId feeds fast_app_name and reqId feeds fast_package_name, as the assertions below
        // show.
        info.posId = "Quick Game";
        info.reqId = "com.example.quick";
        recorder.answers.put("isClosed", true);
        recorder.answers.put("isReportEnabled", false);
        recorder.answers.put("getEventInfo", info);
        // The keys from getKeys become the csj_rit_list value; the test checks only that both are
        // contained, not their order.
        recorder.answers.put("getKeys", new LinkedHashSet<>(Arrays.asList("rit-1", "rit-2")));
        UserDataProvider provider = UserDataProvider.getInstance();
        provider.init(recorder.as(AdListener.class));

        JSONArray user = new JSONArray(provider.getUserData());
        assertEquals("fast_app_name", user.getJSONObject(0).getString("name"));
        assertEquals("Quick Game", user.getJSONObject(0).getString("value"));
        assertEquals("fast_package_name", user.getJSONObject(1).getString("name"));
        assertEquals("com.example.quick", user.getJSONObject(1).getString("value"));

        JSONArray data = new JSONArray(provider.getData());
        assertEquals("csj_rit_list", data.getJSONObject(0).getString("name"));
        String rits = data.getJSONObject(0).getString("value");
        assertEquals(true, rits.contains("rit-1") && rits.contains("rit-2"));
        assertEquals("personal_ads_type", data.getJSONObject(1).getString("name"));
        assertEquals("0", data.getJSONObject(1).getString("value"));
    }

    @Test
    public void openConfigWithReportsEnabledGivesNoData() {
        Recorder recorder = new Recorder();
        recorder.answers.put("isReportEnabled", true);
        UserDataProvider.getInstance().init(recorder.as(AdListener.class));
        // isClosed has no answer here, so the Recorder returns false, and with reports enabled
        // getData gives an empty string.
        assertEquals("", UserDataProvider.getInstance().getData());
    }
}
