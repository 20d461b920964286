/*
 * An immutable response of four settings that the caller fills in through the constructor. Jackson
 * serializes each field under its own name.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * REST response holding the signed-in server's settings for flows: whether credentials may be
 * embedded, the paths flow inputs and outputs may use, and whether those paths are shown.
 */
public class GetServerSettingsResponse {

    /**
     * True when the server allows credentials to be stored inside a published flow.
     */
    @JsonProperty
    private final boolean embeddedCredentialsEnabled;

    /**
     * The paths that flow input nodes may read from. The list is passed through unchanged.
     */
    @JsonProperty
    private final List<String> flowInputNodeAllowList;

    /**
     * The paths that flow output nodes may write to.
     */
    @JsonProperty
    private final List<String> flowOutputNodeAllowList;

    @JsonProperty
    private final boolean flowShowAllowedPathsEnabled;

    public GetServerSettingsResponse(boolean embeddedCredentialsEnabled, List<String> flowInputNodeAllowList,
            List<String> flowOutputNodeAllowList, boolean flowShowAllowedPathsEnabled) {
        this.embeddedCredentialsEnabled = embeddedCredentialsEnabled;
        this.flowInputNodeAllowList = flowInputNodeAllowList;
        this.flowOutputNodeAllowList = flowOutputNodeAllowList;
        this.flowShowAllowedPathsEnabled = flowShowAllowedPathsEnabled;
    }

    /**
     * Each getter uses the get prefix even for booleans, so the bean property names match the
     * field names.
     */
    public boolean getEmbeddedCredentialsEnabled() {
        return embeddedCredentialsEnabled;
    }

    public List<String> getFlowInputNodeAllowList() {
        return flowInputNodeAllowList;
    }

    public List<String> getFlowOutputNodeAllowList() {
        return flowOutputNodeAllowList;
    }

    public boolean getFlowShowAllowedPathsEnabled() {
        return flowShowAllowedPathsEnabled;
    }
}
