/*
 * One cached thread pool for the whole process. Idle threads are reused, and a new thread is made
 * when all are busy, with no upper limit.
 */
package com.galravo.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that runs the app's background work.
 */
public class StThreadPoolUtil {
    private static final StThreadPoolUtil INSTANCE = new StThreadPoolUtil();

    /**
     * Idle threads end after 60 seconds, so an unused pool holds no threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static StThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
