/*
 * Runs callables on thread pools kept one per task class in a caller-supplied concurrent map. The
 * first submit for a class builds a pool from the shared size, keep-alive and queue settings, and
 * later submits of that class reuse it. Uninitialize shuts down every pool then in the map.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link AsyncRunner} using a {@link ThreadPoolExecutor} internally. New ExecutorService will be
 * created for a new class and the same will be reused for future use.
 */
public class ThreadPoolExecutorAsync implements AsyncRunner {

    /**
     * Supplied by the caller, so any other holder of the same map sees, and can add to, the same
     * pools.
     */
    private final ConcurrentMap<Class<?>, ThreadPoolExecutor> poolMap;

    private final int coreThreadCount;
    private final int maxPoolSize;
    private final long keepAliveTime;
    private final int capacity;

    public ThreadPoolExecutorAsync(final ConcurrentMap<Class<?>, ThreadPoolExecutor> poolMap,
                                   final int coreThreadCount,
                                   final int maxPoolSize,
                                   final long keepAliveTime,
                                   final int capacity) {
        this.poolMap = poolMap;
        this.coreThreadCount = coreThreadCount;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.capacity = capacity;
    }

    private ThreadPoolExecutor getNewThreadExecutor() {
        // Keep-alive is read as milliseconds. The queue is bounded by capacity, so once it is full
        // and maxPoolSize threads are busy, the default abort policy rejects further tasks.
        final ThreadPoolExecutor executorPool = new ThreadPoolExecutor(
                coreThreadCount,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(capacity));

        // Each worker is a bare Thread, with no custom name or settings.
        executorPool.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r);
            }
        });

        return executorPool;
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        // The key is the task's runtime class, so all tasks of one class share a pool, while tasks
        // of different classes never queue behind each other.
        final ThreadPoolExecutor executor = poolMap.computeIfAbsent(task.getClass(),
                key -> getNewThreadExecutor());
        return executor.submit(task);
    }

    @Override
    public void uninitialize() {
        // Shutdown stops new tasks and lets queued ones finish, without waiting. Entries stay in
        // the map afterwards.
        poolMap.forEach((type, executor) -> executor.shutdown());
    }
}
