/*
 * A static factory that turns the server's warnings container into the REST response. The private
 * constructor blocks instances.
 */
package com.vallalor.loom.rest.vizportal;

import com.vallalor.loom.vizportal.restApi.v34.FlowWarningsListContainerType;

import java.util.List;

/** Builds the pre-check's answer from the warnings the server's pre-check gave. */
public final class PublishFlowPreCheckResponseBuilder {
    private PublishFlowPreCheckResponseBuilder() {
    }

    public static PublishFlowPreCheckResponse getPublishFlowPreCheckResponse(FlowWarningsListContainerType flowWarnings) {
        // List.copyOf makes an unmodifiable copy and throws on a null list or a null element.
        return new PublishFlowPreCheckResponse(List.copyOf(flowWarnings.getFlowWarning()));
    }
}
