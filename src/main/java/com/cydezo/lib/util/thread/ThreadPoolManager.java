package com.cydezo.lib.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's background pool. After shutdown the next getInstance() starts a new pool.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public Future<?> execute(Runnable task) {
        return executor.submit(task);
    }

    /** Lets running tasks finish and takes no new ones. */
    public void shutdown() {
        executor.shutdown();
    }

    /** Interrupts the running tasks and drops the waiting ones. */
    public void cancelAll() {
        executor.shutdownNow();
    }
}
