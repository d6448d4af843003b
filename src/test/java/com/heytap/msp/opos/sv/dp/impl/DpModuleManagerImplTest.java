/*
 * Runs deep links through the module manager under Robolectric. The kit package is installed at a
 * chosen version, and activities are resolved through the shadow package manager. Calls run off
 * the main thread via offMain, since a call binds the bridge service and waits for it. The tests
 * cover a link an app takes and one that no app takes. They also cover the code each failure
 * answers: no request, no kit or one too old, a URL without a scheme, a bind that throws, a
 * refused bind, and no context.
 */
package com.heytap.msp.opos.sv.dp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.heytap.msp.opos.sv.api.innerapi.KitUtils;
import com.heytap.msp.opos.sv.interapi.dp.DpModule;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;
import com.ixtavio.process.bridge.ServiceTargetBridgeTest;
import com.ixtavio.process.bridge.server.BridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DpModuleManagerImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DpModuleManagerImpl manager = new DpModuleManagerImpl();

    @Before
    public void setUp() {
        // Set before each test and cleared after it, so the property does not reach other tests in
        // the same JVM.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    // The host's part: the kit app at this version on the device.
    private void installKit(long versionCode) {
        PackageInfo kit = new PackageInfo();
        kit.packageName = KitUtils.KIT_PACKAGE;
        kit.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(kit);
    }

    private DeepLinkResult execute(String url) throws Exception {
        // A null URL sends a null request, not a request holding a null URL.
        return ServiceTargetBridgeTest.offMain(() -> manager.executeDeepLink(app, url == null ? null : new DeepLinkRequest(url)));
    }

    @Test
    public void deepLinksRunThroughTheKitAndAnswerWhetherAnAppTookThem() throws Exception {
        installKit(1004000);
        ResolveInfo shop = new ResolveInfo();
        shop.activityInfo = new ActivityInfo();
        shop.activityInfo.packageName = "com.example.shop";
        shop.activityInfo.name = "com.example.shop.ItemActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixshop://item/7")), shop);

        DeepLinkResult opened = execute("ixshop://item/7");
        assertEquals(DpModule.CODE_SUCCESS, opened.getCode());
        // The message names the package of the activity the link resolved to.
        assertEquals("opened by com.example.shop", opened.getMsg());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("ixshop://item/7", started.getDataString());

        DeepLinkResult unhandled = execute("nobody://offer/3");
        assertEquals(DpModule.CODE_NO_APP, unhandled.getCode());
        // When no app takes the link, no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty URL answers the same code as a null request does in the next test.
        assertEquals(10000001, execute("").getCode());
    }

    @Test
    public void eachFailureAnswersItsOwnCode() throws Exception {
        // No kit is installed yet, so a null request is refused before any kit check.
        assertEquals(10000001, execute(null).getCode());
        assertEquals(10001002, execute("ixshop://item/7").getCode());
        // A kit one version below 1004000 answers the same code as no kit at all.
        installKit(1003999);
        assertEquals(10001002, execute("ixshop://item/7").getCode());

        installKit(1004000);
        // With an accepted kit, a URL without a scheme answers its own code.
        assertEquals(10001008, execute("item/7").getCode());

        ComponentName bridge = new ComponentName(app, BridgeService.class);
        // From here bindService throws, and the exception's message is carried into the result's
        // message.
        shadowOf(app).setThrowInBindService(new SecurityException("not allowed"));
        DeepLinkResult kitFailed = execute("ixshop://item/7");
        assertEquals(10001004, kitFailed.getCode());
        assertTrue(kitFailed.getMsg(), kitFailed.getMsg().contains("not allowed"));
        // Cleared, so the refused-bind case below is not masked by the throw.
        shadowOf(app).setThrowInBindService(null);

        // bindService now returns false for the bridge service, so the result carries the "bind
        // refused" message.
        shadowOf(app).declareComponentUnbindable(bridge);
        DeepLinkResult refused = execute("ixshop://item/7");
        assertEquals(10001005, refused.getCode());
        assertTrue(refused.getMsg(), refused.getMsg().contains("bind refused"));

        // Called directly on the test thread. A null context answers its own code.
        assertEquals(10000000, manager.executeDeepLink(null, new DeepLinkRequest("ixshop://item/7")).getCode());
    }

    @Test
    public void reportsItsSdkVersion() {
        assertEquals(1003000, manager.getSDKVerCode());
        assertEquals("1.3.0", manager.getSDKVerName());
    }
}
