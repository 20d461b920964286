/*
 * Describes one finished data-engine query. Its start and end are given by the caller rather than
 * stamped, so its duration is end minus start, or 0 if end is earlier.
 */
package com.vallalor.loom.common.timingStructure;

/** Timing of one query run on the data engine for a node of a flow. */
public class AqlTiming extends Timing {
    private final String query;
    private final String nodeHash;
    /**
     * Null when the row count is unknown; FlowOperationTimings leaves such queries out of its row
     * total.
     */
    private final Long rowsTransmitted;
    private final String errorMessage;

    public AqlTiming(long start, long end, String query, String nodeHash, Long rowsTransmitted, String errorMessage) {
        this.start = start;
        this.end = end;
        this.query = query;
        this.nodeHash = nodeHash;
        this.rowsTransmitted = rowsTransmitted;
        this.errorMessage = errorMessage;
    }

    public String getQuery() {
        return query;
    }

    public String getNodeHash() {
        return nodeHash;
    }

    public Long getRowsTransmitted() {
        return rowsTransmitted;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
