/*
 * Runs each submitted task on the calling thread before submit returns, so the future it hands
 * back is already complete.
 */
package com.vallalor.loom.lang.api.runtime;

import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Runs each task at once on the calling thread; the returned future is already done, holding the
 * task's value or its failure.
 */
public class NoOpAsyncRunner implements AsyncRunner {
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        // The task runs inside submit itself, so submit blocks for as long as the task runs.
        try {
            future.complete(task.call());
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
