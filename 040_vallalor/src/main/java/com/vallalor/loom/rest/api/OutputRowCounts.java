/*
 * Bundles per-output-node progress of a run under a version number, as public mutable fields. Each
 * OutputRowCount holds a row count, stage, start and end times and errors, plus optional data
 * source and data role ids. The constructors chain to the four-argument one, and the longer ones
 * then set errors and ids.
 */
package com.vallalor.loom.rest.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The progress of each output node of a flow run (by node id), with the version of the counts.
 */
public class OutputRowCounts {
    /**
     * Only stored here; nothing in this class changes it when the counts change.
     */
    public long version;
    public Map<String, OutputRowCount> outputRowCounts;

    public OutputRowCounts() {
    }

    public OutputRowCounts(long version, Map<String, OutputRowCount> outputRowCounts) {
        this.version = version;
        this.outputRowCounts = outputRowCounts;
    }

    /** Where one output node of a run stands. */
    public enum RunningStatus {
        WAITING,
        RUNNING_QUERY,
        GENERATING_ROWS,
        PUBLISHING,
        COMPLETE,
        FAILED;

        /**
         * Returns the constant's name as is: RUNNING_QUERY gives "RUNNING_QUERY".
         */
        public String getRunningStatus() {
            return name();
        }
    }

    /** One output node's rows written (-1 while unknown), status and start and end times. */
    public static class OutputRowCount {
        /**
         * Boxed, so it may also be null, apart from the -1 noted above.
         */
        public Long rowCount;
        public RunningStatus runningStatus;
        public long startTime;
        public long endTime;
        /**
         * Starts as an empty list, but the longer constructors replace it with the caller's list,
         * which may be null.
         */
        public List<Error> errors = new ArrayList<>();
        public String datasourceId;
        public String datasourceDbname;
        public String dataRoleId;

        public OutputRowCount() {
        }

        /**
         * Data source and data role ids stay null, and errors stays the empty list.
         */
        public OutputRowCount(Long rowCount, RunningStatus runningStatus, long startTime, long endTime) {
            this.rowCount = rowCount;
            this.runningStatus = runningStatus;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public OutputRowCount(Long rowCount, RunningStatus runningStatus, long startTime, long endTime,
                              List<Error> errors) {
            this(rowCount, runningStatus, startTime, endTime);
            this.errors = errors;
        }

        public OutputRowCount(Long rowCount, RunningStatus runningStatus, long startTime, long endTime,
                              List<Error> errors, String datasourceId, String datasourceDbname,
                              String dataRoleId) {
            // Chains to set the first four, then overwrites the default empty errors list.
            this(rowCount, runningStatus, startTime, endTime);
            this.errors = errors;
            this.datasourceId = datasourceId;
            this.datasourceDbname = datasourceDbname;
            this.dataRoleId = dataRoleId;
        }
    }
}
