/*
 * Runs two attempts at the same task and returns whichever reports a result first. racing starts
 * the first task at once and the second after a delay, then waits under the shared lock until a
 * result is accepted, both tasks fail, or the timeout ends. Tasks report success through onResult.
 */
package com.heytap.nearx.okhttp3.internal.connection

import com.heytap.nearx.okhttp3.internal.http2.ErrorCode
import com.heytap.nearx.okhttp3.internal.http3.QuicTimeoutRetryException
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** @Desc 用于同一任务的竞速 */
internal class RaceHelper : Callback {

    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    private var result: ResultTask = ResultTask.EMPTY
    private var service: ScheduledExecutorService = Executors.newScheduledThreadPool(2)

    /**
     * Becomes 1 when a result is accepted and is never reset.
     */
    private var resultState: Int = 0

    fun executor(executorService: ScheduledExecutorService) {
        this.service = executorService
    }

    /**
     * Counts failed tasks; the wait ends once both have failed.
     */
    private var exceptionState = 0

    /**
     * Only the first result is stored and signalled, returning true; any later call returns false
     * and changes nothing.
     */
    override fun onResult(result: ResultTask): Boolean {
        lock.lock()
        return try {
            if (resultState == 0) {
                resultState = 1
                this.result = result
                condition.signal()
                true
            } else {
                false
            }
        } finally {
            lock.unlock()
        }
    }

    @Throws(IOException::class)
    fun racing(timeout: Long, delay: Long, firstTask: RaceTask, delayTask: RaceTask): ResultTask {
        service.schedule({
            Thread.currentThread().name = "Racing"
            try {
                firstTask.execute(this)
            } catch (e: Exception) {
                lock.lock()
                try {
                    exceptionState++
                    if (exceptionState == 2) {
                        result = ResultTask.withException(e)
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }
        }, 0L, TimeUnit.MILLISECONDS)


        service.schedule({
            Thread.currentThread().name = "RacingFinished"

            // The delayed attempt is skipped when the first task has already produced a result
            // within the delay.
            if (resultState == 1) {
                return@schedule
            }

            try {
                delayTask.execute(this)
            } catch (e: Exception) {
                lock.lock()
                try {
                    exceptionState++
                    if (exceptionState == 2) {
                        // When this delayed task fails second, its error is wrapped as a
                        // QUIC_TIMEOUT retry exception with the original as cause.
                        result = ResultTask.withException(QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT).apply {
                            initCause(e)
                        })
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }
        }, delay, TimeUnit.MILLISECONDS)

        lock.lock()
        try {
            // Example: with timeout 3000 and delay 500, the second task starts at 500 ms and the
            // caller waits at most 3000 ms. awaitNanos returns the time left, so wakeups never
            // extend the total wait.
            var nanos = TimeUnit.MILLISECONDS.toNanos(timeout)
            while (resultState != 1 && exceptionState != 2 && nanos > 0) {
                nanos = condition.awaitNanos(nanos)
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw InterruptedIOException()
        } finally {
            service.shutdown()
            lock.unlock()
        }
        // If the timeout expires with no result and fewer than two failures, this is still
        // ResultTask.EMPTY.
        return result
    }//lock.lock() 执行第二条race时拿不到锁，只有执行await的时候会释放锁
}
