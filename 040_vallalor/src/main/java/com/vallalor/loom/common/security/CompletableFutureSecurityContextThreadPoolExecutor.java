package com.vallalor.loom.common.security;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

/**
 * A {@link SecurityContextThreadPoolExecutor} that runs a task as a {@link CompletableFuture}; a
 * submission the pool rejects is tried again as the retry policy says.
 */
public class CompletableFutureSecurityContextThreadPoolExecutor extends SecurityContextThreadPoolExecutor {

    public CompletableFutureSecurityContextThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                              TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /** Runs the task on this pool; throws what the last try threw when every submission was rejected. */
    public CompletableFuture<Void> runAsyncWithRetryPolicy(Runnable task, RetryPolicy retryPolicy) {
        return Failsafe.with(retryPolicy).get(() -> CompletableFuture.runAsync(task, this));
    }
}
