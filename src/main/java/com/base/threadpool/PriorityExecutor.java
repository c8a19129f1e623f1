package com.base.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 固定大小的线程池。The tasks handed in are plain Runnables, all of them at Priority.DEFAULT,
 * so the queue runs them in the order they came; remove(Runnable) drops one still queued.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    public PriorityExecutor(int poolSize) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
