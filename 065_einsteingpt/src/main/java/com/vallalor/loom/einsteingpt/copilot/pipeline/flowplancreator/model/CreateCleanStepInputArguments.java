/*
 * Takes the clean step's arguments as they arrive, one map entry per property in reading order.
 * Writing them back emits the same entries as flat properties of the arguments object.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The arguments of a step that adds a clean step. The server does not apply the step: its arguments are kept as the plan gives them and
 * handed on to the flow editor unchanged.
 */
public class CreateCleanStepInputArguments extends InputArguments {
    private final Map<String, Object> arguments = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getArguments() {
        return arguments;
    }

    /**
     * Called once per property with no other binding; a duplicate name keeps only the last value.
     */
    @JsonAnySetter
    public void setArgument(String name, Object value) {
        arguments.put(name, value);
    }
}
