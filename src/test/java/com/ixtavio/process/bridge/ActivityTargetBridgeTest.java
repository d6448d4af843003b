/*
 * Sends bridge calls whose target is an activity over the content-provider transport and checks
 * what the started activity does with them. Each call goes through call(), which reuses
 * ServiceTargetBridgeTest.bridge and returns the intent the bridge made the application start.
 * That intent either launches the activity or reaches the same instance through newIntent, so one
 * activity receives a sequence of method ids. Stub listeners append readable lines to the events
 * list, which the tests compare in order. Error reports go to a Recorder set on the ErrorReporter
 * from getInstance().
 */
package com.ixtavio.process.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixtavio.mobad.core.AdCallbackBinder;
import com.ixtavio.mobad.core.AdDataContext;
import com.ixtavio.mobad.core.AdListenerBinder;
import com.ixtavio.mobad.core.AdShowActivity;
import com.ixtavio.mobad.core.AdShowListener;
import com.ixtavio.mobad.core.AdStateListener;
import com.ixtavio.mobad.core.AppExtraInfo;
import com.ixtavio.mobad.core.WebExportActivity;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.process.bridge.server.ErrorReporter;
import com.ixtavio.process.bridge.transport.BridgeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTargetBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listeners below and by the binder in the web test; it starts empty in each
     * test because JUnit 4 makes a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A success line carries position and request id, a failure line only position and code, e.g.
     * "failed pos-x 1".
     */
    private final AdShowListener.Stub showListener = new AdShowListener.Stub() {
        @Override
        public void onAdShow(String posId, String requestId) {
            events.add("show " + posId + " " + requestId);
        }

        @Override
        public void onAdShowFailed(String posId, int code, String msg) {
            events.add("failed " + posId + " " + code);
        }
    };

    private final AdStateListener.Stub stateListener = new AdStateListener.Stub() {
        @Override
        public void onStateChanged(String posId, int state) {
            events.add("state " + posId + " " + state);
        }
    };

    /**
     * A line holds the context id and event name, plus the bundle's title when data is present,
     * e.g. "page-1 bundleReceived Sale".
     */
    private final AdCallbackBinder.Stub callback = new AdCallbackBinder.Stub() {
        @Override
        public void onEvent(String contextId, String event, Bundle data) {
            events.add(contextId + " " + event + (data == null ? "" : " " + data.getString("title")));
        }
    };

    @After
    public void tearDown() {
        // Resets the listener so a Recorder set by one test gets no reports from later tests.
        ErrorReporter.getInstance().setListener(null);
    }

    // Calls the activity target as a client does; the host starts the activity the bridge asked for.
    private Intent call(String className, int methodId, Object... params) throws Exception {
        // The call's return value is ignored; what matters is the activity start it causes.
        ServiceTargetBridgeTest.bridge(app, BridgeType.CONTENT_PROVIDER, className, methodId).call(params);
        // Robolectric hands out each recorded start once; if the bridge started nothing this is
        // null and the next line throws a NullPointerException.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(className, started.getComponent().getClassName());
        return started;
    }

    @Test
    public void adShowActivityShowsRefreshesAndFinishesOnAMismatch() throws Exception {
        String target = AdShowActivity.class.getName();
        // Method 1 travels in the launch intent, so create() handles it and yields the first show
        // and state lines.
        ActivityController<AdShowActivity> shown = Robolectric.buildActivity(AdShowActivity.class,
                call(target, 1, "pos-s", "req-1", 2, true, new AppExtraInfo("com.host", 3), showListener, stateListener)).create();
        // Method 2 for the same position, on the same instance, adds "show pos-s req-2" and "state
        // pos-s 2".
        shown.newIntent(call(target, 2, "pos-s", "req-2", 2, false, null, showListener, stateListener));
        // Another position with no state listener: only a failure line with code 1 is expected,
        // and the null listener must not break the activity.
        shown.newIntent(call(target, 2, "pos-x", "req-3", 1, false, null, showListener, null));
        // The event list asserted next has exactly the lines of the three calls, so recreating the
        // activity must not replay them.
        shown.recreate();
        assertEquals(List.of("show pos-s req-1", "state pos-s 1", "show pos-s req-2", "state pos-s 2", "failed pos-x 1"), events);
        assertFalse(shown.get().isFinishing());

        Recorder reports = new Recorder();
        ErrorReporter.getInstance().setListener(reports.as(ErrorReporter.Listener.class));
        // A String where method 1 takes an int: the activity finishes during create, and the first
        // report names the target twice with code 102003 and its message.
        Activity mismatched = Robolectric.buildActivity(AdShowActivity.class, call(target, 1, "pos-s", "req-4", "two")).create().get();
        assertTrue(mismatched.isFinishing());
        assertArrayEquals(new Object[]{target, target, 102003, "received params not match"}, reports.calls.get(0).args);
    }

    @Test
    public void webExportActivityHoldsContextsAndCallsItsCallbacks() throws Exception {
        String target = WebExportActivity.class.getName();
        AdDataContext page = new AdDataContext("page-1");
        Bundle data = new Bundle();
        data.putString("title", "Sale");
        // Method 7 with the context and callback launches the activity and yields
        // "contextAttached".
        ActivityController<WebExportActivity> web = Robolectric.buildActivity(WebExportActivity.class,
                call(target, 7, page, callback)).create();
        // Methods 3, 8 and 5 add no line to the expected list and must not finish the activity.
        web.newIntent(call(target, 3, page));
        web.newIntent(call(target, 1, page, data));
        // Method 9 gives onBound the context id, the bundle and the 3000 ms timeout, e.g. "bound
        // page-1 Sale 3000".
        web.newIntent(call(target, 9, page, data, new AdListenerBinder.Stub() {
            @Override
            public void onBound(String contextId, Bundle config, long timeoutMillis) {
                events.add("bound " + contextId + " " + config.getString("title") + " " + timeoutMillis);
            }
        }, 3000L));
        web.newIntent(call(target, 8, page, callback));
        web.newIntent(call(target, 5, page));
        assertEquals(List.of("page-1 contextAttached", "page-1 bundleReceived Sale", "bound page-1 Sale 3000"), events);
        assertFalse(web.get().isFinishing());

        Recorder reports = new Recorder();
        ErrorReporter.getInstance().setListener(reports.as(ErrorReporter.Listener.class));
        // An unknown method id finishes the activity but, unlike the parameter mismatch above,
        // sends no error report.
        web.newIntent(call(target, 42, page));
        assertTrue(web.get().isFinishing());
        assertTrue(reports.calls.isEmpty());
    }
}
