/*
 * Launches TransActivity with a callback. The callback is parked in a static map under a fresh id,
 * which travels as an intent extra, and the activity removes it with take.
 */
package com.ixtavio.cmn.an.transactivity.api;

import android.content.Context;
import android.content.Intent;

import com.ixtavio.cmn.an.transactivity.TransActivity;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动一个透明 Activity, 把它的 onCreate/onStop 交给回调.
 */
public class TransActivityStarter {
    public static final String EXTRA_CALLBACK_ID = "trans_callback_id";
    private static final ConcurrentHashMap<Integer, TransActivityCallback> CALLBACKS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static void start(Context context, TransActivityCallback callback) {
        // Ids count up from 1. The map is concurrent because start and take can run on different
        // threads.
        int id = NEXT_ID.incrementAndGet();
        CALLBACKS.put(id, callback);
        Intent intent = new Intent(context, TransActivity.class);
        intent.putExtra(EXTRA_CALLBACK_ID, id);
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Removes the entry as it returns it, so each id yields its callback once and null afterwards.
     */
    public static TransActivityCallback take(int id) {
        return CALLBACKS.remove(id);
    }
}
