/*
 * An immutable holder of the warning strings. The list is stored as it is given.
 */
package com.vallalor.loom.rest.vizportal;

import java.util.List;

/** The warnings the publish pre-check found; empty when it found none. */
public class PublishFlowPreCheckResponse {
    private final List<String> flowWarnings;

    public PublishFlowPreCheckResponse(List<String> flowWarnings) {
        this.flowWarnings = flowWarnings;
    }

    public List<String> getFlowWarnings() {
        return flowWarnings;
    }
}
