/*
 * Holds one immutable snapshot of a flow run's status, made through the nested Builder. Every
 * build() draws a fresh random etag, while the package-private constructor keeps a given one. A
 * writer reads a status, copies it into a Builder, changes fields and builds. It then hands the
 * result to StatusMap.put with the etag it read, so the store can refuse the write if the stored
 * etag has moved on meanwhile.
 */
package com.vallalor.loom.rest.runtime;

import com.vallalor.loom.adp.AdpStatus;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.Status;

import java.util.UUID;

/**
 * What is stored for one flow run: its latest status, output schema, timings, output row counts
 * and the number of rows reported so far. Each built value gets a new etag, which
 * {@link StatusMap#put} compares to detect concurrent changes.
 */
public class FlowStatus {
    /**
     * Random for each built value and never copied by Builder(FlowStatus), so an edited copy
     * always differs from its source.
     */
    public final UUID etag;
    public final Status latestStatus;
    public final Schema schema;
    public final FlowOperationTimings timing;
    public final OutputRowCounts outputRowCounts;
    /**
     * A running total that grows only through Builder.addRowsSeen.
     */
    public final long rowsSeen;
    public final AdpStatus adpStatus;

    /**
     * Used by build(). The fresh etag marks the result as a new version of the status.
     */
    private FlowStatus(Builder builder) {
        this(builder, UUID.randomUUID());
    }

    /** A status read back from a store, with the etag it was stored with. */
    FlowStatus(Builder builder, UUID etag) {
        this.etag = etag;
        this.latestStatus = builder.latestStatus;
        this.schema = builder.schema;
        this.timing = builder.timing;
        this.outputRowCounts = builder.outputRowCounts;
        this.rowsSeen = builder.rowsSeen;
        this.adpStatus = builder.adpStatus;
    }

    public static class Builder {
        private Status latestStatus;
        private Schema schema;
        private FlowOperationTimings timing;
        private OutputRowCounts outputRowCounts;
        private long rowsSeen;
        private AdpStatus adpStatus;

        public Builder() {
        }

        /**
         * Starts from an existing status, including adpStatus, which has no setter of its own. The
         * etag is left behind so that build() issues a new one.
         */
        public Builder(FlowStatus flowStatus) {
            this.latestStatus = flowStatus.latestStatus;
            this.schema = flowStatus.schema;
            this.timing = flowStatus.timing;
            this.outputRowCounts = flowStatus.outputRowCounts;
            this.rowsSeen = flowStatus.rowsSeen;
            this.adpStatus = flowStatus.adpStatus;
        }

        public Status getLatestStatus() {
            return latestStatus;
        }

        public Builder setLatestStatus(Status latestStatus) {
            this.latestStatus = latestStatus;
            return this;
        }

        public Builder setSchema(Schema schema) {
            this.schema = schema;
            return this;
        }

        public Builder setTiming(FlowOperationTimings timing) {
            this.timing = timing;
            return this;
        }

        public OutputRowCounts getOutputRowCounts() {
            return outputRowCounts;
        }

        public Builder setOutputRowCounts(OutputRowCounts outputRowCounts) {
            this.outputRowCounts = outputRowCounts;
            return this;
        }

        public long getRowsSeen() {
            return rowsSeen;
        }

        /**
         * Adds to the count rather than replacing it: a copy holding 100 rows builds with 150
         * after addRowsSeen(50), and a negative value lowers the total.
         */
        public Builder addRowsSeen(long rows) {
            this.rowsSeen += rows;
            return this;
        }

        public FlowStatus build() {
            return new FlowStatus(this);
        }
    }
}
