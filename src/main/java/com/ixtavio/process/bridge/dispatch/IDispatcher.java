package com.ixtavio.process.bridge.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

/**
 * Checks the params of a call to a service target, calls the target and answers its result Bundle.
 */
public interface IDispatcher {

	Bundle dispatch(Context context, String className, IBridgeTargetIdentify identify, int methodId, Object[] params);
}
