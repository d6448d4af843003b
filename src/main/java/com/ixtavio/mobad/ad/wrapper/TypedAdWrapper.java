/*
 * Works like AdWrapper, but the context is typed too: it keeps a context of type T and a config of
 * type E, plus BaseWrapper's position id and ad type.
 */
package com.ixtavio.mobad.ad.wrapper;

import android.content.Context;

import com.ixtavio.mobad.ad.AdConfigs;

public class TypedAdWrapper<T extends Context, E extends AdConfigs.Config> extends BaseWrapper {
    public final T context;
    public final E adConfig;

    public TypedAdWrapper(T context, String posId, int adType, E adConfig) {
        super(posId, adType);
        this.context = context;
        this.adConfig = adConfig;
    }
}
