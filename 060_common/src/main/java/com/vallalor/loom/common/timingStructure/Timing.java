/*
 * Base span for all the timing classes; subclasses may set start and end directly, as AqlTiming
 * does, instead of stamping them.
 */
package com.vallalor.loom.common.timingStructure;

/**
 * A span of wall-clock time in milliseconds since the epoch; {@link #start()} and {@link #end()}
 * stamp the current time.
 */
public class Timing {
    protected long start;
    protected long end;

    public void start() {
        start = System.currentTimeMillis();
    }

    public void end() {
        end = System.currentTimeMillis();
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /** Elapsed milliseconds, 0 while the span has not ended. */
    public long getDuration() {
        // Also 0 when end precedes start, as when start is stamped but end is still 0.
        return end >= start ? end - start : 0L;
    }
}
