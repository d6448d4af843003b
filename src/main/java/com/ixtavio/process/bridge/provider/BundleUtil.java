/*
 * Writes a bridged call into a Bundle under fixed keys, reads it back on the receiving side, and
 * builds and reads answer Bundles. Each param goes under its own indexed key, and the count is
 * stored on its own key, so the reader rebuilds the array in the same order. putValue limits what
 * can travel to null, Integer, Long, Boolean, String, int[], Bundle, IBinder and Parcelable.
 * Readers that may meet Parcelables set this class's loader on the Bundle before the first read.
 */
package com.ixtavio.process.bridge.provider;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

/**
 * The Bundles both sides of the bridge share: an encoded call (target class, identify, method id,
 * params) and an answer (code, msg and the result value).
 */
public final class BundleUtil {

	private static final String KEY_CLASS = "bridge_class";

	private static final String KEY_IDENTIFY = "bridge_identify";

	private static final String KEY_METHOD = "bridge_method";

	private static final String KEY_PARAM_COUNT = "bridge_param_count";

	/**
	 * This is only a prefix: the param at index 2 is stored under bridge_param_2.
	 */
	private static final String KEY_PARAM = "bridge_param_";

	private static final String KEY_CODE = "bridge_code";

	private static final String KEY_MSG = "bridge_msg";

	private static final String KEY_RESULT = "bridge_result";

	private BundleUtil() {
	}

	/**
	 * TransportBridge treats code 0 as success; any other code becomes a BridgeException carrying
	 * this code and msg.
	 */
	public static Bundle makeBundle(int code, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CODE, code);
		bundle.putString(KEY_MSG, msg);
		return bundle;
	}

	// type is the target method's return type; a boxed value travels as its primitive.
	public static Bundle packageBundle(Object value, Class<?> type) {
		// Starts from a success answer (code 0, empty msg) and adds the value under the result
		// key; a null value is stored as a null String entry.
		Bundle bundle = makeBundle(0, "");
		putValue(bundle, KEY_RESULT, value);
		return bundle;
	}

	public static Bundle encodeCall(Bundle extras, String className, IBridgeTargetIdentify identify, int methodId, Object[] params) {
		// Copies the caller's extras into a new Bundle, so the call keys are added without
		// changing the one passed in; an extras entry with the same name as a call key is
		// overwritten.
		Bundle call = extras == null ? new Bundle() : new Bundle(extras);
		call.putString(KEY_CLASS, className);
		call.putParcelable(KEY_IDENTIFY, identify);
		call.putInt(KEY_METHOD, methodId);
		// A null params array is sent as zero params, so the reader gets an empty array.
		int count = params == null ? 0 : params.length;
		call.putInt(KEY_PARAM_COUNT, count);
		for (int i = 0; i < count; i++) {
			putValue(call, KEY_PARAM + i, params[i]);
		}
		return call;
	}

	public static String getClassName(Bundle call) {
		// The loader is set here before any read, so the later getParcelable and get calls on this
		// Bundle can unparcel the identify and Parcelable params; DispatcherRegistry reads the
		// class name first for this reason.
		call.setClassLoader(BundleUtil.class.getClassLoader());
		return call.getString(KEY_CLASS);
	}

	public static IBridgeTargetIdentify getIdentify(Bundle call) {
		return (IBridgeTargetIdentify) call.getParcelable(KEY_IDENTIFY);
	}

	public static int getMethodId(Bundle call) {
		return call.getInt(KEY_METHOD);
	}

	public static Object[] getParams(Bundle call) {
		// A Bundle without the count key gives 0 and an empty array. Ints, longs and booleans come
		// back boxed, and a null param comes back as null.
		Object[] params = new Object[call.getInt(KEY_PARAM_COUNT)];
		for (int i = 0; i < params.length; i++) {
			params[i] = call.get(KEY_PARAM + i);
		}
		return params;
	}

	public static int getCode(Bundle answer) {
		answer.setClassLoader(BundleUtil.class.getClassLoader());
		return answer.getInt(KEY_CODE);
	}

	public static String getMsg(Bundle answer) {
		return answer.getString(KEY_MSG);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getResult(Bundle answer) {
		// The cast is unchecked, so a result of another type than T fails with ClassCastException
		// only where the caller assigns it.
		answer.setClassLoader(BundleUtil.class.getClassLoader());
		return (T) answer.get(KEY_RESULT);
	}

	private static void putValue(Bundle bundle, String key, Object value) {
		// A null is stored as a null String, so the key still exists and reads back as null.
		if (value == null) {
			bundle.putString(key, null);
		} else if (value instanceof Integer) {
			bundle.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			bundle.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			bundle.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			bundle.putString(key, (String) value);
		} else if (value instanceof int[]) {
			bundle.putIntArray(key, (int[]) value);
		} else if (value instanceof Bundle) {
			bundle.putBundle(key, (Bundle) value);
		} else if (value instanceof IBinder) {
			// IBinder is tested before Parcelable, so an object that is both is put as a binder.
			bundle.putBinder(key, (IBinder) value);
		} else if (value instanceof Parcelable) {
			bundle.putParcelable(key, (Parcelable) value);
		} else {
			// Any other type, such as Double or a List, throws IllegalArgumentException, which
			// escapes from encodeCall unchecked.
			throw new IllegalArgumentException("can't bridge " + value.getClass().getName());
		}
	}
}
