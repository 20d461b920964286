package com.vallalor.loom.common.security;

import com.vallalor.loom.common.FlowEditSession;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.MDC;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;

/**
 * A thread pool whose tasks run in the security context, logging context (MDC: the request id
 * the clients send on) and flow edit session of the thread that handed them in, so work started for
 * a request keeps the caller's access rights and session. With a {@link ScalingQueue} it
 * first grows to its maximum size and only then queues tasks.
 */
public class SecurityContextThreadPoolExecutor extends ThreadPoolExecutor {

    public SecurityContextThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                             TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        if (workQueue instanceof ScalingQueue scalingQueue) {
            setRejectedExecutionHandler((task, executor) -> {
                if (executor.isShutdown() || !scalingQueue.queue(task)) {
                    throw new RejectedExecutionException("The pool and its queue are full");
                }
            });
        }
    }

    @Override
    public void execute(Runnable command) {
        Map<String, String> callerContext = MDC.getCopyOfContextMap();
        FlowEditSession callerSession = ThreadLocalFlowEditSessionHolder.getSession();
        super.execute(new DelegatingSecurityContextRunnable(() -> {
            Map<String, String> ownContext = MDC.getCopyOfContextMap();
            FlowEditSession ownSession = ThreadLocalFlowEditSessionHolder.getSession();
            MDC.setContextMap(callerContext == null ? Map.of() : callerContext);
            ThreadLocalFlowEditSessionHolder.setSession(callerSession);
            try {
                command.run();
            } finally {
                MDC.setContextMap(ownContext == null ? Map.of() : ownContext);
                ThreadLocalFlowEditSessionHolder.setSession(ownSession);
            }
        }));
    }
}
