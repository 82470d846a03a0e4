/*
 * Shared executor for channel dispatch tasks; tasks it cannot accept are logged and dropped
 * instead of thrown.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sender ThreadPool.
 */
public final class SenderThreadPool {

    /**
     * With standard ThreadPoolExecutor rules, up to 12 threads start first. Up to 15 more tasks
     * then queue, and only after that do extra threads grow to 15. Beyond that, tasks are
     * rejected.
     */
    private static final ThreadPoolExecutor ex = new ThreadPoolExecutor(12, 15, 5,
            TimeUnit.MINUTES, new LinkedBlockingQueue<>(15));

    public static void execute(Runnable command) {
        try {
            ex.execute(command);
        } catch (RejectedExecutionException e) {
            Log.e("MVVM_DmSenderThreadPool", "ThreadPool Overflow, Task abandon, error=" + e.getLocalizedMessage());
        }
    }

}
