/*
 * A polymorphic base read from JSON. Jackson picks the subclass from the name in the type
 * property, and callers then ask that instance for an AnalyzerCreator.
 */
package com.vallalor.loom.rest.api.analyzerDescriptor;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.vallalor.loom.execution.engine.LoomEngine;

/**
 * Which analyzers a request runs on a flow's results. The "type" property names the descriptor;
 * each makes the analyzers of an endpoint through its creator.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
    // Each name here must match the type value that clients send, and a new subclass needs an
    // entry here or it cannot be read.
    @JsonSubTypes.Type(value = SimpleResultAnalyzerDescriptor.class, name = "simpleResultAnalyzerDescriptor"),
    @JsonSubTypes.Type(value = TotalRowCountAnalyzerDescriptor.class, name = "totalRowCountAnalyzerDescriptor")
})
public abstract class AnalyzerDescriptor {

  public abstract LoomEngine.AnalyzerCreator getAnalyzerCreator();
}
