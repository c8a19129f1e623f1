/*
 * Process-wide eager singleton owning one PriorityExecutor, built with argument 2, shared through
 * getInstance and getPriorityExecutor.
 */
package com.base.threadpool;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();

	private PriorityExecutor mPriorityExecutor = null;

    private ThreadPoolManager() {
        mPriorityExecutor = new PriorityExecutor(2);

    }

    public static ThreadPoolManager getInstance() {
		return instance;
    }
    
    public PriorityExecutor getPriorityExecutor() {
        return mPriorityExecutor;
    }

    /**
     * The executor is never replaced, so it stays shut down afterwards.
     */
    public void shutdownNow() {
        mPriorityExecutor.shutdownNow();
    }
}
