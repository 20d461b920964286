/*
 * Checks that ConnectionWaitTimeTracker records every wait when the only flag set is the fifth
 * constructor argument. It feeds one wait per boolean value through the tracker's callback and
 * expects both in the collected list.
 */
package com.elverel.db.datasource.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * With only the per-minute stats logging on, the tracker still collects every connection wait.
 */
class ConnectionWaitTimeTrackerTest {

    @Test
    void statsLoggingAloneCollectsWaits() {
        ConnectionWaitTimeTracker tracker = new ConnectionWaitTimeTracker(100, false, false, false, true, "app", "host");
        try {
            tracker.getConnectionWaitTimeTrackerFn().accept(true, Duration.ofMillis(3));
            tracker.getConnectionWaitTimeTrackerFn().accept(false, Duration.ofMillis(7));
            assertEquals(2, tracker.m_connectionWaitTimesList.get().size());
        } finally {
            // Stops the tracker's executor so its thread does not outlive the test; same-package
            // access reaches the field directly.
            tracker.m_executorService.shutdownNow();
        }
    }
}
