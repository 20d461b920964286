package com.elverel.db.connectionpool.monitoring.marker;

import java.time.Instant;

public class ConstantWaitPolicy implements IMarkingPolicy {

    private final int m_waitMillis;
    /**
     * Written only under the lock in shouldMark. Volatile keeps reads visible across threads.
     */
    private volatile Instant m_lastMarkTime;

    /**
     * A marking policy that allows at most one
     * mark per wait interval.
     * @param waitMillis the minimum time in milliseconds
     * between two marks
     */
    public ConstantWaitPolicy(int waitMillis) {
        m_waitMillis = waitMillis;
        // Starts one millisecond past the wait so the very first call marks.
        m_lastMarkTime = Instant.now().minusMillis(waitMillis + 1);
    }

    @Override
    public boolean shouldMarkOnViolation() {
        Instant now = Instant.now();
        return shouldMark(now);
    }

    private synchronized boolean shouldMark(Instant now) {
        // If at least wait has elapsed, this call should mark AND bump
        if (m_lastMarkTime.isBefore(now.minusMillis(m_waitMillis))) {
            m_lastMarkTime = now;
            return true;
        }

        return false;
    }

}
