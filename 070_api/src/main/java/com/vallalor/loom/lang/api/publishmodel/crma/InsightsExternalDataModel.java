/*
 * Forms the JSON body of the external data record calls. The class-level NON_NULL setting omits
 * unset fields, so a create call fills format, alias, container, metadata and operation, while the
 * later patch sets only Action. Values go in through setters, and Jackson reads the annotated
 * private fields.
 */
package com.vallalor.loom.lang.api.publishmodel.crma;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of the external data record calls: created with the dataset and metadata, then
 * patched with the action "Process".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InsightsExternalDataModel {
    @JsonProperty("Format")
    private String format;
    @JsonProperty("EdgemartAlias")
    private String edgemartAlias;
    @JsonProperty("EdgemartContainer")
    private String edgemartContainer;
    /**
     * Sent as a string holding JSON, not as a nested object.
     */
    @JsonProperty("MetadataJson")
    private String metadataJson;
    @JsonProperty("Operation")
    private String operation;
    /**
     * Left unset on create and set to "Process" on the patch, so each body carries only its own
     * keys.
     */
    @JsonProperty("Action")
    private String action;

    /**
     * There are no getters; Jackson serializes from the annotated fields.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public void setEdgemartAlias(String edgemartAlias) {
        this.edgemartAlias = edgemartAlias;
    }

    public void setEdgemartContainer(String edgemartContainer) {
        this.edgemartContainer = edgemartContainer;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
