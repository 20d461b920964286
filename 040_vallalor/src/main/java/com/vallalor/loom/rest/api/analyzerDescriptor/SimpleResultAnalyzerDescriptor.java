/*
 * Turns the JSON fields limit and hwmColumn into a SimpleResultAnalyzerCreator by way of a
 * SimpleResultAnalyzerContext.
 */
package com.vallalor.loom.rest.api.analyzerDescriptor;

import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzerContext;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.analyzerCreators.SimpleResultAnalyzerCreator;

/** The rows of the results: up to limit rows (all without one), sorted by hwmColumn when given. */
public class SimpleResultAnalyzerDescriptor extends AnalyzerDescriptor {
  /**
   * Boxed, so a limit missing from the request stays null rather than becoming 0.
   */
  public Integer limit;
  public String hwmColumn;

  @Override
  public LoomEngine.AnalyzerCreator getAnalyzerCreator() {
    return new SimpleResultAnalyzerCreator(new SimpleResultAnalyzerContext(limit, hwmColumn));
  }
}
