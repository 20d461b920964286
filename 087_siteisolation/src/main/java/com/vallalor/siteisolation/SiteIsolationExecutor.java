/*
 * Wraps another ExecutorService so that every task handed to it is first passed through a
 * SiteContextDecorator, while shutdown, termination and awaiting go straight to the wrapped
 * executor. Single tasks are wrapped with apply or wrapCallable, and task collections go through a
 * utility that wraps each element. The executor's results, futures and exceptions come back
 * unchanged from the wrapped executor.
 */
package com.vallalor.siteisolation;

import com.vallalor.siteisolation.utils.SiteIsolationThreadUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A decorating executor service which applies site isolation context to code run through the executor.
 */
public class SiteIsolationExecutor implements ExecutorService {
    /**
     * Protected so subclasses using the no-argument constructor can assign it; every method
     * dereferences it without a null check.
     */
    protected ExecutorService m_executorService;
    protected SiteContextDecorator m_siteContextDecorator;

    public SiteIsolationExecutor(SiteContextDecorator siteContextDecorator, ExecutorService executorService) {
        m_siteContextDecorator = siteContextDecorator;
        m_executorService = executorService;
    }

    // For subclasses that set the fields themselves
    protected SiteIsolationExecutor() {
    }

    @Override
    public void shutdown() {
        m_executorService.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // The returned tasks are the ones the wrapped executor held, meaning the decorator's
        // output rather than the callers' original objects.
        return m_executorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return m_executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return m_executorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return m_executorService.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return m_executorService.submit(m_siteContextDecorator.wrapCallable(task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        // Only the task is decorated; the fixed result value passes through to the wrapped
        // executor as given.
        return m_executorService.submit(m_siteContextDecorator.apply(task), result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return m_executorService.submit(m_siteContextDecorator.apply(task));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // The whole collection is rewrapped before the call, so each callable runs in its
        // decorated form and the futures keep the input order the wrapped executor gives.
        return m_executorService.invokeAll(SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return m_executorService.invokeAll(SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks), timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return m_executorService.invokeAny(SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks));
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout applies to the decorated tasks, so any time the decorator adds counts
        // against it.
        return m_executorService.invokeAny(SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks), timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        // Fire-and-forget tasks are decorated the same way as submitted ones.
        m_executorService.execute(m_siteContextDecorator.apply(command));
    }
}
