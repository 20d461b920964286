package com.elverel.db.datasource.db.replica;

import java.util.concurrent.Callable;

/**
 * Replica entry point for non-Spring seams. Programmatic seams (scheduled executors,
 * manual transactions, any work not dispatched through a Spring proxy) don't
 * reach {@link ReplicaRoutingAspect}'s method advice or any
 * {@link org.springframework.transaction.annotation.Transactional}-proxied
 * method, so the routing intent has to be pushed onto {@link ReplicaRoutingContext}
 * explicitly for the scope of the work. The matching {@link ReplicaRoutingContext#pop()}
 * runs in a {@code finally} block so the push is always undone, even if the
 * work throws.
 * <p>
 * Callers own their own choice of {@link java.util.concurrent.ExecutorService}
 * and decide which datasource the work should route to by which lambda they
 * hand to this helper:
 * <pre>
 *   scheduledExecutor.submit(() ->
 *       ReplicaHelper.withReplica(() -> { ...replica work... }));
 *   scheduledExecutor.submit(() -> {
 *       ... primary work ...;
 *   });
 * </pre>
 */
public final class ReplicaHelper {

    private ReplicaHelper() {
    }

    /**
     * Push the replica routing intent on the current thread for the scope of
     * {@code operation}, then restore the previous intent in {@code finally}.
     * For non-Spring submission sites that hand the lambda off to your own
     * executor.
     */
    public static void withReplica(final Runnable operation) {
        // The push sits outside the try, so pop only runs once this push has landed and can never
        // remove an enclosing scope's entry.
        ReplicaRoutingContext.push(true);
        try {
            operation.run();
        } finally {
            ReplicaRoutingContext.pop();
        }
    }

    /**
     * {@link Callable} overload of {@link #withReplica(Runnable)} for work that
     * returns a value or throws a checked exception.
     */
    public static <T> T withReplica(final Callable<T> operation) throws Exception {
        // Checked exceptions from call() reach the caller unchanged, and the pop in finally still
        // runs first.
        ReplicaRoutingContext.push(true);
        try {
            return operation.call();
        } finally {
            ReplicaRoutingContext.pop();
        }
    }
}
