/*
 * Holds the four findings of a validation, fixed at construction and read through getters. Any of
 * them may be null, because the constructor checks none.
 */
package com.vallalor.loom.rest.api.loomDocValidation;

import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

import java.util.Map;

/**
 * What validating a flow document found: the connection results by connection id, the errors by
 * node, the flow's metadata (fields of each node) and, where asked, the files outputs would
 * overwrite (by output node).
 */
public class LoomDocValidationResult {
    private final Map<String, ConnectToServerResultPresModel> connectResults;
    /**
     * Errors sit beside the other findings rather than replacing them, so one result can carry
     * both.
     */
    private final ErrorInfo errorInfo;
    /**
     * Its node metadata refers to fields by index into its own intermediate field list.
     */
    private final FullFlowMetadata fullFlowMetadata;
    /**
     * Maps each output node to a status string, and this class passes the strings through without
     * interpreting them.
     */
    private final Map<String, String> outputOverwriteStatus;

    public LoomDocValidationResult(Map<String, ConnectToServerResultPresModel> connectResults, ErrorInfo errorInfo,
                                   FullFlowMetadata fullFlowMetadata, Map<String, String> outputOverwriteStatus) {
        this.connectResults = connectResults;
        this.errorInfo = errorInfo;
        this.fullFlowMetadata = fullFlowMetadata;
        this.outputOverwriteStatus = outputOverwriteStatus;
    }

    public Map<String, ConnectToServerResultPresModel> getConnectResults() {
        return connectResults;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public FullFlowMetadata getFullFlowMetadata() {
        return fullFlowMetadata;
    }

    public Map<String, String> getOutputOverwriteStatus() {
        return outputOverwriteStatus;
    }
}
