/*
 * Runs submitted callables on thread pools kept in a map the caller supplies, one pool per runtime
 * class of the task, each created on first use. Each pool's core and maximum sizes are both set to
 * the maximum. A new thread therefore starts for each task until that many run, and only then do
 * tasks wait in a bounded queue. uninitialize shuts every pool down and belongs after the last
 * submit.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An {@link AsyncRunner} with one pool per submitted task class, like
 * {@link ThreadPoolExecutorAsync}, whose pools grow to the maximum thread count before tasks are
 * queued: a plain pool starts threads beyond its core count only once its queue is full. When the
 * core count is below the maximum, idle threads end after the keep-alive time (milliseconds).
 */
public class ScalingThreadPoolExecutorAsync implements AsyncRunner {
    private final ConcurrentMap<Class<?>, ThreadPoolExecutor> poolMap;
    private final int coreThreadCount;
    private final int maxPoolSize;
    private final long keepAliveTime;
    private final int capacity;

    public ScalingThreadPoolExecutorAsync(final ConcurrentMap<Class<?>, ThreadPoolExecutor> poolMap,
                                          final int coreThreadCount,
                                          final int maxPoolSize,
                                          final long keepAliveTime,
                                          final int capacity) {
        this.poolMap = poolMap;
        this.coreThreadCount = coreThreadCount;
        // A maximum below the core count is raised to it: core 4 with maximum 2 gives pools of 4
        // threads.
        this.maxPoolSize = Math.max(coreThreadCount, maxPoolSize);
        this.keepAliveTime = keepAliveTime;
        this.capacity = capacity;
    }

    private ThreadPoolExecutor newPool() {
        // The core size is the maximum so that each task gets a thread while fewer than the
        // maximum run.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, keepAliveTime,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(capacity));
        // allowCoreThreadTimeOut throws for a keep-alive of zero or less, hence the second test.
        // When it is on, idle threads end and a pool can shrink to no threads at all.
        pool.allowCoreThreadTimeOut(coreThreadCount < maxPoolSize && keepAliveTime > 0);
        return pool;
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        // With all threads busy and capacity tasks queued, the pool's default policy rejects the
        // task with a RejectedExecutionException.
        return poolMap.computeIfAbsent(task.getClass(), key -> newPool()).submit(task);
    }

    @Override
    public void uninitialize() {
        // Running and queued tasks still finish. The pools stay in the map, though, so a later
        // submit reaches a shut-down pool and is rejected.
        poolMap.forEach((type, executor) -> executor.shutdown());
    }
}
