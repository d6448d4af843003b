/*
 * Checks KsSdkWrapper's static entry points against KsAdSDK: init, the personal-recommend switch,
 * and a loader that forwards each ad kind's request and hands the SDK's answer straight back to
 * the caller's listener. A false or error answer from the SDK passes through without a report. A
 * throw inside the SDK instead becomes a false return, or a call that does not throw to the test,
 * plus one reportCommon map carrying crash_cause and the position params. Reports are awaited by
 * polling, so the tests do not depend on them arriving before the call returns.
 */
package com.ixtavio.mobad.mobks.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.ixtavio.mobad.testing.Recorder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KsSdkWrapperTest {

    @Test
    public void initAnswersWhatTheSdkAnswersAndSwitchReachesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        AdListener listener = recorder.as(AdListener.class);
        Map<String, String> extras = Collections.singletonMap("third_posId", "ks-pos");

        // A valid app id makes init answer true. An empty one makes it answer false, and that
        // false is not reported, as the empty reportCommon list shows.
        assertTrue(KsSdkWrapper.initSdk(context, new SdkConfig.Builder().appId("ks-app").build(), listener, extras));
        assertFalse(KsSdkWrapper.initSdk(context, new SdkConfig.Builder().appId("").build(), listener, extras));
        assertTrue(recorder.named("reportCommon").isEmpty());

        // no context: the SDK throws, the wrapper answers false and reports it
        assertFalse(KsSdkWrapper.initSdk(null, new SdkConfig.Builder().appId("ks-app").build(), listener, extras));
        // awaitReport also asserts exactly one report, so neither of the earlier inits added one.
        Map<String, String> report = awaitReport(recorder);
        assertTrue(report.get("crash_cause").startsWith(IllegalArgumentException.class.getName()));
        // The extras map given to initSdk is merged into the crash report.
        assertEquals("ks-pos", report.get("third_posId"));

        // The switch reaches the SDK directly: KsAdSDK.isPersonalRecommend follows each call.
        KsSdkWrapper.setPersonalRecommend(false, listener, extras);
        assertFalse(KsAdSDK.isPersonalRecommend());
        KsSdkWrapper.setPersonalRecommend(true, listener, extras);
        assertTrue(KsAdSDK.isPersonalRecommend());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loaderHandsEachKindsRequestToTheSdkAndItsAnswerBack() throws Exception {
        Recorder reports = new Recorder();
        AdListener listener = reports.as(AdListener.class);
        // The extras may be null here; this test checks only the loader's own params.
        KsSdkWrapper.initSdk(RuntimeEnvironment.getApplication(),
                new SdkConfig.Builder().appId("ks-app").build(), listener, null);
        // The params built from "src-7" and "123" travel with the loader and reappear in its crash
        // report.
        KsAdLoader loader = KsSdkWrapper.createLoader(listener, KsStatUtils.buildParams("src-7", "123"));
        KsScene two = new KsScene.Builder(123L).adNum(2).build();

        Recorder feed = new Recorder();
        loader.loadFeedAd(two, feed.as(KsLoadManager.FeedAdListener.class));
        // The callbacks arrive before the load call returns, so they can be read at once. adNum(2)
        // yields two ads, each keeping the scene's position id 123.
        List<KsFeedAd> feedAds = (List<KsFeedAd>) feed.named("onFeedAdLoad").get(0).args[0];
        assertEquals(2, feedAds.size());
        assertEquals(123L, feedAds.get(1).getPosId());

        Recorder others = new Recorder();
        loader.loadFullScreenVideoAd(two, others.as(KsLoadManager.FullScreenVideoAdListener.class));
        loader.loadInterstitialAd(two, others.as(KsLoadManager.InterstitialAdListener.class));
        loader.loadNativeAd(two, others.as(KsLoadManager.NativeAdListener.class));
        loader.loadRewardVideoAd(two, others.as(KsLoadManager.RewardVideoAdListener.class));
        // Splash hands back a single ad rather than a list, and that ad carries the position id.
        loader.loadSplashScreenAd(two, others.as(KsLoadManager.SplashScreenAdListener.class));
        assertEquals(2, ((List<?>) others.named("onFullScreenVideoAdLoad").get(0).args[0]).size());
        assertEquals(2, ((List<?>) others.named("onInterstitialAdLoad").get(0).args[0]).size());
        assertEquals(2, ((List<?>) others.named("onNativeAdLoad").get(0).args[0]).size());
        assertEquals(2, ((List<?>) others.named("onRewardVideoAdLoad").get(0).args[0]).size());
        assertEquals(123L, ((KsSplashScreenAd) others.named("onSplashScreenAdLoad").get(0).args[0]).getPosId());

        // a scene without a position id: the SDK's error reaches the listener, nothing is reported
        Recorder refused = new Recorder();
        // With position id 0, the SDK's onError reaches the listener once and no report is made;
        // the single report asserted later confirms this.
        loader.loadRewardVideoAd(new KsScene.Builder(0L).build(), refused.as(KsLoadManager.RewardVideoAdListener.class));
        assertEquals(1, refused.named("onError").size());
        assertTrue(refused.named("onRewardVideoAdLoad").isEmpty());

        // no scene: the SDK throws, the loader reports it with its report params
        loader.loadNativeAd(null, refused.as(KsLoadManager.NativeAdListener.class));
        // The NullPointerException comes from the null scene, and the report holds the loader's
        // source, position and SDK-source fields.
        Map<String, String> report = awaitReport(reports);
        assertTrue(report.get("crash_cause").startsWith(NullPointerException.class.getName()));
        assertEquals("src-7", report.get("source_posId"));
        assertEquals("123", report.get("third_posId"));
        assertEquals("ks", report.get("third_sdk_source"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> awaitReport(Recorder recorder) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (recorder.named("reportCommon").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(1, recorder.named("reportCommon").size());
        return (Map<String, String>) recorder.named("reportCommon").get(0).args[0];
    }
}
