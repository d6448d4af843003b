/*
 * Turns bridged calls addressed to the ad server into direct calls on the AdServer instance that
 * FACTORY returns for the caller's context and identify. init registers one dispatcher under the
 * target class name in DispatcherRegistry. dispatch picks the AdServer method by methodId, 1 to
 * 19. For ids that take arguments, it checks the array's length and the type of each slot before
 * touching the factory, unboxes numbers, and wraps callback binders in their listener interfaces.
 * The reply is always a Bundle: the status for id 1, code 0 with an empty message for the other
 * ids, 102003 plus an error report for a shape mismatch, and 102002 for an unknown id.
 */
package com.ixtavio.process.bridge.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.ixtavio.mobad.core.AdClickData;
import com.ixtavio.mobad.core.AdExposeData;
import com.ixtavio.mobad.core.AdRequest;
import com.ixtavio.mobad.core.AdRequestCallback;
import com.ixtavio.mobad.core.AdRequestListener;
import com.ixtavio.mobad.core.AdRequestObserver;
import com.ixtavio.mobad.core.AdServer;
import com.ixtavio.mobad.core.AppExtraInfo;
import com.ixtavio.mobad.core.InitListener;
import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.server.ErrorReporter;

public final class AdServer$Dispatcher implements IDispatcher {

	/**
	 * Same string that init uses as the registry key and that every error report names as the
	 * target.
	 */
	public static final String TARGET_CLASS = "com.ixtavio.mobad.core.AdServer";

	public static void init() {
		DispatcherRegistry.getInstance().register("com.ixtavio.mobad.core.AdServer", new AdServer$Dispatcher());
	}

