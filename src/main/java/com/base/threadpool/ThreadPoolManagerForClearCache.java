/*
 * Process-wide eager singleton owning its own PriorityExecutor, built with argument 3, kept apart
 * from the executors of the other managers.
 */
package com.base.threadpool;

/**
 * 线程池管理类
 */
public class ThreadPoolManagerForClearCache {
    private static ThreadPoolManagerForClearCache instance = new ThreadPoolManagerForClearCache();

    private PriorityExecutor mPriorityExecutor = null;

    private ThreadPoolManagerForClearCache() {
        mPriorityExecutor = new PriorityExecutor(3);

    }

    public static ThreadPoolManagerForClearCache getInstance() {
        return instance;
    }

    public PriorityExecutor getPriorityExecutor() {
        return mPriorityExecutor;
    }

    /**
     * No new executor is created afterwards, so it stays shut down.
     */
    public void shutdownNow() {
        mPriorityExecutor.shutdownNow();
    }
}
