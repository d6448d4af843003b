package com.ixtavio.process.bridge.annotation;

import android.os.Parcelable;

/**
 * Names the target instance a bridged call is for; it travels with the call, so it is Parcelable.
 */
public interface IBridgeTargetIdentify extends Parcelable {
}
