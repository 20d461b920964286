/*
 * Carries a validation request that Jackson builds through the annotated constructor from five
 * JSON keys. The fields are final and are read back through getters.
 */
package com.vallalor.loom.rest.api.loomDocValidation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.LoomDoc;

import java.util.List;
import java.util.Map;

/**
 * A flow document to validate: where it is stored (relative inputs are found beside it), the
 * parameter values to validate it with, and whether to report which outputs would overwrite files
 * (of the named output nodes; all where none are named).
 */
public class LoomDocValidationRequest {
    private final LoomDoc loomDoc;
    private final String filePath;
    /**
     * Parameter values as strings keyed by string, kept as sent, and null when the key is absent.
     */
    private final Map<String, String> parameterOverrides;
    /**
     * This is a primitive, so when the key is missing, Jackson's default leaves it false and no
     * overwrite status is requested.
     */
    private final boolean validateOutputOverwriteStatus;
    /**
     * The list is stored as sent, and this class does not check the ids against the document's
     * nodes.
     */
    private final List<String> outputNodesToValidate;

    /**
     * Any absent object key leaves its argument null, and nothing here rejects a null document.
     */
    @JsonCreator
    public LoomDocValidationRequest(@JsonProperty("loomDoc") LoomDoc loomDoc,
                                    @JsonProperty("filePath") String filePath,
                                    @JsonProperty("parameterOverrides") Map<String, String> parameterOverrides,
                                    @JsonProperty("validateOutputOverwriteStatus") boolean validateOutputOverwriteStatus,
                                    @JsonProperty("outputNodesToValidate") List<String> outputNodesToValidate) {
        this.loomDoc = loomDoc;
        this.filePath = filePath;
        this.parameterOverrides = parameterOverrides;
        this.validateOutputOverwriteStatus = validateOutputOverwriteStatus;
        this.outputNodesToValidate = outputNodesToValidate;
    }

    public LoomDoc getLoomDoc() {
        return loomDoc;
    }

    public String getFilePath() {
        return filePath;
    }

    public Map<String, String> getParameterOverrides() {
        return parameterOverrides;
    }

    public boolean getValidateOutputOverwriteStatus() {
        return validateOutputOverwriteStatus;
    }

    public List<String> getOutputNodesToValidate() {
        return outputNodesToValidate;
    }
}
