/*
 * Sends bridge calls that target server classes by name over both transports, the content provider
 * and the bound service, and checks their answers, listener calls and refusals. Every call goes
 * through bridge(), which builds a BridgeRequest and lets TransportFactory create the transport
 * for the type, and result(), which unwraps the answer bundle with BundleUtil.getResult.
 * Bound-service calls need the bindRealServices property set and must run off the main thread
 * through offMain. Refusals arrive as BridgeException, whose code code() extracts after checking
 * the message format. bridge() is static and package-visible so ActivityTargetBridgeTest builds
 * its calls the same way.
 */
package com.ixtavio.process.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.ixtavio.mobad.core.AdClickData;
import com.ixtavio.mobad.core.AdRequest;
import com.ixtavio.mobad.core.AdRequestListener;
import com.ixtavio.mobad.core.AdServer;
import com.ixtavio.mobad.core.AppExtraInfo;
import com.ixtavio.mobad.core.InitListener;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.request.Bridge;
import com.ixtavio.process.bridge.request.BridgeRequest;
import com.ixtavio.process.bridge.server.ErrorReporter;
import com.ixtavio.process.bridge.transport.BridgeType;
import com.ixtavio.process.bridge.transport.TransportFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceTargetBridgeTest {

    /**
     * The server class is named by a string, so renaming AdServer does not update this constant.
     */
    static final String AD_SERVER = "com.ixtavio.mobad.core.AdServer";

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        ErrorReporter.getInstance().setListener(null);
        // System properties outlive the test instance, so the flag is cleared or it would stay set
        // for later tests in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    static Bridge bridge(Context context, BridgeType type, String className, int methodId) {
        BridgeRequest request = new BridgeRequest.Builder().setContext(context).setClassName(className).setMethodId(methodId).build();
        return new TransportFactory(type).create(request);
    }

    /**
     * A BridgeException from the call propagates unchanged, which code() relies on.
     */
    private Object result(BridgeType type, String className, int methodId, Object... params) throws BridgeException {
        return BundleUtil.getResult(bridge(app, type, className, methodId).call(params));
    }

    private InitListener.Stub initListener() {
        return new InitListener.Stub() {
            @Override
            public void onInitResult(int code, String msg) {
                events.add("init " + code + " " + msg);
            }
        };
    }

    @Test
    public void callsReachTheAdServerThroughTheProviderAndAnswer() throws Exception {
        BridgeType provider = BridgeType.CONTENT_PROVIDER;
        // An empty app id answers code 2 with "appId is empty"; the call with "app-7" answers code
        // 0 with "inited app-7". The list is checked right after, so the listener must have run by
        // the time result returns.
        result(provider, AD_SERVER, 5, 1, new Binder(), "", "key", null, 0, 0, initListener());
        result(provider, AD_SERVER, 5, 1, new Binder(), "app-7", "key", new AppExtraInfo("com.host", 12), 1080, 1920, initListener());
        assertEquals(List.of("init 2 appId is empty", "init 0 inited app-7"), events);

        // Methods 3 and 7 for pos-a and req-1 make method 1 report STATUS_RUNNING; method 8 with
        // the same ids brings it back to STATUS_INITED.
        result(provider, AD_SERVER, 3, "pos-a");
        result(provider, AD_SERVER, 7, "pos-a", "req-1");
        assertEquals(AdServer.STATUS_RUNNING, (int) result(provider, AD_SERVER, 1));
        result(provider, AD_SERVER, 8, "pos-a", "req-1");
        assertEquals(AdServer.STATUS_INITED, (int) result(provider, AD_SERVER, 1));

        // An AdRequest for 2 ads loads a bundle whose adIds are "pos-a#1" and "pos-a#2"; its line
        // is the third event, after the two init lines.
        result(provider, AD_SERVER, 2, new AdRequest("pos-a", 2), new AdRequestListener.Stub() {
            @Override
            public void onAdLoaded(String posId, Bundle ad) {
                events.add(posId + " " + String.join(",", ad.getStringArray("adIds")));
            }

            @Override
            public void onAdFailed(String posId, int code, String msg) {
                events.add(posId + " failed " + code);
            }
        });
        assertEquals("pos-a pos-a#1,pos-a#2", events.get(2));

        // Another server class in the same call style: method 1 turns a file name into a content
        // Uri under the ad-resource authority.
        Uri uri = (Uri) result(provider, "com.ixtavio.mobad.core.AdResourceServer", 1, "banner.png");
        assertEquals("content://com.ixtavio.mobad.adresource/banner.png", uri.toString());
    }

    @Test
    public void everyParamTypeTravelsThroughTheBoundService() throws Exception {
        // Must be set before any SERVICE call; tearDown clears it.
        System.setProperty("robolectric.bindRealServices", "true");
        BridgeType service = BridgeType.SERVICE;
        offMain(() -> {
            Bundle extras = new Bundle();
            extras.putString("slot", "top");
            // Together the four calls send a Bundle, AppExtraInfo, int arrays, AdClickData,
            // booleans, a long and nulls, so each type must survive the service hop.
            result(service, AD_SERVER, 12, "pos-b", 3, "req-2", 4, 5, extras, new AppExtraInfo("com.host", 12));
            result(service, AD_SERVER, 14, "pos-b", 1, "req-2", true, new int[]{7, 8}, null);
            result(service, AD_SERVER, 15, "pos-b", 1, null, new AdClickData(10, 20), null);
            return result(service, AD_SERVER, 19, "pos-b", "req-2", false, new int[]{30}, null, 1234L);
        });
        // The server records each call as a rendered argument list. Only the last four are
        // compared, so entries from earlier calls in the run do not matter. A Bundle shows as its
        // key set, AppExtraInfo("com.host", 12) as com.host:12 and AdClickData(10, 20) as 10x20.
        List<String> reports = ((AdServer) AdServer.FACTORY.getInstance(app, null)).getReports();
        List<String> last = reports.subList(reports.size() - 4, reports.size());
        assertEquals(List.of("[stateExtras, pos-b, 3, req-2, 4, 5, [slot], com.host:12]",
                "[flags, pos-b, 1, req-2, true, [7, 8], null]",
                "[click, pos-b, 1, null, 10x20, null]",
                "[timed, pos-b, req-2, false, [30], null, 1234]"), last);
    }

    @Test
    public void refusedCallsAnswerTheirCodeAndAreReported() throws Exception {
        Recorder reports = new Recorder();
        ErrorReporter.getInstance().setListener(reports.as(ErrorReporter.Listener.class));
        // An int where method 3 takes a String gives 102003, the unknown method 42 gives 102002,
        // and an unknown class gives CODE_NO_DISPATCHER.
        int[] codes = {
                code(() -> result(BridgeType.CONTENT_PROVIDER, AD_SERVER, 3, 42)),
                code(() -> result(BridgeType.CONTENT_PROVIDER, AD_SERVER, 42)),
                code(() -> result(BridgeType.CONTENT_PROVIDER, "com.ixtavio.mobad.core.Missing", 1)),
        };
        assertArrayEquals(new int[]{102003, 102002, BridgeException.CODE_NO_DISPATCHER}, codes);
        // Only two of the three refusals reach onError; the first report names the class twice
        // with the mismatch code and message.
        assertEquals(2, reports.named("onError").size());
        assertArrayEquals(new Object[]{AD_SERVER, AD_SERVER, 102003, "received params not match"}, reports.calls.get(0).args);

        System.setProperty("robolectric.bindRealServices", "true");
        // With real binding on but BridgeService declared unbindable, the SERVICE transport cannot
        // connect and the call fails with CODE_TRANSPORT. It runs on the main thread without
        // offMain.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(app, "com.ixtavio.process.bridge.server.BridgeService"));
        assertEquals(BridgeException.CODE_TRANSPORT, code(() -> result(BridgeType.SERVICE, AD_SERVER, 1)));
    }

    /**
     * The call must be refused; a normal return fails the test, and any exception other than
     * BridgeException propagates. The message must start with the code in brackets, e.g.
     * "[102003]" for a parameter mismatch.
     */
    private static int code(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no BridgeException");
            return 0;
        } catch (BridgeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("[" + e.getCode() + "]"));
            return e.getCode();
        }
    }

    // The bound service connects on the main thread: run the call on a worker while the main looper turns.
    public static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = worker.submit(work);
            // Waits at most 10 seconds, idling the main looper every 5 ms so the service
            // connection and anything posted to the main thread can run while the worker waits.
            long deadline = System.currentTimeMillis() + 10_000;
            while (!future.isDone() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // If the work is still running after the deadline, this get times out after one more
            // second. An exception thrown by the work arrives wrapped in ExecutionException, so
            // code() cannot catch a BridgeException raised inside offMain.
            T result = future.get(1, TimeUnit.SECONDS);
            // A final idle runs whatever the work posted to the main thread just before it
            // finished.
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        } finally {
            // Interrupts a worker still running after a timeout so it does not outlive the test.
            worker.shutdownNow();
        }
    }
}
