/*
 * Holds a generic interval as a start and an end value, each with its own inclusive flag, and maps
 * those four parts one to one onto JSON properties of the same names. Setters return the same
 * instance so calls can be chained, and reverse builds a new range instead of changing this one.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AnalysisRange<T> {

    @JsonProperty("startValue")
    private T startValue;

    @JsonProperty("startInclusive")
    private boolean startInclusive;

    @JsonProperty("endValue")
    private T endValue;

    @JsonProperty("endInclusive")
    private boolean endInclusive;

    @JsonCreator
    public AnalysisRange(@JsonProperty("startValue") T startValue,
                         @JsonProperty("startInclusive") boolean startInclusive,
                         @JsonProperty("endValue") T endValue,
                         @JsonProperty("endInclusive") boolean endInclusive) {
        this.startValue = startValue;
        this.startInclusive = startInclusive;
        this.endValue = endValue;
        this.endInclusive = endInclusive;
    }

    public T getStartValue() {
        return this.startValue;
    }

    /**
     * Returns this, so setStartValue(a).setEndValue(b) updates one object in a single expression.
     */
    public AnalysisRange setStartValue(T startValue) {
        this.startValue = startValue;
        return this;
    }

    public boolean isStartInclusive() {
        return this.startInclusive;
    }

    public AnalysisRange setStartInclusive(boolean startInclusive) {
        this.startInclusive = startInclusive;
        return this;
    }

    public T getEndValue() {
        return this.endValue;
    }

    public AnalysisRange setEndValue(T endValue) {
        this.endValue = endValue;
        return this;
    }

    public boolean isEndInclusive() {
        return this.endInclusive;
    }

    public AnalysisRange setEndInclusive(boolean endInclusive) {
        this.endInclusive = endInclusive;
        return this;
    }

    /**
     * Swaps both the values and their flags and leaves this range untouched: start 1 inclusive,
     * end 5 exclusive becomes start 5 exclusive, end 1 inclusive.
     */
    public AnalysisRange<T> reverse() {
        return new AnalysisRange<>(getEndValue(), this.endInclusive, getStartValue(), this.startInclusive);
    }
}
