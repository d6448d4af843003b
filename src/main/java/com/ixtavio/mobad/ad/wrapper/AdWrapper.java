/*
 * Bundles a Context and one ad params object of type E with the position id and ad type kept by
 * BaseWrapper.
 */
package com.ixtavio.mobad.ad.wrapper;

import android.content.Context;

import com.ixtavio.mobad.ad.nativead.AdParams;

public class AdWrapper<E extends AdParams> extends BaseWrapper {
    public final Context context;
    public final E ad;

    public AdWrapper(Context context, String posId, int adType, E ad) {
        super(posId, adType);
        this.context = context;
        this.ad = ad;
    }
}
