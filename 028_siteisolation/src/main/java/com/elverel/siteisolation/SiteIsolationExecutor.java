/*
 * Wraps another ExecutorService so every submitted task first passes through a
 * SiteContextDecorator. Runnables go through apply, and Callables through wrapCallable or, for
 * batches, SiteIsolationThreadUtils. Lifecycle and termination methods forward straight to the
 * wrapped executor. Both fields come from the public constructor. The protected no-argument
 * constructor leaves them null, so a subclass must assign them before any call.
 */
package com.elverel.siteisolation;

import com.elverel.siteisolation.utils.SiteIsolationThreadUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SiteIsolationExecutor implements ExecutorService {
    /**
     * Protected so that subclasses can supply the delegate and the decorator.
     */
    protected ExecutorService m_executorService;
    protected SiteContextDecorator m_siteContextDecorator;


    public SiteIsolationExecutor(SiteContextDecorator siteContextDecorator, ExecutorService executorService) {
        this.m_siteContextDecorator = siteContextDecorator;
        this.m_executorService = executorService;
    }

    protected SiteIsolationExecutor() {

    }

    public void shutdown() {
        m_executorService.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return m_executorService.shutdownNow();
    }

    public boolean isShutdown() {
        return m_executorService.isShutdown();
    }

    public boolean isTerminated() {
        return m_executorService.isTerminated();
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return m_executorService.awaitTermination(timeout, unit);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return m_executorService.submit(m_siteContextDecorator.wrapCallable(task));
    }

    /**
     * Only the Runnable is decorated; the result value is handed to the delegate unchanged.
     */
    public <T> Future<T> submit(Runnable task, T result) {
        return m_executorService.submit(m_siteContextDecorator.apply(task), result);
    }

    public Future<?> submit(Runnable task) {
        return m_executorService.submit(m_siteContextDecorator.apply(task));
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // Each task in the batch is wrapped before the delegate sees it. The delegate's own
        // timeout and cancellation rules then apply unchanged.
        return m_executorService.invokeAll(
            SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks)
        );
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return m_executorService.invokeAll(
            SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks),
            timeout,
            unit
        );
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return m_executorService.invokeAny(
            SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks)
        );
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return m_executorService.invokeAny(
            SiteIsolationThreadUtils.wrappedCallableList(m_siteContextDecorator, tasks),
            timeout,
            unit
        );
    }

    /**
     * execute decorates too, so none of the task entry points reaches the delegate with an
     * undecorated task.
     */
    public void execute(Runnable command) {
        m_executorService.execute(m_siteContextDecorator.apply(command));
    }
}
