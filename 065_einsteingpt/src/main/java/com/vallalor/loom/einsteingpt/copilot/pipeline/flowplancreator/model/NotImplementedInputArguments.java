/*
 * Argument holder with no fields of its own; Jackson drops every JSON property it does not know
 * instead of failing.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotImplementedInputArguments extends InputArguments {
    public NotImplementedInputArguments() {
        super();
    }
}
