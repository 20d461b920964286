package com.elverel.db.datasource.db.replica;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Thread-local signal that the current data-access call opted into routing to the read replica.
 * Defaults to {@code false} (primary), so any call path that never pushed a value keeps the
 * current behavior.
 *
 * <p>Pushes from the method-level {@link ReplicaRoutingAspect} and from programmatic seams
 * (scheduled executors, manual transactions) via {@link ReplicaHelper}.
 */
public final class ReplicaRoutingContext {

    // Each push records its optIn flag, so nested scopes restore the outer intent when popped.
    private static final ThreadLocal<Deque<Boolean>> STACK = new ThreadLocal<>();

    /**
     * Creates the per-thread stack on first use. Each push must be matched by exactly one pop.
     */
    public static void push(final boolean optIn) {
        Deque<Boolean> s = STACK.get();
        if (s == null) {
            s = new ArrayDeque<>();
            STACK.set(s);
        }
        s.push(optIn);
    }

    /**
     * A pop with nothing pushed is a no-op. Emptying the stack removes the ThreadLocal, so pooled
     * threads keep no deque between tasks.
     */
    public static void pop() {
        final Deque<Boolean> s = STACK.get();
        if (s == null) {
            return;
        }

        if (!s.isEmpty()) {
            s.pop();
        }
        if (s.isEmpty()) {
            STACK.remove();
        }
    }

    public static boolean get() {
        // intent is replica if topmost push requested it
        final Deque<Boolean> s = STACK.get();
        // No stack or an empty one reads as primary.
        return s != null && !s.isEmpty() && Boolean.TRUE.equals(s.peek());
    }

    private ReplicaRoutingContext() {
    }
}
