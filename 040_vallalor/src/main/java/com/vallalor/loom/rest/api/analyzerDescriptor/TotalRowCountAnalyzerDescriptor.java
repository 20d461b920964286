/*
 * A subclass with no fields, whose creator lambda ignores every argument it receives.
 */
package com.vallalor.loom.rest.api.analyzerDescriptor;

import com.vallalor.loom.analyzers.totalRowCountAnalyzer.TotalRowCountAnalyzer;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.lang.LoomCompiler;

import java.util.List;

/** The analyzer that counts all rows of an endpoint (one COUNT over its results). */
public class TotalRowCountAnalyzerDescriptor extends AnalyzerDescriptor {

  /** Makes one total row count analyzer per endpoint, on the federation compiler. */
  @Override
  public LoomEngine.AnalyzerCreator getAnalyzerCreator() {
    // The endpoint, schema and other arguments go unused, so each call returns a one-element list
    // holding a new analyzer.
    return (endpoint, schema, isResultantEndpoint, vizportalAdaptor, asyncRunner) ->
        List.of(new TotalRowCountAnalyzer(LoomCompiler.getFederationCompiler()));
  }
}
