/*
 * Carries no settings; its class selects the row-count analyzer's creator.
 */
package com.vallalor.loom.analyzers.totalRowCountAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;

public class TotalRowCountAnalyzerContext {

  @JsonCreator
  public TotalRowCountAnalyzerContext(
    ) {
  }

}
