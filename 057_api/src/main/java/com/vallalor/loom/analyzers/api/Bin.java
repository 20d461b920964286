/*
 * Extends AnalysisRange so that one range also carries a count, a count of distinct values in it,
 * a hasSemanticRole flag, an optional list of nested sub-bins and an optional BinStat. Counts can
 * be set outright or accumulated in place. Equality and hashing recurse into the sub-bin list,
 * because that list holds Bin objects too.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A {@code Bin} represents a range of values.
 */
public class Bin extends AnalysisRange<Object> {

    /**
     * Changed in place by addToCount with no overflow check, so a sum past Long.MAX_VALUE wraps to
     * a negative number.
     */
    private long count;
    private long numValuesInBin; // # of distinct values in the bin

    /**
     * Boxed so it can be null when JSON omits it; setHasSemanticRole only ever stores true or
     * false.
     */
    private Boolean hasSemanticRole;

    @Nullable
    private List<Bin> subBins;

    @Nullable
    private BinStat binStat;

    /**
     * JSON constructor. A property missing from the input gives 0 for the counts and null for
     * subBins, binStat and hasSemanticRole.
     */
    @JsonCreator
    public Bin(@JsonProperty("startValue") @JsonInclude(JsonInclude.Include.ALWAYS) Object startValue,
               @JsonProperty("startInclusive") boolean startInclusive,
               @JsonProperty("endValue") @JsonInclude(JsonInclude.Include.ALWAYS) Object endValue,
               @JsonProperty("endInclusive") boolean endInclusive,
               @JsonProperty("count") long count,
               @JsonProperty("numValuesInBin") long numValuesInBin,
               @JsonProperty("subBins") List<Bin> subBins,
               @JsonProperty("binStat") BinStat binstat,
               @JsonProperty("hasSemanticRole") Boolean hasSemanticRole) {
        super(startValue, startInclusive, endValue, endInclusive);
        this.count = count;
        this.numValuesInBin = numValuesInBin;
        this.subBins = subBins;
        this.binStat = binstat;
        this.hasSemanticRole = hasSemanticRole;
    }

    /**
     * Builds a bin without a BinStat by delegating with binStat null; setBinStat can attach one
     * later.
     */
    public Bin(Object startValue,
               boolean startInclusive,
               Object endValue,
               boolean endInclusive,
               long count,
               long numValuesInBin,
               List<Bin> subBins,
               Boolean hasSemanticRole) {
        this(startValue, startInclusive, endValue, endInclusive, count, numValuesInBin, subBins, null, hasSemanticRole);
    }

    public long getCount() {
        return this.count;
    }

    public Bin setCount(long count) {
        this.count = count;
        return this;
    }

    /**
     * Accumulates: a count of 5 becomes 8 after addToCount(3), and a negative argument lowers it.
     */
    public void addToCount(long newVal) {
        this.count = this.count + newVal;
    }

    /**
     * Takes an int and widens it before adding, so numValuesInBin 10 plus 4 gives 14 as a long.
     */
    public void addToNumValuesInBin(int numValuesInBinToAdd) {
        this.numValuesInBin += (long) numValuesInBinToAdd;
    }

    public long getNumValuesInBin() {
        return this.numValuesInBin;
    }

    public Bin setNumValuesInBin(long numValuesInBin) {
        this.numValuesInBin = numValuesInBin;
        return this;
    }

    @Nullable
    public List<Bin> getSubBins() {
        return subBins;
    }


    /**
     * Returns this for chaining. Passing null clears the sub-bins, which also changes the results
     * of equals and hashCode.
     */
    public Bin setSubBins(@Nullable List<Bin> subBins) {
        this.subBins = subBins;
        return this;
    }

    @Nullable
    public BinStat getBinStat() {
        return binStat;
    }

    /**
     * BinStat is outside equals and hashCode, so changing it never moves a bin within a hash-based
     * collection.
     */
    public Bin setBinStat(@Nullable BinStat binStat) {
        this.binStat = binStat;
        return this;
    }

    public Boolean getHasSemanticRole() {
        return hasSemanticRole;
    }

    public void setHasSemanticRole(boolean semanticRole) {
        this.hasSemanticRole = semanticRole;
    }

    /**
     * Equality covers the bounds, count, numValuesInBin, hasSemanticRole and subBins. binStat takes
     * no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Bin)) return false;

        Bin that = (Bin) obj;
        return this.count == that.count && this.numValuesInBin == that.numValuesInBin &&
                this.hasSemanticRole == that.hasSemanticRole &&
                this.isStartInclusive() == that.isStartInclusive() &&
                Objects.equals(this.getStartValue(), that.getStartValue()) &&
                this.isEndInclusive() == that.isEndInclusive() &&
                Objects.equals(this.getEndValue(), that.getEndValue()) &&
                Objects.equals(this.subBins, that.subBins);

    }

    /**
     * Hashes the same eight values that equals compares, so bins that equals accepts share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.count, this.numValuesInBin, this.hasSemanticRole,
                this.isStartInclusive(), this.getStartValue(), this.isEndInclusive(), this.getEndValue(),
                this.subBins);
    }
}
