/*
 * Runs the library as a host app would, under Robolectric, and prints one tagged line per step
 * with what came back. The main looper does not run by itself, so after each load or show the code
 * calls idle() to drain queued main-thread work before printing or reading views. Sections run in
 * a fixed order inside one test method: banner and interstitial ads, a reward video after its SDK
 * starts, a reward video loader, a bridged provider call, a deep link through a bound service, a
 * rendered template list, and finally an HTTP client aimed at a local config server. The
 * application, the StatReporter passed to each ad section and system properties set mid-run are
 * shared across sections.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.adsdk.ugeno.core.node.Node;
import com.bytedance.adsdk.ugeno.recycler.ItemData;
import com.bytedance.adsdk.ugeno.recycler.RecyclerComponent;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.configserver.ConfigServer;
import com.heytap.msp.opos.sv.api.innerapi.KitUtils;
import com.heytap.msp.opos.sv.dp.impl.DpModuleManagerImpl;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;
import com.heytap.nearx.okhttp.extension.HeyCenterHelper;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.extension.SpecialConnectionStub;
import com.heytap.nearx.okhttp.extension.retry.RetryLogic;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.tangramconfig.CloudConfig;
import com.ixtavio.mobad.ad.InitCallback;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialListener;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.report.StatReporter;
import com.ixtavio.mobad.base.AbstractAdListener;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.gdt.GdtAdCreator;
import com.ixtavio.mobad.mobks.wrapper.KsAdLoader;
import com.ixtavio.mobad.mobks.wrapper.KsSdkWrapper;
import com.ixtavio.mobad.mobks.wrapper.KsStatUtils;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;
import com.ixtavio.mobad.tt.TtRewardVideoAd;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.request.BridgeRequest;
import com.ixtavio.process.bridge.transport.BridgeType;
import com.ixtavio.process.bridge.transport.TransportFactory;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, as an app does it: it creates the library's classes, sets them going and prints
 * one line per step with what came back. Robolectric plays the Android device.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {
    /**
     * The application Robolectric set up for this test; each section that needs an
     * application-wide context uses this one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's ad listener: prints what an ad tells it. */
    static class Printer extends AbstractAdListener implements AdBaseCallback, InterstitialListener {
        /**
         * Prefix on each printed callback, so lines from different ads can be told apart.
         */
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override public void onLoaded() { print(name + ": loaded"); }
        @Override public void onLoadFailed(int code, String msg) { print(name + ": load failed " + code + " " + msg); }
        @Override public void onShow() { print(name + ": shown"); }
        @Override public void onClick() { print(name + ": clicked"); }
        @Override public void onClose() { print(name + ": closed"); }
        @Override public void onReward(Object... args) { print(name + ": rewarded"); }
        @Override public void onVideoComplete() { print(name + ": video complete"); }
        @Override public void onPlayError(String msg) { print(name + ": play error " + msg); }
        /**
         * Changes of active state are deliberately not printed.
         */
        @Override public void onStateChanged(boolean isActive) { }
    }

    /**
     * Each line carries the same tag, so the example's output can be filtered from other console
     * output.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far; callbacks posted by loads and shows
        // only reach the Printer after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bound service connects on the main thread: the call runs on a worker while the main looper turns. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = worker.submit(work);
            // The loop waits up to 10 seconds; with 5 ms sleeps that is roughly 2000 turns of the
            // main looper.
            long deadline = System.currentTimeMillis() + 10_000;
            // The main looper is idled between checks so a service connection delivered on it can
            // arrive; waiting on future.get alone would block that delivery.
            while (!future.isDone() && System.currentTimeMillis() < deadline) {
                idle();
                Thread.sleep(5);
            }
            // If the deadline passed with the work unfinished, this waits one more second and then
            // throws TimeoutException; an exception thrown by the work comes out wrapped in
            // ExecutionException.
            return future.get(1, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts the worker if it is still running, so a timed-out call does
            // not keep the thread busy.
            worker.shutdownNow();
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so ad creators and
        // setContentView get a live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        StatReporter reporter = new StatReporter(app);
        ImageLoader imageLoader = new ImageLoader(app);
        print("statistics reporter and image loader created; reporter enabled: " + reporter.isReportEnabled());

        // ComplianceReporter::new is a constructor reference, so the creator makes its own
        // compliance reporters when it needs them.
        GdtAdCreator gdt = new GdtAdCreator(imageLoader, new TemplateParams(), ComplianceReporter::new, reporter);
        gdt.init(app, "gdt-example-app", "Example", "key", false, new InitCallback() {
            @Override public void onSuccess() { print("GDT init: success"); }
            @Override public void onFailed(String msg) { print("GDT init: failed " + msg); }
        });
        BannerAd banner = gdt.createBannerAd(activity, "pos-banner", "gdt-banner", true, null, new Printer("GDT banner"));
        // The banner is loaded before its view is attached; the idle() after it lets the load
        // callbacks reach the Printer.
        banner.load("req-banner");
        idle();
        // Making the banner the content view attaches it to the window; the next idle() drains any
        // work that attachment queued.
        activity.setContentView(banner.getView());
        idle();
        InterstitialAd interstitial = gdt.createInterstitialAd(activity, "pos-inter", "gdt-inter", null, new Printer("GDT interstitial"));
        interstitial.load("req-inter");
        idle();
        // The value show returns is printed as is; the callbacks it triggers print after the
        // following idle().
        print("GDT interstitial show: " + interstitial.show(activity));
        idle();

        // The SDK is initialized, then started, and only after both is the reward video built from
        // getAdManagerWrapper().
        AdInitChecker.initSdk(app, new TTAdConfig.Builder().appId("tt-example-app").build(), reporter, null);
        AdInitChecker.startSdk(new TTAdSdk.Callback() {
            @Override public void success() { print("TT SDK start: success"); }
            @Override public void fail(int code, String msg) { print("TT SDK start: failed " + code + " " + msg); }
        }, reporter, null);
        // The same position id and code id are given both to the ad and to buildThirdPartyParams.
        TtRewardVideoAd reward = new TtRewardVideoAd(activity, "pos-reward", "tt-reward", true, 60000,
                AdInitChecker.getAdManagerWrapper().createAdNative(app, reporter, AdKeyBuilder.buildThirdPartyParams("pos-reward", "tt-reward")),
                new Printer("TT reward video"), reporter);
        reward.load("req-reward");
        idle();
        print("TT reward video show: " + reward.show(activity));
        idle();

        // initSdk returns its outcome directly, which is printed, rather than through a callback.
        print("KS init: " + KsSdkWrapper.initSdk(app, new SdkConfig.Builder().appId("ks-example-app").build(), reporter, null));
        KsAdLoader loader = KsSdkWrapper.createLoader(reporter, KsStatUtils.buildParams("pos-ks", "4001"));
        // The scene asks for 2 ads under scene id 4001, the same id passed to buildParams; no
        // idle() follows, so the listener prints only if the loader answers synchronously or a
        // later idle() runs its callback.
        loader.loadRewardVideoAd(new KsScene.Builder(4001L).adNum(2).build(), new KsLoadManager.RewardVideoAdListener() {
            @Override public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) { print("KS reward videos loaded: " + adList.size()); }
            @Override public void onError(int code, String msg) { print("KS load failed: " + code + " " + msg); }
        });

        // Calls method id 1 of AdServer through the content-provider transport;
        // BundleUtil.getResult unpacks the answer from what call() returns.
        BridgeRequest status = new BridgeRequest.Builder().setContext(app)
                .setClassName("com.ixtavio.mobad.core.AdServer").setMethodId(1).build();
        print("bridged AdServer.getStatus(): " + BundleUtil.getResult(new TransportFactory(BridgeType.CONTENT_PROVIDER).create(status).call()));
        // Registers the kit package with version code 1004000, so KitUtils.getKitVersion reads
        // 1004000 instead of the 0 it gives when the package is absent.
        PackageInfo kit = new PackageInfo();
        kit.packageName = KitUtils.KIT_PACKAGE;
        kit.setLongVersionCode(1004000);
        shadowOf(app.getPackageManager()).installPackage(kit);
        // Lets Robolectric bind real services, which the deep link path needs because it goes
        // through a bound service.
        System.setProperty("robolectric.bindRealServices", "true");
        // Runs through offMain because the service connection arrives on the main looper, which
        // must keep turning while the call waits.
        DeepLinkResult link = offMain(() -> new DpModuleManagerImpl().executeDeepLink(app, new DeepLinkRequest("ixshop://item/7")));
        print("deep link through the kit: " + link.getCode() + " " + link.getMsg());

        // One Text template with id card whose text is ${title}; both items name that template and
        // bind the titles Shoes and Hats.
        RecyclerComponent list = new RecyclerComponent(activity);
        list.setAttributeValue("layoutType", "list");
        Node card = new Node("Text", "card");
        card.setAttribute("text", "${title}");
        list.addComponent(card.createComponent(activity));
        list.setItems(Arrays.asList(new ItemData("card", new JSONObject().put("title", "Shoes")),
                new ItemData("card", new JSONObject().put("title", "Hats"))));
        list.render();
        // A fixed 320 by 480 size gives the list space to lay out; after idle() the printed child
        // count is the number of item views it created.
        activity.setContentView(list.getView(), new FrameLayout.LayoutParams(320, 480));
        idle();
        print("UGeno list rendered: " + list.getView().getChildCount() + " item views");

        // A fresh 256-bit EC key pair: the server signs with the private key and the client
        // receives the public key, Base64 encoded, through a system property.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        try (ConfigServer server = new ConfigServer(keys.getPrivate())) {
            // The properties point the config client at this local server and give it the key;
            // both are set before HeyCenter is built.
            System.setProperty("tangramconfig.host.release", server.host());
            System.setProperty("tangramconfig.signature.key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            // Publishes content under the same product id that HeyConfig names below.
            server.put("example-product", "GSLB", 1, 2, "gslb hosts".getBytes(StandardCharsets.UTF_8));

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A one-thread pool handed to HeyConfig; shutting it down and waiting up to 10 seconds
            // lets tasks submitted during build finish before the client is built.
            ExecutorService ioPool = Executors.newSingleThreadExecutor();
            HeyCenter heyCenter = HeyCenterHelper.INSTANCE.build(builder,
                    new HeyConfig.Builder(app).appId("example").cloudProductId("example-product").threadPool(ioPool).build());
            ioPool.shutdown();
            ioPool.awaitTermination(10, TimeUnit.SECONDS);
            // The interceptor goes onto the same builder that HeyCenterHelper.build already
            // configured, and only then is the client built.
            OkHttpClient client = builder.addInterceptor(new SpecialConnectionStub(heyCenter)).build();
            // The request wraps a standard OkHttp request; the try block closes the response.
            try (Response response = client.newCall(new Request(new okhttp3.Request.Builder().url(server.host() + "/hello").build(), false)).execute()) {
                print("HeyCenter built; call to " + server.host() + " answered " + response.getCode());
            }

            // The CloudConfig is reached through the RetryLogic component registered on the
            // HeyCenter.
            CloudConfig cloudConfig = heyCenter.getComponent(RetryLogic.class).getCloudConfig();
            print("cloud-config update started: " + cloudConfig.checkUpdate());
            // Polls every 50 ms for up to 10 seconds, about 200 checks, until the product version
            // reaches 1; if it never does, the last line prints whatever version is current.
            long deadline = System.currentTimeMillis() + 10_000;
            while (cloudConfig.productVersion() < 1 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            print("cloud config product version now " + cloudConfig.productVersion());
        }
    }
}
