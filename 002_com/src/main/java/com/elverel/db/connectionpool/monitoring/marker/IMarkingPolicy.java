package com.elverel.db.connectionpool.monitoring.marker;

/**
 * Policy for determining whether to mark a thread or not
 */
@FunctionalInterface
public interface IMarkingPolicy {

    /**
     * Determines whether or not
     * a thread should go on monitoring.
     * @return whether or not the thread should go on monitoring
     */
    boolean shouldMarkOnViolation();

}
