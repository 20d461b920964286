/*
 * Mutable per-column summary that the suggestion analyzers fill and combine. Samples accumulate in
 * the held list, while cardinality and nullCount stay null until known and are replaced as values
 * arrive.
 */
package com.vallalor.loom.adp.suggestions.datastructures;

import java.util.ArrayList;
import java.util.List;

/**
 * What the suggestion analyzers learned about one column: sampled values with counts, the number of
 * distinct values and the number of nulls (null while unknown).
 */
public class ColumnSignature
{
    /**
     * Held as passed, not copied. merge and callers of getSampleDomainCounts add into this same
     * list, so it must accept additions, as the ArrayList from createEmpty does.
     */
    private final List<DomainCount> sampleDomainCounts;
    private Long cardinality;
    private Long nullCount;

    public ColumnSignature(List<DomainCount> sampleDomainCounts, Long cardinality, Long nullCount)
    {
        this.sampleDomainCounts = sampleDomainCounts;
        this.cardinality = cardinality;
        this.nullCount = nullCount;
    }

    public static ColumnSignature createEmpty()
    {
        return new ColumnSignature(new ArrayList<>(), null, null);
    }

    public List<DomainCount> getSampleDomainCounts()
    {
        return sampleDomainCounts;
    }

    public Long getCardinality()
    {
        return cardinality;
    }

    public void setCardinality(Long cardinality)
    {
        this.cardinality = cardinality;
    }

    public Long getNullCount()
    {
        return nullCount;
    }

    public void setNullCount(Long nullCount)
    {
        this.nullCount = nullCount;
    }

    /**
     * Adds the other signature's samples to this one; its known cardinality and null count replace
     * these. Returns this signature.
     */
    public ColumnSignature merge(ColumnSignature other)
    {
        if (other == null)
            return this;
        // Samples are appended without combining equal values, so if both signatures hold ("x",
        // 1), the result has two entries.
        this.sampleDomainCounts.addAll(other.sampleDomainCounts);
        // Example: this signature has cardinality 5 and nullCount 2, and the other has null and 7;
        // after merging they are 5 and 7.
        if (other.cardinality != null)
            this.cardinality = other.cardinality;
        if (other.nullCount != null)
            this.nullCount = other.nullCount;
        return this;
    }
}
