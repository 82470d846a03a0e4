/*
 * Runs tasks on one of two static thread pools chosen by an int code; a null task or any other
 * code is only logged.
 */
package com.huawei.ars.datamodel.internal.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {
    private static final int SMALL_THREAD_POOL_SIZE = 9;
    private static final int MEDIUM_THREAD_POOL_SIZE_MAX_SIZE = 36;
    private static final int LARGE_THREAD_POOL_SIZE_MAX_SIZE = 72;
    /**
     * Fixed at nine threads with a queue of nine. Once all threads are busy and the queue is full,
     * ThreadPoolExecutor's default policy rejects further tasks with an exception.
     */
    private static final ThreadPoolExecutor smallPool = new ThreadPoolExecutor(
        SMALL_THREAD_POOL_SIZE, SMALL_THREAD_POOL_SIZE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(SMALL_THREAD_POOL_SIZE));

    /**
     * Runs 36 threads until its queue of 72 is full, then grows toward 72 threads; beyond that,
     * tasks are rejected. Idle threads above 36 end after 60 seconds.
     */
    private static final ThreadPoolExecutor largePool = new ThreadPoolExecutor(
        MEDIUM_THREAD_POOL_SIZE_MAX_SIZE, LARGE_THREAD_POOL_SIZE_MAX_SIZE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(LARGE_THREAD_POOL_SIZE_MAX_SIZE));

    public static final int SMALL_THREAD_POOL = 1;
    public static final int LARGE_THREAD_POOL = 2;

    /**
     * Run a task on the chosen thread pool
     *
     * @param task task need to run
     * @param poolType pool Type
     */
    public static void execute(Runnable task, int poolType) {
        if (task == null) {
            LogUtil.error("DataModelThreadPool", "executeThread: command is null");
            return;
        }
        // Only the codes SMALL_THREAD_POOL (1) and LARGE_THREAD_POOL (2) run the task.
        switch (poolType) {
            case SMALL_THREAD_POOL:
                smallPool.execute(task);
                break;
            case LARGE_THREAD_POOL:
                largePool.execute(task);
                break;
            default:
                LogUtil.error("DataModelThreadPool", "executeThread: type is invalid, type:"
                    + poolType);
        }
    }
}
