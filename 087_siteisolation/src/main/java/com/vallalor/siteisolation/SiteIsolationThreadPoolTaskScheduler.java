/*
 * A Spring task scheduler that builds a normal scheduled thread pool but hands out a
 * SiteIsolationScheduledExecutor, which wraps that pool together with the site context decorator
 * given at construction.
 */
package com.vallalor.siteisolation;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

public class SiteIsolationThreadPoolTaskScheduler extends ThreadPoolTaskScheduler {
    private SiteContextDecorator m_siteContextDecorator;

    public SiteIsolationThreadPoolTaskScheduler(SiteContextDecorator siteContextDecorator) {
        m_siteContextDecorator = siteContextDecorator;
    }

    @Override
    protected ScheduledExecutorService createExecutor(final int poolSize, ThreadFactory threadFactory,
        final RejectedExecutionHandler rejectedExecutionHandler) {
        // The pool keeps the size, thread factory and rejection handler the base class passes in,
        // and only the returned object is replaced.
        ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(poolSize, threadFactory, rejectedExecutionHandler);
        return new SiteIsolationScheduledExecutor(m_siteContextDecorator, executor);
    }
}
