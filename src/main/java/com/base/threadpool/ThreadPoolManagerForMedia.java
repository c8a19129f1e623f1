/*
 * Process-wide eager singleton holding a separate PriorityExecutor, built with argument 3, handed
 * out through getInstance and getPriorityExecutor.
 */
package com.base.threadpool;

/**
 * 线程池管理类
 */
public class ThreadPoolManagerForMedia {
    private static ThreadPoolManagerForMedia instance = new ThreadPoolManagerForMedia();
    
    private PriorityExecutor mPriorityExecutor = null;
    
    private ThreadPoolManagerForMedia() {
        mPriorityExecutor = new PriorityExecutor(3);
        
    }
    
    public static ThreadPoolManagerForMedia getInstance() {
        return instance;
    }
    
    public PriorityExecutor getPriorityExecutor() {
        return mPriorityExecutor;
    }
    
    /**
     * The executor is not recreated afterwards, so later work sent to it is not run.
     */
    public void shutdownNow() {
        mPriorityExecutor.shutdownNow();
    }
}