	@Override
	public Bundle dispatch(Context context, String className, IBridgeTargetIdentify iBridgeTargetIdentify, int methodId, Object[] params) {
		// methodId values are positional codes that the calling side must use the same way: 1
		// getStatus, 2 loadAd, 3 prepare, 4 release, 5 init, then the reporting and load variants
		// up to 19.
		switch (methodId) {
			case 1:
				// Takes no arguments, so params is not inspected; the int status is packed with
				// Integer.TYPE so the Bundle records a primitive int result.
				return BundleUtil.packageBundle(((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).getStatus(), Integer.TYPE);
			case 2:
				// Each check is all-or-nothing: the exact length comes first, then every slot must
				// be null or the expected type. Here that means an AdRequest and a binder in an
				// array of length 2, so a three-element array fails even if its first two slots
				// fit.
				if (2 == params.length && (params[0] == null || params[0] instanceof AdRequest) && (params[1] == null || params[1] instanceof IBinder)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).loadAd((AdRequest) params[0], AdRequestListener.Stub.asInterface((IBinder) params[1]));
					// Code 0 with an empty message is the success reply for every void method, and
					// the Bundle carries no return value.
					return BundleUtil.makeBundle(0, "");
				} else {
					// The error report and the reply both use 102003; className is the
					// caller-supplied name, logged next to the fixed target class.
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 3:
				// A null String passes the check and reaches prepare unchanged.
				if (1 == params.length && (params[0] == null || params[0] instanceof String)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).prepare((String) params[0]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 4:
				((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).release();
				return BundleUtil.makeBundle(0, "");
			case 5:
				// init takes eight arguments in a fixed order: an int, a raw IBinder, two Strings,
				// an AppExtraInfo, two ints, and a binder for the init listener. Only that last
				// binder is wrapped; the second slot is passed through as an IBinder.
				if (8 == params.length && (params[0] == null || params[0] instanceof Integer) && (params[1] == null || params[1] instanceof IBinder) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof String) && (params[4] == null || params[4] instanceof AppExtraInfo) && (params[5] == null || params[5] instanceof Integer) && (params[6] == null || params[6] instanceof Integer) && (params[7] == null || params[7] instanceof IBinder)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).init(((Integer) params[0]).intValue(), (IBinder) params[1], (String) params[2], (String) params[3], (AppExtraInfo) params[4], ((Integer) params[5]).intValue(), ((Integer) params[6]).intValue(), InitListener.Stub.asInterface((IBinder) params[7]));
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 6:
				// destroy takes a single String, possibly null, just like prepare.
				if (1 == params.length && (params[0] == null || params[0] instanceof String)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).destroy((String) params[0]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 7:
				// start, pause and resume share the same two-String shape, so the check cannot
				// tell which of ids 7, 8 and 9 the caller meant; the id alone decides.
				if (2 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).start((String) params[0], (String) params[1]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 8:
				if (2 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).pause((String) params[0], (String) params[1]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 9:
				if (2 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).resume((String) params[0], (String) params[1]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 10:
				// Same shape as id 2, but the binder becomes an AdRequestCallback; ids 2, 10 and
				// 17 differ only in which listener type the binder is wrapped as.
				if (2 == params.length && (params[0] == null || params[0] instanceof AdRequest) && (params[1] == null || params[1] instanceof IBinder)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).loadAdWithCallback((AdRequest) params[0], AdRequestCallback.Stub.asInterface((IBinder) params[1]));
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 11:
				// reportState takes String, int, String, int and AppExtraInfo; the Integer slots
				// are unboxed with intValue before the call.
				if (5 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof Integer) && (params[4] == null || params[4] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportState((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], ((Integer) params[3]).intValue(), (AppExtraInfo) params[4]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 12:
				// Seven slots, where position 5 is a Bundle of extras; the three Integer slots at
				// 1, 3 and 4 are unboxed.
				if (7 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof Integer) && (params[4] == null || params[4] instanceof Integer) && (params[5] == null || params[5] instanceof Bundle) && (params[6] == null || params[6] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportStateWithExtras((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], ((Integer) params[3]).intValue(), ((Integer) params[4]).intValue(), (Bundle) params[5], (AppExtraInfo) params[6]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 13:
				// Also seven slots, told apart from id 12 by a String at position 4 and an Integer
				// at 5, where id 12 has an Integer and then a Bundle.
				if (7 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof Integer) && (params[4] == null || params[4] instanceof String) && (params[5] == null || params[5] instanceof Integer) && (params[6] == null || params[6] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportError((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], ((Integer) params[3]).intValue(), (String) params[4], ((Integer) params[5]).intValue(), (AppExtraInfo) params[6]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 14:
				// Position 3 is a Boolean unboxed with booleanValue, and position 4 is an int
				// array passed through as it is.
				if (6 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof Boolean) && (params[4] == null || params[4] instanceof int[]) && (params[5] == null || params[5] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportFlags((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], ((Boolean) params[3]).booleanValue(), (int[]) params[4], (AppExtraInfo) params[5]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 15:
				// Click reporting: the fourth slot must be AdClickData. Id 16 has the same layout
				// with AdExposeData in that slot instead.
				if (5 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof AdClickData) && (params[4] == null || params[4] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportClick((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], (AdClickData) params[3], (AppExtraInfo) params[4]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 16:
				// Only the data type in slot 3 separates this case from id 15, so each id must be
				// paired with its own data class.
				if (5 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof AdExposeData) && (params[4] == null || params[4] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportExpose((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], (AdExposeData) params[3], (AppExtraInfo) params[4]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 17:
				// Third load variant; here the binder is wrapped as an AdRequestObserver.
				if (2 == params.length && (params[0] == null || params[0] instanceof AdRequest) && (params[1] == null || params[1] instanceof IBinder)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).loadAdWithObserver((AdRequest) params[0], AdRequestObserver.Stub.asInterface((IBinder) params[1]));
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 18:
				// Shares id 14's first three slots but has an Integer at 3 and a Boolean at 4,
				// with no int array.
				if (6 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof Integer) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof Integer) && (params[4] == null || params[4] instanceof Boolean) && (params[5] == null || params[5] instanceof AppExtraInfo)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportResult((String) params[0], ((Integer) params[1]).intValue(), (String) params[2], ((Integer) params[3]).intValue(), ((Boolean) params[4]).booleanValue(), (AppExtraInfo) params[5]);
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			case 19:
				// The only case with a Long, which is the last of six slots and is unboxed with
				// longValue; the first two slots are both Strings, unlike the other report
				// methods.
				if (6 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof Boolean) && (params[3] == null || params[3] instanceof int[]) && (params[4] == null || params[4] instanceof AppExtraInfo) && (params[5] == null || params[5] instanceof Long)) {
					((AdServer) AdServer.FACTORY.getInstance(context, iBridgeTargetIdentify)).reportTimed((String) params[0], (String) params[1], ((Boolean) params[2]).booleanValue(), (int[]) params[3], (AppExtraInfo) params[4], ((Long) params[5]).longValue());
					return BundleUtil.makeBundle(0, "");
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			default:
				// Unknown ids are answered without an error report; the message names the id, so
				// methodId 20 yields methodId:20.
				return BundleUtil.makeBundle(102002, "methodId:" + methodId);
		}
	}
}
