/*
 * Thread pool that wraps every submitted task in a PriorityTask, so that a PriorityBlockingQueue
 * can order waiting tasks by the objects they wrap. The constructors only pass their arguments on
 * to ThreadPoolExecutor.
 */
package com.telvotra.android.vertical_s_henanyuju.live.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutors extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutors(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public PriorityThreadPoolExecutors(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public PriorityThreadPoolExecutors(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public PriorityThreadPoolExecutors(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> c) {
        return new PriorityTask<T>(c);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable r, T value) {
        return new PriorityTask<T>(r, value);
    }


    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most nThreads tasks run
     * at once and the rest wait in priority order. No threads beyond nThreads are ever created,
     * and the keep-alive of 0 does not time out core threads.
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        return new PriorityThreadPoolExecutors(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }
}
