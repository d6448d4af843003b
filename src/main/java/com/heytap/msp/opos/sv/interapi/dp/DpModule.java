/*
 * Opens deep links on the kit side and lets callers reach that code through the bridge. Client
 * builds a request naming DpModule and method id 0 with the caller's extras, sends the
 * DeepLinkRequest through the factory MSPSDKManager holds, and unpacks the DeepLinkResult;
 * MSPSDKManager must be initialized first or the call throws. On the receiving side, FACTORY hands
 * out one shared DpModule per process built on the application context, and executeDeepLink
 * resolves an ACTION_VIEW intent for the URL, reporting success with the handling package or
 * CODE_NO_APP.
 */
package com.heytap.msp.opos.sv.interapi.dp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.msp.opos.sv.api.innerapi.MSPSDKManager;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.annotation.IBridgeTargetFactory;
import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.request.BridgeRequest;

/**
 * kit 侧的 deep link 模块, 经 bridge 调用 (method id 0): 用 ACTION_VIEW 打开 deep link.
 */
public class DpModule {

    public static final int CODE_SUCCESS = 0;

    // 没有应用能打开该 deep link
    public static final int CODE_NO_APP = 10001006;

    /**
     * Created lazily by FACTORY under the class lock; later requests reuse it whatever context
     * they bring.
     */
    private static DpModule instance;

    public static final IBridgeTargetFactory FACTORY = (context, identify) -> {
        synchronized (DpModule.class) {
            if (instance == null) {
                // The application context is kept, not the caller's, so the shared instance holds
                // no activity.
                instance = new DpModule(context.getApplicationContext());
            }
            return instance;
        }
    };

    private final Context context;

    DpModule(Context context) {
        this.context = context;
    }

    /**
     * 没有 scheme 的 url 不是 deep link, 无结果 (null)
     */
    public DeepLinkResult executeDeepLink(DeepLinkRequest request) {
        Uri uri = request == null || request.getDeepLinkUrl() == null ? null : Uri.parse(request.getDeepLinkUrl());
        if (uri == null || uri.getScheme() == null) {
            Logger.warn("DpModule", "executeDeepLink() not a deep link: ", request);
            return null;
        }
        // NEW_TASK is needed because startActivity is called on a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first supplies the package to report and turns a missing handler into
        // CODE_NO_APP without trying to start anything.
        ResolveInfo handler = context.getPackageManager().resolveActivity(intent, 0);
        if (handler == null) {
            return new DeepLinkResult(CODE_NO_APP, "no app handles " + uri);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return new DeepLinkResult(CODE_NO_APP, "no app handles " + uri);
        }
        return new DeepLinkResult(CODE_SUCCESS, "opened by " + handler.activityInfo.packageName);
    }

    public interface Interface {

        DeepLinkResult executeDeepLink(DeepLinkRequest request) throws BridgeException;
    }

    /**
     * 调用方: 把请求经 bridge 交给 kit 侧的 DpModule
     */
    public static class Client implements Interface {

        private final Context context;

        private final Bundle extras;

        public Client(Context context, Bundle extras) {
            this.context = context;
            this.extras = extras;
        }

        @Override
        public DeepLinkResult executeDeepLink(DeepLinkRequest request) throws BridgeException {
            BridgeRequest bridgeRequest = new BridgeRequest.Builder()
                    .setContext(context)
                    .setClassName(DpModule.class.getName())
                    .setExtras(extras)
                    .setMethodId(0)
                    .build();
            // getBridgeFactory throws if initIfNeed has not run; the request object is passed to
            // call() as the argument.
            return BundleUtil.getResult(MSPSDKManager.getInstance().getBridgeFactory().create(bridgeRequest).call(request));
        }
    }
}
