// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeUnifiedAD: loadData answers on the main
// thread with the asked number of ads built from the position id (blank -> onNoAD 5013). The ads' pattern
// type comes from the setting "standin.gdt.pattern" (default 4, one large image).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5013, "no ad for position '" + posId + "'"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new NativeUnifiedADData(context, posId, i, Integer.getInteger("standin.gdt.pattern", 4)));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
