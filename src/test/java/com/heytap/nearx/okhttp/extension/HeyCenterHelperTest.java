/*
 * Builds network centers from configs through the helper and checks what each config wires in. A
 * minimal config gives the core services and the user agent, with no DNS, statistics or retry
 * components. A full config ties each cloud-config logic to one CloudConfig for the product id and
 * ends with a single, new trace interceptor. It also routes call results to the DNS component.
 * Background work goes to a given pool, which the tests shut down and await so its tasks finish
 * before the asserts. A null config answers null, and a config without a context throws.
 */
package com.heytap.nearx.okhttp.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.heytap.common.HeyLogger;
import com.heytap.common.LogLevel;
import com.heytap.common.iinterface.ConfigProvider;
import com.heytap.common.iinterface.DetectListener;
import com.heytap.common.iinterface.DnsInterceptorHolder;
import com.heytap.common.iinterface.IRequestHandler;
import com.heytap.common.iinterface.NetworkPrefsHolder;
import com.heytap.common.iinterface.UnexpectedCallbackRegistrar;
import com.heytap.common.iinterface.UrlParser;
import com.heytap.common.iinterface.UserAgentRegistrar;
import com.heytap.common.impl.NetworkConfigStore;
import com.heytap.httpdns.HttpDnsInterceptor;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.nearx.http.detector.NetworkDetectorManager;
import com.heytap.nearx.okhttp.TraceSettingCache;
import com.heytap.nearx.okhttp.extension.connection.ConnectionLogicCache;
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbLogicCache;
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleConfigLogic;
import com.heytap.nearx.okhttp.extension.quicconfig.QuicConfigLogicCache;
import com.heytap.nearx.okhttp.extension.request.OKHttpRequestHandler;
import com.heytap.nearx.okhttp.extension.retry.RetryLogic;
import com.heytap.nearx.okhttp.extension.timeouts.TimeoutsLogicCache;
import com.heytap.nearx.okhttp.extension.tlsreuse.TlsConfigCache;
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogic;
import com.heytap.nearx.okhttp.trace.AppTraceInterceptor;
import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.internal.Version;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.nearx.taphttp.statitics.HttpStatHelper;
import com.heytap.nearx.taphttp.statitics.TrackException;
import com.heytap.nearx.tangramconfig.CloudConfig;
import com.heytap.trace.TraceAdapter;
import com.ixtavio.mobad.testing.Recorder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeyCenterHelperTest {
    /**
     * The Robolectric application serves as the context for every config.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One thread, so background tasks run one at a time in the order submitted.
     * awaitBackgroundWork shuts the pool down, so each test can await it only once.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * shutdown lets queued tasks finish but takes no new ones. The assert fails the test if they
     * take longer than 10 s.
     */
    private void awaitBackgroundWork() throws InterruptedException {
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void minimalConfigGivesTheCoreServicesAndTheUserAgent() throws InterruptedException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Builds with an app id and the test's pool, and nothing else.
        HeyCenter heyCenter = HeyCenterHelper.INSTANCE.build(builder,
                new HeyConfig.Builder(app).appId("app1").threadPool(pool).build());
        awaitBackgroundWork();

        assertNotNull(heyCenter.getLogger());
        UrlParser parser = HeyCenter.getService(UrlParser.class);
        // A URL with a scheme parses to its host and port; text without a scheme parses to null.
        assertEquals(new Pair<>("cfg.test", 8443), parser.parse("https://cfg.test:8443/v5"));
        assertNull(parser.parse("cfg.test without a scheme"));
        assertTrue(HeyCenter.getService(IRequestHandler.class) instanceof OKHttpRequestHandler);
        assertNotNull(HeyCenter.getService(ConfigProvider.class));
        // The prefs holder is the built-in store. The DNS, statistics and retry components stay
        // null when their configs are not given.
        assertTrue(heyCenter.getComponent(NetworkPrefsHolder.class) instanceof NetworkConfigStore);
        assertNull(heyCenter.getComponent(DnsInterceptorHolder.class));
        assertNull(heyCenter.getComponent(HttpStatHelper.class));
        assertNull(heyCenter.getComponent(RetryLogic.class));
        // With no trace config, no interceptor is added to the builder.
        assertTrue(builder.interceptors().isEmpty());
        // With no default agent set, the center's agent is the library's own, which starts with
        // okhttp/.
        assertEquals(Version.userAgent(), UserAgentRegistrar.userAgent(heyCenter));
        assertTrue(Version.userAgent().startsWith("okhttp/"));

        HeyCenter second = HeyCenterHelper.INSTANCE.build(new OkHttpClient.Builder(),
                new HeyConfig.Builder(app).defUserAgent("HeyTapBrowser/9").build());
        assertEquals("HeyTapBrowser/9", UserAgentRegistrar.userAgent(second));
    }

    @Test
    public void fullConfigJoinsCloudConfigLogicsAndTheDnsComponent() throws Exception {
        Recorder detect = new Recorder();
        Recorder unexpected = new Recorder();
        // A trace interceptor is put on the builder before build, to see what build does with it.
        Interceptor earlierTrace = new AppTraceInterceptor(new HeyLogger(LogLevel.LEVEL_NONE),
                new TraceAdapter(() -> true));
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(earlierTrace);
        // Turns on every option under the cloud product id "product-full", with the test's pool
        // doing the background work.
        HeyConfig config = new HeyConfig.Builder(app)
                .appId("app2").cloudProductId("product-full").heyTapId("hey-1")
                .threadPool(pool)
                .statConfig(new HttpStatConfig(true, 30))
                .iPv6Config(new IPv6Config(true))
                .appTraceConfig(new AppTraceConfig(true))
                .httpDnsConfig(new HttpDnsConfig(true, "secret"))
                .enableNetDetect(true).enableCollector(true)
                .detectListener(detect.as(DetectListener.class))
                .unexpectedCallback(unexpected.as(UnexpectedCallbackRegistrar.IUnexpectedCallback.class))
                .build();

        HeyCenter heyCenter = HeyCenterHelper.INSTANCE.build(builder, config);
        awaitBackgroundWork();

        // After build the builder holds one trace interceptor, and it is a new one: the earlier
        // one is not kept beside it.
        assertEquals(1, builder.interceptors().size());
        assertTrue(builder.interceptors().get(0) instanceof AppTraceInterceptor);
        assertTrue(builder.interceptors().get(0) != earlierTrace);
        // The cast checks that the DNS holder is an HttpDnsInterceptor. It is null in the minimal
        // test and present here.
        HttpDnsInterceptor dns = (HttpDnsInterceptor) heyCenter.getComponent(DnsInterceptorHolder.class);
        assertNotNull(heyCenter.getComponent(HttpStatHelper.class));

        // The caches are keyed by the cloud product id. Each logic checked below must hold this
        // same CloudConfig instance, and the GSLB logic holds this center.
        CloudConfig cloudConfig = ConnectionLogicCache.INSTANCE.get("product-full").getCloudConfig();
        assertEquals("product-full", cloudConfig.getProductId());
        assertSame(config, ConnectionLogicCache.INSTANCE.get("product-full").getHeyConfig());
        assertSame(cloudConfig, TimeoutsLogicCache.INSTANCE.get("product-full").getCloudConfig());
        assertSame(cloudConfig, QuicConfigLogicCache.INSTANCE.get("product-full").getCloudConfig());
        assertSame(cloudConfig, TlsConfigCache.INSTANCE.get("product-full").getCloudConfig());
        assertSame(heyCenter, GslbLogicCache.INSTANCE.get("product-full").getHeyCenter());
        assertSame(cloudConfig, heyCenter.getComponent(RetryLogic.class).getCloudConfig());
        assertSame(cloudConfig, heyCenter.getComponent(HubbleConfigLogic.class).getCloudConfig());
        assertSame(cloudConfig, heyCenter.getComponent(WeakNetLogic.class).getCloudConfig());
        assertSame(cloudConfig, TraceSettingCache.INSTANCE.get("product-full", heyCenter.getLogger()).getCloudConfig());
        assertSame(cloudConfig, IpSwitcher.get().cloudConfigOf(heyCenter));
        // The first response header interceptor handles cloud config headers. The first request
        // header handler adds the product id header, checked here on one URL.
        assertTrue(heyCenter.getResponseHeaderInterceptors().get(0) instanceof CloudConfigHeaderInterceptor);
        assertEquals("product-full", heyCenter.getRequestHeaderHandlers().get(0)
                .requestHeaders("https://cfg.test/").get(CloudConfig.HEADER_PRODUCT_ID));
        // The order of the default config codes is part of the check.
        List<String> codes = Arrays.asList("IPv6Switcher", "AppTrace", "RetryUrl", "GSLB", "Timeouts",
                "ConnectionConfig", "QuicConfig", "NetDetect");
        assertEquals(codes, cloudConfig.defaultConfigCodes());
        // The detector manager, detect listener and unexpected callback are set only in this full
        // config.
        assertEquals("product-full", heyCenter.getComponent(NetworkDetectorManager.class).getProductId());
        assertNotNull(heyCenter.getComponent(DetectListener.class));
        assertNotNull(heyCenter.getComponent(UnexpectedCallbackRegistrar.IUnexpectedCallback.class));
        // Tracking records carry the statistics helper's app code.
        assertEquals(HttpStatHelper.APP_CODE, TrackException.INSTANCE.getAppCode());

        // a call through the built client marks its result on this center's DNS component
        MockWebServer server = new MockWebServer();
        // A 504 and then a 200: the first call is marked failed and the second succeeded.
        server.enqueue(new MockResponse().setResponseCode(504));
        server.enqueue(new MockResponse().setResponseCode(200));
        // The stub is given this center and is added to the same builder, after the trace
        // interceptor.
        OkHttpClient client = builder.addInterceptor(new SpecialConnectionStub(heyCenter)).build();
        try {
            // Each call is wrapped in the library's Request. close releases each response, leaving
            // the server free for its next answer.
            client.newCall(new Request(new okhttp3.Request.Builder().url(server.url("/a")).build(), false)).execute().close();
            client.newCall(new Request(new okhttp3.Request.Builder().url(server.url("/b")).build(), false)).execute().close();
        } finally {
            server.shutdown();
        }
        // Results are looked up by the server's host and port and come back in call order.
        List<HttpDnsInterceptor.ConnectResult> results = dns.connectResults(server.getHostName(), server.getPort());
        assertEquals(2, results.size());
        assertEquals(false, results.get(0).getSuccess());
        assertEquals(true, results.get(1).getSuccess());
        // Both calls are finished in the DNS component's trace adapter, the first with code 504.
        assertEquals(2, dns.getTraceAdapter().getFinished().size());
        assertEquals(504, dns.getTraceAdapter().getFinished().get(0).getCode());
    }

    @Test
    public void ipv6AndTraceWithoutACloudProductLeaveTheBackgroundWorkRunning() throws InterruptedException {
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // afterExecute gets the uncaught failure of a task run through execute. A task run through
        // submit keeps its failure in its Future and arrives here with null.
        ThreadPoolExecutor watched = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void afterExecute(Runnable task, Throwable failure) {
                if (failure != null) failures.add(failure);
            }
        };
        // IPv6 and trace are on but no cloud product id is set; the test checks that no background
        // task fails.
        HeyCenterHelper.INSTANCE.build(new OkHttpClient.Builder(), new HeyConfig.Builder(app).appId("app3")
                .threadPool(watched).iPv6Config(new IPv6Config(true)).appTraceConfig(new AppTraceConfig(true))
                .build());
        // Waits for every queued task, so each failure is recorded before the assert.
        watched.shutdown();
        assertTrue(watched.awaitTermination(10, TimeUnit.SECONDS));

        // An empty list means no task threw.
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void refusesAConfigWithoutContextAndAnswersNullToNoConfig() {
        // A null config answers null instead of throwing.
        assertNull(HeyCenterHelper.INSTANCE.build(new OkHttpClient.Builder(), null));
        try {
            // Building from a null context must throw IllegalArgumentException; reaching fail, or
            // any other exception, fails the test.
            HeyCenterHelper.INSTANCE.build(new OkHttpClient.Builder(), new HeyConfig.Builder(null).build());
            fail();
        } catch (IllegalArgumentException expected) {
            // no context, no center
        }
    }
}
