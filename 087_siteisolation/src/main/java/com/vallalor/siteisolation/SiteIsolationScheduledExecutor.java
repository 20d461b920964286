/*
 * Adds the scheduling methods to SiteIsolationExecutor by wrapping each Runnable with the
 * decorator's apply and each Callable with wrapCallable before handing it to the same underlying
 * service the superclass received. Wrapping happens once at schedule time, so a fixed-rate or
 * fixed-delay task reuses that one wrapped task on every run. Delays, periods and the returned
 * futures come straight from the underlying service.
 */
package com.vallalor.siteisolation;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A scheduled executor that, like {@link SiteIsolationExecutor}, runs every task with the site
 * context of the thread that scheduled it.
 */
public class SiteIsolationScheduledExecutor extends SiteIsolationExecutor implements ScheduledExecutorService {
    /**
     * The same object passed to super, kept under its scheduled type so the schedule methods need
     * no cast.
     */
    private final ScheduledExecutorService m_scheduledExecutorService;

    public SiteIsolationScheduledExecutor(SiteContextDecorator siteContextDecorator, ScheduledExecutorService executorService) {
        super(siteContextDecorator, executorService);
        m_scheduledExecutorService = executorService;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return m_scheduledExecutorService.schedule(m_siteContextDecorator.apply(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return m_scheduledExecutorService.schedule(m_siteContextDecorator.wrapCallable(callable), delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return m_scheduledExecutorService.scheduleAtFixedRate(m_siteContextDecorator.apply(command), initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return m_scheduledExecutorService.scheduleWithFixedDelay(m_siteContextDecorator.apply(command), initialDelay, delay, unit);
    }
}
