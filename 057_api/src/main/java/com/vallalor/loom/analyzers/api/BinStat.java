/*
 * Holds two long counts, minCount and maxCount, which are read from and written to JSON under
 * those names. The setters return this for chaining. The two setters act independently, and
 * neither checks the other value.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

// Minimum and maximum counts of the inner bins of a bin
public class BinStat {
    private long minCount;
    private long maxCount;

    @JsonCreator
    public BinStat (@JsonProperty("minCount") long minCount,
                    @JsonProperty("maxCount") long maxCount) {
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public long getMinCount() {
        return this.minCount;
    }

    public BinStat setMinCount(long count) {
        this.minCount = count;
        return this;
    }

    public long getMaxCount() {
        return this.maxCount;
    }

    public BinStat setMaxCount(long count) {
        this.maxCount = count;
        return this;
    }
}
