/*
 * Exercises TtBannerAd end to end under Robolectric. Each ad is built on a freshly started TTAdSdk
 * and put into the activity; it loads, reports its price against the threshold, shows with no show
 * call, and is clicked and closed through its own views. The small case passes no BannerParams.
 * The big case sets width, height and an image mode, renders a feed template with compliance
 * links, and needs Views.await because one looper drain does not finish its load. Recorders
 * capture both the report side and the app's AdBaseCallback.
 */
package com.ixtavio.mobad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.mobad.testing.Views;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TtBannerAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder reporter = new Recorder();
    private final Recorder listener = new Recorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearSettings() {
        // System properties are JVM-wide, so both settings must be cleared before the next test.
        System.clearProperty("standin.tt.price");
        System.clearProperty("standin.tt.imagemode");
    }

    private TtBannerAd create(String codeId, BannerParams params) {
        // Init and start run on every create, so the ad native wrapper is always built from a
        // started SDK.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("tt-app").build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override public void success() { }
            @Override public void fail(int code, String msg) { }
        });
        AdListener report = reporter.as(AdListener.class);
        TtBannerAd ad = new TtBannerAd(activity, "slot-3", codeId,
                AdInitChecker.getAdManagerWrapper().createAdNative(app, report, AdKeyBuilder.buildThirdPartyParams("slot-3", codeId)),
                true, params, listener.as(AdBaseCallback.class), ComplianceReporter::new, new ImageLoader(app), new TemplateParams(), report);
        // Attaching the view to the activity lets the tests find and click its views.
        activity.setContentView(ad.getView());
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void smallBannerReportsTheNewAdsPriceThenShowsClicksAndCloses() {
        System.setProperty("standin.tt.price", "70");
        reporter.answers.put("getBidThreshold", 60L);
        TtBannerAd ad = create("code-small", null);
        assertTrue(ad.load("req-1"));
        idle();
        Recorder.Call loaded = reporter.named("onLoadSuccess").get(0);
        assertEquals(70, loaded.args[3]);
        // A price of 70 over a threshold of 60 gives Y60, and the loaded price 70 is reported.
        assertEquals("Y60", ((Map<String, String>) loaded.args[4]).get("isBiddingSucWithThreshold"));
        // The banner reports onShow after load, with no explicit show call.
        assertEquals(1, reporter.named("onShow").size());

        View banner = ad.getView();
        Views.withText(banner, "express code-small").performClick();
        idle();
        // The click report's third argument is "download".
        assertEquals("download", reporter.named("onClick").get(0).args[2]);
        Views.withText(banner, "×").performClick();
        idle();
        assertEquals(1, reporter.named("onClose").size());
        // Closing removes every child from the banner container.
        assertEquals(0, ((ViewGroup) banner).getChildCount());
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));

        TtBannerAd noAd = create("", null);
        noAd.load("req-2");
        idle();
        // An empty code id gets no ad: the reporter sees 20001 and the listener sees 11003.
        assertEquals(20001, reporter.named("onLoadError").get(0).args[2]);
        assertEquals(11003, listener.named("onLoadFailed").get(0).args[0]);
        noAd.destroy();
        idle();
        // After destroy and a drain, the state reads 5.
        assertEquals(5, noAd.getState());
    }

    @Test
    public void bigBannerRendersTheFeedAdTemplateOpensComplianceAndCloses() throws Exception {
        System.setProperty("standin.tt.price", "90");
        // The image mode is handed over as a system property, the same way as the price.
        System.setProperty("standin.tt.imagemode", String.valueOf(TTAdConstant.IMAGE_MODE_GROUP_IMG));
        BannerParams params = new BannerParams();
        // Non-null params with a width and height lead to the template path checked below.
        params.width = 410;
        params.height = 140;
        TtBannerAd ad = create("code-big", params);
        ad.load("req-3");
        // A single idle is not enough here; await drains the looper repeatedly until onLoaded
        // arrives.
        Views.await(() -> !listener.named("onLoaded").isEmpty());
        // The template view sits two levels under the banner view, at index 0 each time, and its
        // tag is 2046.
        View template = ((ViewGroup) ((ViewGroup) ad.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(2046, template.getTag());
        assertEquals(90, ad.getPrice());
        idle();
        assertEquals(1, reporter.named("onShow").size());

        Views.withText(template, "权限").performClick();
        // The 权限 label starts an activity whose data is a data:text/plain URI.
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertTrue(permissions.getDataString().startsWith("data:text/plain"));
        Views.withText(template, "隐私").performClick();
        // The 隐私 label starts another activity whose data string ends with the code id.
        assertEquals("https://standin.invalid/privacy/code-big", shadowOf(app).getNextStartedActivity().getDataString());

        template.performClick();
        idle();
        assertEquals(1, reporter.named("onClick").size());
        ((View) Views.withText(template, "×").getParent()).performClick();
        // The parent of the close text was clicked first, then the text itself. The listener list
        // below holds exactly one onClose across both clicks.
        Views.withText(template, "×").performClick();
        idle();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));

        reporter.answers.put("isVipEnabled", true);
        // With isVipEnabled answering true, a new big banner's load ends in onLoadFailed and an
        // event_vip_exercise report tagged tt.
        create("code-big", params).load("req-4");
        Views.await(() -> !listener.named("onLoadFailed").isEmpty());
        assertEquals("event_vip_exercise", reporter.named("reportMap").get(0).args[0]);
        assertEquals("tt", ((Map<String, String>) reporter.named("reportMap").get(0).args[1]).get("adSource"));
    }

    private static List<String> names(Recorder recorder) {
        List<String> names = new ArrayList<>();
        for (Recorder.Call call : recorder.calls) {
            names.add(call.name);
        }
        return names;
    }
}
