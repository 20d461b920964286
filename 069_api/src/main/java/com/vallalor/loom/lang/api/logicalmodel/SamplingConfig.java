/*
 * Holds the sampling settings for an input as fixed values; the one-argument constructor sets only
 * the row limit, with no random sampling, no group-by fields and no sampling type.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import java.util.List;

/**
 * How the rows of an input are sampled while editing a flow: how many (-1 for all), whether at
 * random, grouped by which fields, and the sampling type.
 */
public class SamplingConfig {
    /**
     * Boxed, so null is possible alongside -1 for all rows.
     */
    private final Long rowLimit;
    private final boolean useRandomSampling;
    private final List<FieldParameter> groupByFields;
    private final InputNode.SamplingType samplingType;

    public SamplingConfig(Long rowLimit) {
        this(rowLimit, false, null, null);
    }

    public SamplingConfig(Long rowLimit, boolean useRandomSampling, List<FieldParameter> groupByFields,
                          InputNode.SamplingType samplingType) {
        this.rowLimit = rowLimit;
        this.useRandomSampling = useRandomSampling;
        // Stored as given, so later changes to the caller's list show through getGroupByFields;
        // immutableOrNull makes an immutable copy where one is wanted.
        this.groupByFields = groupByFields;
        this.samplingType = samplingType;
    }

    /** An immutable copy of the list, or null for null. */
    public static <T> List<T> immutableOrNull(List<T> list) {
        return list == null ? null : ImmutableList.copyOf(list);
    }

    public Long getRowLimit() {
        return rowLimit;
    }

    public boolean getUseRandomSampling() {
        return useRandomSampling;
    }

    public List<FieldParameter> getGroupByFields() {
        return groupByFields;
    }

    public InputNode.SamplingType getSamplingType() {
        return samplingType;
    }
}
