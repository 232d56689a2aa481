/*
 * Runs submitted tasks on one process-wide fixed pool of 16 threads, which getInstance creates on
 * first use. Tasks beyond 16 wait in the pool's queue until a thread is free.
 */
package com.wa.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WAExecutor {
    private static final int THREAD_POOL_SIZE = 16;

    private static WAExecutor mInstance;

    private final ExecutorService mExecutorService;

    private WAExecutor() {
        mExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Plain threads that take their daemon status and priority from the thread that
                // creates them.
                return new Thread(runnable);
            }
        });
    }

    public static WAExecutor getInstance() {
        synchronized (WAExecutor.class) {
            if (mInstance == null) {
                mInstance = new WAExecutor();
            }
            return mInstance;
        }
    }

    public synchronized void addExecTask(Runnable runnable) {
        mExecutorService.submit(runnable);
    }
}
