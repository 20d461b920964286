/*
 * Holds how a continuous axis is laid out: an origin, an increment factor and an optional fixed
 * increment value, all set once in the constructor.
 */
package com.vallalor.loom.analyzers.baseBinners;

import javax.annotation.Nullable;

public class ContinousAxisProperties <T> {
    public final T origin;
    public final int incrementFactor;

    public static final int DEFAULT_INCREMENT_FACTOR = 10;

    /**
     * Null when the axis scales by incrementFactor instead of stepping by a fixed value, which is
     * how the subclass factories build it.
     */
    public final T incrementValue;

    public ContinousAxisProperties(
            T origin,
            int incrementFactor,
            @Nullable T incrementValue) {
        this.origin = origin;
        this.incrementFactor = incrementFactor;
        this.incrementValue = incrementValue;
    }
}
