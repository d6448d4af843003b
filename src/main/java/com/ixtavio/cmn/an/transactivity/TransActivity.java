/*
 * Lets a callback drive a transparent activity. On create, the activity takes its callback from
 * TransActivityStarter by the id in its intent and forwards onCreate and onStop to it.
 */
package com.ixtavio.cmn.an.transactivity;

import android.app.Activity;
import android.os.Bundle;

import com.ixtavio.cmn.an.transactivity.api.TransActivityCallback;
import com.ixtavio.cmn.an.transactivity.api.TransActivityStarter;

/**
 * 透明 Activity: 生命周期转交给启动时传入的 {@link TransActivityCallback}; 没有回调时直接结束.
 */
public class TransActivity extends Activity {
    private TransActivityCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // take removes the callback, so a recreated activity with the same intent finds none and
        // finishes.
        callback = TransActivityStarter.take(getIntent().getIntExtra(TransActivityStarter.EXTRA_CALLBACK_ID, -1));
        if (callback == null) {
            finish();
            return;
        }
        callback.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when onCreate finished the activity early for lack of a callback.
        if (callback != null) {
            callback.onStop(this);
        }
    }
}
