/*
 * Double-valued axis properties with two factories. A scaled axis takes an increment factor and no
 * fixed increment value; a fixed-increment axis takes an increment value and uses the default
 * factor of 10. DEFAULT is a scaled axis at origin 0 with factor 10.
 */
package com.vallalor.loom.analyzers.baseBinners;

import javax.annotation.Nullable;

public class DoubleAxisProperties extends ContinousAxisProperties <Double> {
    public static final double DEFAULT_ORIGIN = 0;

    public static DoubleAxisProperties createScaledAxis(double origin, int
            incrementFactor) {
        return new DoubleAxisProperties(origin, incrementFactor, null);
    }
    public static DoubleAxisProperties createFixedIncrementAxis(double origin, double incrementValue) {
        return new DoubleAxisProperties(origin, DEFAULT_INCREMENT_FACTOR, incrementValue);
    }
    public static final DoubleAxisProperties DEFAULT =
            createScaledAxis(DEFAULT_ORIGIN, DEFAULT_INCREMENT_FACTOR);


    public DoubleAxisProperties(Double origin, int incrementFactor, @Nullable Double incrementValue) {
        super(origin, incrementFactor, incrementValue);
    }

}
