/*
 * Holds one eagerly created instance that lazily builds two shared ThreadPoolProxy objects, each
 * with a 10 ms keep-alive. The long pool has 50 core and 100 maximum threads; the short pool has 0
 * core and 5 maximum. Each proxy creates its ThreadPoolExecutor on the first execute, and creates
 * a new one whenever the old one has been shut down.
 */
package com.melnerio.easyhelp.view;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance = new ThreadPoolManager();
    private ThreadPoolProxy longPoolProxy;//长期任务线程池
    private ThreadPoolProxy shortPoolProxy;//短期任务线程池

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * synchronized so that callers racing on the first call all get the same proxy.
     */
    public synchronized ThreadPoolManager.ThreadPoolProxy createLongThreadPool() {
        if (longPoolProxy == null) {
            longPoolProxy = new ThreadPoolProxy(50, 100, 10);
        }
        return longPoolProxy;
    }

    public synchronized ThreadPoolManager.ThreadPoolProxy createShortThreadPool() {
        if (shortPoolProxy == null) {
            shortPoolProxy = new ThreadPoolProxy(0, 5, 10);
        }
        return shortPoolProxy;
    }

    public class ThreadPoolProxy {

        private ThreadPoolExecutor threadPool;
        /**
         * Queue capacity. The executor adds threads beyond the core count only once this queue is
         * full. The long pool therefore runs 50 tasks, queues 500 more and then grows to 100
         * threads; tasks beyond that are rejected.
         */
        private static final int workQueue = 500;
        private int corePoolSize;
        private int maximumPoolSize;
        private long time;

        public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long time) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.time = time;
        }

        /***
         *线程池执行一个任务
         * @param runnable 任务
         */
        public void execute(Runnable runnable) {
            if (threadPool == null || threadPool.isShutdown()) {
                threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, time,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(workQueue));
            }
            // Lets core threads also exit after the keep-alive, so an idle pool holds no threads.
            // The short pool, with 0 core threads, starts one worker for queued work and grows
            // toward 5 only after 500 tasks are waiting.
            threadPool.allowCoreThreadTimeOut(true);
            threadPool.execute(runnable);
        }

        /**
         * remove only drops a task still waiting in the queue; a running task keeps running.
         */
        public void cancel(Runnable runnable) {
            if (threadPool != null && !threadPool.isShutdown() && !threadPool.isTerminated()) {
                threadPool.remove(runnable);
            }
        }
    }
}
