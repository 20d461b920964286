/*
 * Long-valued axis properties with two factories. A scaled axis takes an increment factor and no
 * fixed increment value; a fixed-increment axis takes an increment value and uses the default
 * factor of 10. DEFAULT is a scaled axis at origin 0 with factor 10.
 */
package com.vallalor.loom.analyzers.baseBinners;

import javax.annotation.Nullable;

public class LongAxisProperties extends ContinousAxisProperties <Long> {
    public static final long DEFAULT_ORIGIN = 0;

    public static LongAxisProperties createScaledAxis(long origin, int
            incrementFactor) {
        return new LongAxisProperties(origin, incrementFactor, null);
    }

    public static LongAxisProperties createFixedIncrementAxis(long origin, long incrementValue) {
        return new LongAxisProperties(origin, DEFAULT_INCREMENT_FACTOR, incrementValue);
    }

    public static final LongAxisProperties DEFAULT =
            createScaledAxis(DEFAULT_ORIGIN, DEFAULT_INCREMENT_FACTOR);


    public LongAxisProperties(Long origin, int incrementFactor, @Nullable Long incrementValue) {
        super(origin, incrementFactor, incrementValue);
    }

}
