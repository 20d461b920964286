/*
 * Describes a whole binning outcome: the BinResultType, an optional hash string, and optional
 * minimum and maximum values. Two shared constants cover the discrete and predefined cases with no
 * hash. The four-argument constructor fills every field from a numeric hash. Equality and hashing
 * use all four fields.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;

import javax.annotation.Nullable;

public class BinResultProperties {
    /**
     * Shared instances whose hash, minVal and maxVal are all null. They compare equal to any other
     * discrete or predefined properties that also leave those three null.
     */
    public static final BinResultProperties DISCRETE = new BinResultProperties(BinResultType.discrete, null);
    public static final BinResultProperties PREDEFINED = new BinResultProperties(BinResultType.predefined, null);

    @JsonProperty("minVal")
    Object minVal;

    @JsonProperty("maxVal")
    Object maxVal;

    @JsonProperty("resultType")
    final BinResultType resultType;

    @Nullable
    @JsonProperty("resultHash")
    final String resultHash;

    /**
     * JSON constructor that takes only the type and the hash; Jackson sets the annotated minVal
     * and maxVal properties after construction.
     */
    @JsonCreator
    public BinResultProperties(@JsonProperty("resultType") BinResultType resultType,
                               @JsonProperty("resultHash") String resultHash) {
        this.resultType = resultType;
        this.resultHash = resultHash;
    }

    /**
     * Stores the hash as decimal text, so 42 becomes "42" and -7 becomes "-7", the same String
     * form the JSON constructor receives.
     */
    public BinResultProperties(BinResultType resultType, long resultHash, Object minVal, Object maxVal) {
        this.resultType = resultType;
        this.resultHash = Long.toString(resultHash);
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    public BinResultType getResultType() { return resultType; }

    public Object getMinVal() { return minVal; }

    public void setMinVal(Object val) { this.minVal = val; }

    public Object getMaxVal() { return maxVal; }

    public void setMaxVal(Object val) { this.maxVal = val; }

    @VisibleForTesting
    public String getResultHash() {
        return resultHash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof BinResultProperties) {
            BinResultProperties that = (BinResultProperties) object;
            return Objects.equals(this.minVal, that.minVal) &&
                    Objects.equals(this.maxVal, that.maxVal) &&
                    Objects.equals(resultType, that.resultType) &&
                    Objects.equals(resultHash, that.resultHash);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minVal, maxVal, resultType, resultHash);
    }
}
