// Stand-in for the ad service's AdResourceServer, the bridge target of AdResourceServer$Dispatcher:
// names the content Uri an ad resource is served under.
package com.ixtavio.mobad.core;

import android.content.Context;
import android.net.Uri;

import com.ixtavio.process.bridge.annotation.IBridgeTargetFactory;

public class AdResourceServer {

    public static final IBridgeTargetFactory FACTORY = (context, identify) -> new AdResourceServer(context.getApplicationContext());

    private final Context context;

    AdResourceServer(Context context) {
        this.context = context;
    }

    public Uri getResourceUri(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".adresource").appendPath(name).build();
    }
}
