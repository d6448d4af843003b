/*
 * Checks RaceHelper.racing, which runs a first task at once and a second task after a delay. Each
 * task hands a ResultTask to its callback, and racing returns the one that is accepted. The tests
 * cover three outcomes. A quick first result stops the delayed task from ever starting. A delayed
 * winner makes a later result be refused. When both tasks fail, a failure is returned in place of
 * a value.
 */
package com.heytap.nearx.okhttp3.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.heytap.nearx.okhttp3.internal.http2.ErrorCode;
import com.heytap.nearx.okhttp3.internal.http3.QuicTimeoutRetryException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class RaceHelperTest {

    @Test(timeout = 5000)
    public void firstResultWinsAndTheDelayedTaskStaysIdle() throws Exception {
        AtomicBoolean delayedRan = new AtomicBoolean();

        // The first task reports before the 100 ms delay ends, so the delayed task must never
        // start; the 300 ms sleep gives it time to show up if it had been scheduled.
        ResultTask result = new RaceHelper().racing(1000, 100,
                callback -> callback.onResult(new ResultTask("tcp", null)),
                callback -> delayedRan.set(true));

        assertEquals("tcp", result.value);
        Thread.sleep(300);
        assertFalse(delayedRan.get());
    }

    @Test(timeout = 5000)
    public void delayedTaskCanWinAndTheLateOneIsRefused() throws Exception {
        RaceHelper helper = new RaceHelper();
        // Starts as true so a final false proves onResult refused the late result, not that it was
        // never called.
        AtomicBoolean lateAccepted = new AtomicBoolean(true);
        long start = System.currentTimeMillis();

        // The first task sleeps 400 ms, so the delayed task, started after 100 ms, reports first
        // and wins.
        ResultTask result = helper.racing(1000, 100,
                callback -> {
                    Thread.sleep(400);
                    lateAccepted.set(callback.onResult(new ResultTask("slow", null)));
                },
                callback -> callback.onResult(new ResultTask("quic", null)));

        assertEquals("quic", result.value);
        // The winner came no sooner than the 100 ms delay, showing the second task waited before
        // starting.
        assertTrue(System.currentTimeMillis() - start >= 100);
        // Lets the slow task finish its 400 ms sleep and offer its late result.
        Thread.sleep(500);
        assertFalse(lateAccepted.get());
    }

    @Test(timeout = 5000)
    public void bothFailingGivesTheExceptionBack() throws Exception {
        IOException delayedFailure = new IOException("quic refused");
        // The first task fails at once and the delayed one fails about 50 ms later. The result has
        // no value and holds a QuicTimeoutRetryException with QUIC_TIMEOUT that wraps the delayed
        // task's own exception.
        ResultTask result = new RaceHelper().racing(1000, 50,
                callback -> {
                    throw new IOException("tcp refused");
                },
                callback -> {
                    throw delayedFailure;
                });
        assertNull(result.value);
        QuicTimeoutRetryException wrapped = (QuicTimeoutRetryException) result.exception;
        assertEquals(ErrorCode.QUIC_TIMEOUT, wrapped.errorCode);
        assertSame(delayedFailure, wrapped.getCause());

        IOException firstFailure = new IOException("tcp refused late");
        // With no delay the second task fails at once and the first fails 200 ms later. Its
        // exception comes back unwrapped, so in these two cases the later failure is the one
        // returned.
        result = new RaceHelper().racing(1000, 0,
                callback -> {
                    Thread.sleep(200);
                    throw firstFailure;
                },
                callback -> {
                    throw new IOException("quic refused");
                });
        assertSame(firstFailure, result.exception);
    }
}
