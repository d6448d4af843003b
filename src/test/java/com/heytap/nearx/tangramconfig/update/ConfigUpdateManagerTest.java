/*
 * Runs ConfigUpdateManager end to end against a local ConfigServer that signs each config with the
 * test's EC private key. Each test builds a manager, asks it to update some config codes, and
 * waits for the dispatcher before checking stored files, DirConfig versions and recorded
 * callbacks. Three Recorders answer for the update listener, the state listener and the retry
 * policy. Beyond the server path, the tests cover codes with nothing newer, withdrawn codes, bad
 * signatures, a missing host, disabled network, and configs from the config kit provider. The last
 * test reaches the same update path through a HeyCenter client call.
 */
package com.heytap.nearx.tangramconfig.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.heytap.common.iinterface.IRequestHandler;
import com.heytap.configkit.ConfigKitProvider;
import com.heytap.configserver.ConfigServer;
import com.heytap.nearx.okhttp.extension.DnsTimeConfig;
import com.heytap.nearx.okhttp.extension.HeyCenterHelper;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.extension.retry.RetryLogic;
import com.heytap.nearx.okhttp.extension.request.OKHttpRequestHandler;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.tangramconfig.CloudConfig;
import com.heytap.nearx.tangramconfig.ConfigEnv;
import com.heytap.nearx.tangramconfig.ConfigInterceptor;
import com.heytap.nearx.tangramconfig.IUpdateListener;
import com.heytap.nearx.tangramconfig.bean.TaskStat;
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem;
import com.heytap.nearx.tangramconfig.bean.UpdateResult;
import com.heytap.nearx.tangramconfig.bean.UpdateState;
import com.heytap.nearx.tangramconfig.core.ConfigEnvHolder;
import com.heytap.nearx.tangramconfig.core.StateListener;
import com.heytap.nearx.tangramconfig.retry.RetryPolicy;
import com.heytap.nearx.tangramconfig.util.thread.TaskDispatcher;
import com.ixtavio.mobad.testing.Recorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorder answering as the IUpdateListener given to CloudConfig.
     */
    private final Recorder reporter = new Recorder();
    /**
     * Recorder answering as the StateListener given to the manager.
     */
    private final Recorder state = new Recorder();
    /**
     * Recorder answering as the RetryPolicy given to the manager.
     */
    private final Recorder retry = new Recorder();
    private KeyPair keys;
    private String publicKey;
    private ConfigServer server;
    private CloudConfig cloudConfig;
    private DirConfig dirConfig;

    @Before
    public void setUp() throws Exception {
        // A new EC key pair per test; the server signs with the private half, and the Base64 of
        // the public key's encoding goes to both the CloudConfig and the manager.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        keys = generator.generateKeyPair();
        publicKey = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        server = new ConfigServer(keys.getPrivate());
        // Points the release host at the local server. The TEST env gets no host property, which
        // the no-host case relies on. tearDown clears this property and the signature key set by
        // the last test.
        System.setProperty("tangramconfig.host.release", server.host());
        HeyCenter.addService(IRequestHandler.class, new OKHttpRequestHandler(new DnsTimeConfig()));
        // The retry policy's retryTime query is answered with 1.
        retry.answers.put("retryTime", 1L);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tangramconfig.host.release");
        System.clearProperty("tangramconfig.signature.key");
    }

    /**
     * Each call overwrites cloudConfig and dirConfig, so the fields always hold the latest
     * manager's objects. The refusal test relies on this when it disables the network after
     * building its second manager.
     */
    private ConfigUpdateManager manager(String productId, ConfigEnv env, boolean kit) {
        cloudConfig = new CloudConfig.CloudConfigBuilder().productId(productId)
                .setUpdateListener(reporter.as(IUpdateListener.class)).signatureKey(publicKey)
                .kitMode(kit, false).build(app);
        dirConfig = new DirConfig(app, productId, Collections.singletonMap("region", "CN"));
        UpdateLogic logic = new UpdateLogic() {
            @Override
            public TaskStat createRecord(UpdateConfigItem item) {
                return new TaskStat(item.getConfig_code(), item.getVersion());
            }

            @Override
            public void onUnexpectedException(String msg, Throwable throwable) {
                // Rethrows any unexpected exception as an AssertionError rather than passing over
                // it.
                throw new AssertionError(msg, throwable);
            }

            @Override
            public void report(Context context, String category, String event, java.util.Map<String, String> data) {
            }
        };
        // The request and the manager each get their own ConfigInterceptor.
        return new ConfigUpdateManager(new RequestV3(new ConfigInterceptor()), dirConfig, cloudConfig,
                state.as(StateListener.class), new ConfigInterceptor(), new ConfigEnvHolder(env),
                retry.as(RetryPolicy.class), publicKey, logic);
    }

    private void run(ConfigUpdateManager manager, String productId, String... codes) throws InterruptedException {
        // requestUpdateConfigs must accept the request, and the results are read only after drain
        // returns.
        assertTrue(manager.requestUpdateConfigs(app, productId, Arrays.asList(codes), true, true));
        drain();
    }

    /** Waits for the work queued on the task dispatcher so far. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down once this task runs, with a 20 second bound on the wait.
        TaskDispatcher.execute(() -> {
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Polls every 20 ms and fails once 20 seconds pass without the condition holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Collects the argument at the given index from every call of the named method, in call order.
     */
    private List<Object> arg(Recorder recorder, String method, int index) {
        List<Object> found = new ArrayList<>();
        for (Recorder.Call call : recorder.named(method)) {
            found.add(call.args[index]);
        }
        return found;
    }

    /**
     * Reads the UpdateState at the given index of each reporter call and keeps its code.
     */
    private List<String> stateCodes(String method, int index) {
        List<String> codes = new ArrayList<>();
        for (Object state : arg(reporter, method, index)) {
            codes.add(((UpdateState) state).getCode());
        }
        return codes;
    }

    @Test
    public void storesAFileAndAZipUnderTheirNewVersions() throws Exception {
        // A nested entry checks that unpacking keeps the directory structure.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(bytes("A"));
            out.putNextEntry(new ZipEntry("dir/b.txt"));
            out.write(bytes("B"));
        }
        // pathOf takes the two numbers in the reverse order from put: put(..., 1, 3, ...) is
        // stored at pathOf(code, 3, 1, ...).
        server.put("p-update", "app_text", 1, 3, bytes("hello"));
        server.put("p-update", "app_zip", 2, 5, zip.toByteArray());
        ConfigUpdateManager manager = manager("p-update", ConfigEnv.RELEASE, false);

        // The empty code is skipped; only the two real codes show up in onCheckStart and
        // onConfigUpdated.
        run(manager, "p-update", "app_text", "", "app_zip");

        assertEquals("hello", read(dirConfig.pathOf("app_text", 3, 1, "config")));
        // The zip is unpacked into a directory at its config path, not stored as one file.
        assertEquals("A", read(dirConfig.pathOf("app_zip", 5, 2, "config") + "/a.txt"));
        assertEquals("B", read(dirConfig.pathOf("app_zip", 5, 2, "config") + "/dir/b.txt"));
        assertEquals(3, dirConfig.versionOf("app_text"));
        assertEquals(5, dirConfig.configVersionOf("app_zip"));
        assertEquals(2, dirConfig.productVersion());
        assertEquals(Arrays.asList("app_text", "app_zip"), arg(state, "onCheckStart", 0));
        assertEquals(Arrays.asList("app_text", "app_zip"), stateCodes("onConfigUpdated", 0));
        List<String> progress = stateCodes("onUpdateProgress", 1);
        // The last progress state is "updatefinish", and the last result reports a progress of
        // 100.
        assertEquals("updatefinish", progress.get(progress.size() - 1));
        List<Object> results = arg(reporter, "onUpdateProgress", 0);
        assertEquals(100, ((UpdateResult) results.get(results.size() - 1)).getProgress());
        // One success and no failure for the whole batch of two codes.
        assertEquals(1, retry.named("onUpdateSucceeded").size());
        assertTrue(retry.named("onUpdateFailed").isEmpty());
    }

    @Test
    public void handlesNothingNewerWithdrawnAndFailedItems() throws Exception {
        ConfigUpdateManager manager = manager("p-answers", ConfigEnv.RELEASE, false);
        // A code the server does not hold gives a single "noneedupdate" state.
        run(manager, "p-answers", "unknown_code");
        assertEquals(Collections.singletonList("noneedupdate"), stateCodes("onConfigUpdated", 0));

        server.put("p-answers", "app_text", 1, 3, bytes("hello"));
        run(manager, "p-answers", "app_text");
        String stored = dirConfig.pathOf("app_text", 3, 1, "config");
        assertTrue(new File(stored).exists());
        // After a withdrawal, the next update deletes the stored file and sets the stored version
        // to -1.
        server.withdraw("p-answers", "app_text");
        run(manager, "p-answers", "app_text");
        assertFalse(new File(stored).exists());
        assertEquals(Arrays.asList(1, "app_text", -1, stored), Arrays.asList(state.named("onConfigDeleted").get(0).args));
        assertEquals(-1, dirConfig.versionOf("app_text"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        // Signed with an unrelated key, so the signature does not match the public key the manager
        // holds. The failure carries -4, and a failed run calls onUpdateFailed once.
        server.put("p-answers", "forged", 1, 1, bytes("forged"), false, false, generator.generateKeyPair().getPrivate());
        run(manager, "p-answers", "forged");
        assertEquals(Arrays.asList("forged", -4), Arrays.asList(state.named("onConfigFailed").get(0).args).subList(1, 3));
        assertEquals(0, dirConfig.retryNetworkType());
        assertEquals(1, retry.named("onUpdateFailed").size());

        // Signed with the right key, but with the first flag set. This case fails with -12,
        // retryNetworkType becomes 1, and nothing is stored.
        server.put("p-answers", "wifi_only", 1, 1, bytes("big"), true, false, keys.getPrivate());
        run(manager, "p-answers", "wifi_only");
        assertEquals(Arrays.asList("wifi_only", -12), Arrays.asList(state.named("onConfigFailed").get(1).args).subList(1, 3));
        // Both failures also reach the update listener, in order.
        assertEquals(Arrays.asList("forged", "wifi_only"), stateCodes("onConfigFailed", 0));
        assertEquals(1, dirConfig.retryNetworkType());
        assertFalse(new File(dirConfig.pathOf("wifi_only", 1, 1, "config")).exists());
    }

    @Test
    public void refusesWithoutHostOrNetwork() throws Exception {
        server.put("p-refused", "app_text", 1, 3, bytes("hello"));
        ConfigUpdateManager noHost = manager("p-refused", ConfigEnv.TEST, false);
        // The TEST env has no host, so the manager reports once that the host is unavailable and
        // fails each requested code with -101.
        run(noHost, "p-refused", "app_text", "app_more");
        assertEquals(1, state.named("onHostUnavailable").size());
        assertEquals(Arrays.asList("app_text", "app_more"), arg(state, "onConfigFailed", 1));
        assertEquals(Arrays.asList(-101, -101), arg(state, "onConfigFailed", 2));
        assertEquals(1, retry.named("onUpdateFailed").size());

        ConfigUpdateManager offline = manager("p-refused", ConfigEnv.RELEASE, false);
        // Disables the network on the offline manager's CloudConfig, the one the field now holds.
        cloudConfig.setNetworkAllowed(false);
        run(offline, "p-refused", "app_text");
        // Neither run sends a check to the server, and neither makes any update-listener call,
        // since reporter is shared.
        assertEquals(0, server.getCheckCount().get());
        assertTrue(reporter.calls.isEmpty());
        assertFalse(new File(dirConfig.pathOf("app_text", 3, 1, "config")).exists());
    }

    @Test
    public void takesTheKitsFilesAndFallsBackToTheServerForTheRest() throws Exception {
        // The kit publishes the same data in two ways, differing in the last flag. A third entry
        // is signed with a foreign key and is expected to be rejected.
        ConfigKitProvider.publish(app, "p-kit", 9L, "kit_header", 1, 4, bytes("from header"), keys.getPrivate(), true);
        ConfigKitProvider.publish(app, "p-kit", 9L, "kit_signed", 1, 2, bytes("signed beside"), keys.getPrivate(), false);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        ConfigKitProvider.publish(app, "p-kit", 9L, "kit_forged", 1, 1, bytes("forged"),
                generator.generateKeyPair().getPrivate(), true);
        server.put("p-kit", "server_only", 1, 1, bytes("from server"));
        ConfigUpdateManager manager = manager("p-kit", ConfigEnv.RELEASE, true);

        run(manager, "p-kit", "kit_header", "kit_signed", "kit_forged");
        // drain alone is not relied on for kit_signed; the test polls until its version reads 2.
        await(() -> dirConfig.versionOf("kit_signed") == 2);

        assertEquals("from header", read(dirConfig.pathOf("kit_header", 4, 1, "config")));
        assertEquals("signed beside", read(dirConfig.pathOf("kit_signed", 2, 1, "config")));
        assertEquals(4, dirConfig.versionOf("kit_header"));
        assertEquals(Arrays.asList("kit_header", "kit_signed"), stateCodes("onConfigUpdated", 0));
        assertEquals(Collections.singletonList("kit_forged"), arg(state, "onConfigFailed", 1));
        assertFalse(new File(dirConfig.pathOf("kit_forged", 1, 1, "config")).exists());
        // Kit codes are never checked with the server.
        assertEquals(0, server.getCheckCount().get());

        // a code the kit doesn't hold and that is missing here is asked of the server
        run(manager, "p-kit", "server_only");
        // This update is awaited on the retry policy's success call before the file is read.
        await(() -> !retry.named("onUpdateSucceeded").isEmpty());
        assertEquals("from server", read(dirConfig.pathOf("server_only", 1, 1, "config")));
        assertEquals(1, server.getCheckCount().get());
    }

    @Test
    public void aCallThroughTheHeyCentersClientCarriesTheProductAndANewerVersionUpdatesItsCloudConfig() throws Exception {
        // Set as a property because this CloudConfig is built by HeyCenterHelper, not by
        // manager().
        System.setProperty("tangramconfig.signature.key", publicKey);
        server.put("p-header", "GSLB", 1, 2, bytes("gslb hosts"));
        ExecutorService pool = Executors.newSingleThreadExecutor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HeyCenter heyCenter = HeyCenterHelper.INSTANCE.build(builder,
                new HeyConfig.Builder(app).cloudProductId("p-header").threadPool(pool).build());
        // Waits for the work that building the HeyCenter submitted to the pool before the first
        // call.
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        // The product CloudConfig that the HeyCenter's RetryLogic component holds.
        CloudConfig productConfig = heyCenter.getComponent(RetryLogic.class).getCloudConfig();
        MockWebServer api = new MockWebServer();
        // One response per call, each carrying product version 1.
        api.enqueue(new MockResponse().setHeader(CloudConfig.HEADER_PRODUCT_VERSION, "1"));
        api.enqueue(new MockResponse().setHeader(CloudConfig.HEADER_PRODUCT_VERSION, "1"));
        OkHttpClient client = builder.build();
        Request call = new Request(new okhttp3.Request.Builder().url(api.url("/")).build());
        try {
            // The first call sends the product id header. Its version-1 answer starts an update
            // that stores GSLB and sets the product version to 1.
            client.newCall(call).execute().close();
            drain();
            assertEquals("p-header", api.takeRequest().getHeader(CloudConfig.HEADER_PRODUCT_ID));

            DirConfig stored = new DirConfig(app, "p-header", Collections.emptyMap());
            assertEquals("gslb hosts", read(stored.pathOf("GSLB", 2, 1, "config")));
            assertEquals(1, productConfig.productVersion());
            // the same version again is not newer: no second check
            client.newCall(call).execute().close();
            drain();
        } finally {
            api.shutdown();
        }
        // The second call made no further check, so the server saw only one in total.
        assertEquals(1, server.getCheckCount().get());
    }
}
