package com.ixtavio.process.bridge.annotation;

import android.content.Context;

/**
 * The {@code FACTORY} of a bridge target: gives the instance a dispatched call runs on.
 */
public interface IBridgeTargetFactory {

	Object getInstance(Context context, IBridgeTargetIdentify identify);
}
