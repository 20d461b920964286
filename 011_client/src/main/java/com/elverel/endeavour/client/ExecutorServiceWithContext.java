/*
 * Decorates another ExecutorService: each task is wrapped with the span name and the caller's
 * current gRPC Context, captured at hand-over rather than when the task runs. Lifecycle calls go
 * straight to the delegate. submit(Runnable) and invokeAll are inherited from
 * AbstractExecutorService, which routes them through execute, so those tasks are wrapped too.
 */
package com.elverel.endeavour.client;

import io.grpc.Context;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs each task in the context of the thread that handed it over, inside a span named spanName
 * that joins that context's trace (and starts none).
 */
public class ExecutorServiceWithContext extends AbstractExecutorService {
    private final ExecutorService delegate;
    private final String spanName;

    public ExecutorServiceWithContext(ExecutorService delegate, String spanName) {
        this.delegate = delegate;
        this.spanName = spanName;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(new RunnableWithContext(command, Context.current(), spanName, false));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // Overridden so that the delegate's own submit and Future are used instead of the
        // inherited path through execute.
        return delegate.submit(new CallableWithContext<>(task, Context.current(), spanName, false));
    }

    @Override
    public void shutdown() {
        // Shutting this wrapper down shuts down the delegate for every other user of it as well.
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }
}
