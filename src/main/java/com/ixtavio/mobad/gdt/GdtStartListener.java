/*
 * Receives the GDT SDK start result requested by GdtAdCreator.init. On success it marks the
 * creator started before calling onSuccess, so ads requested from that callback already pass the
 * initialized check. On failure it only forwards a message built from the exception.
 */
package com.ixtavio.mobad.gdt;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.InitCallback;
import com.qq.e.comm.managers.GDTAdSdk;

class GdtStartListener implements GDTAdSdk.OnStartListener {
    final GdtAdCreator creator;
    final InitCallback callback;

    GdtStartListener(GdtAdCreator creator, InitCallback callback) {
        this.creator = creator;
        this.callback = callback;
    }

    @Override
    public void onStartFailed(Exception e) {
        String errorMsg = "GDTAdSdk.start init ： onStartFailed " + e.toString();
        Logger.info("GDTAdCreator", errorMsg);
        callback.onFailed(errorMsg);
    }

    @Override
    public void onStartSuccess() {
        Logger.info("GDTAdCreator", "GDTAdSdk.start init ： onStartSuccess ");
        creator.onSdkStarted();
        callback.onSuccess();
    }
}
