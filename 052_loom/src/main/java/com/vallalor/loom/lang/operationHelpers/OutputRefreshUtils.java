package com.vallalor.loom.lang.operationHelpers;

import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions;
import com.vallalor.loom.lang.api.runto.RunType;

import java.util.Map;

/**
 * How an output is refreshed, read from its node properties (held under their class names).
 */
public final class OutputRefreshUtils {
    public static final String OUTPUT_REFRESH_OPTIONS_KEY = OutputRefreshOptions.class.getName();

    private OutputRefreshUtils() {
    }

    private static OutputRefreshOptions refreshOptions(Map<String, NodeProperty> nodeProperties) {
        NodeProperty property = nodeProperties == null ? null : nodeProperties.get(OUTPUT_REFRESH_OPTIONS_KEY);
        return property instanceof OutputRefreshOptions ? (OutputRefreshOptions) property : null;
    }

    /**
     * Whether this run refreshes the output incrementally: as the run type says, or for a default
     * run as the output's options say.
     */
    public static boolean getIsIncrementalFromProperties(Map<String, NodeProperty> nodeProperties, RunType runType) {
        if (runType == RunType.INCREMENTAL) {
            return true;
        }
        if (runType == RunType.FULL) {
            return false;
        }
        OutputRefreshOptions options = refreshOptions(nodeProperties);
        return options != null && options.isIncrementalDefault();
    }

    /**
     * What this run does to the output's existing data: the operation of the incremental or the
     * full refresh in the output's options; create when the output has no options, or when it
     * supports no incremental refresh and the run is incremental.
     */
    public static OutputOperationType getOutputOperationTypeFromProperties(Map<String, NodeProperty> nodeProperties,
                                                                           RunType runType, boolean supportsIncremental) {
        OutputRefreshOptions options = refreshOptions(nodeProperties);
        if (options == null) {
            return OutputOperationType.outputOperationTypeCreate;
        }
        OutputOperationType operation = supportsIncremental && getIsIncrementalFromProperties(nodeProperties, runType)
            ? options.getIncrementalOutputOperationType()
            : options.getOutputOperationType();
        return operation == null ? OutputOperationType.outputOperationTypeCreate : operation;
    }
}
