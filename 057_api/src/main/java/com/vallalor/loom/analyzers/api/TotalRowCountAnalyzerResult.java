package com.vallalor.loom.analyzers.api;

public class TotalRowCountAnalyzerResult extends AnalysisResult {

  /**
   * Boxed, but never null, since the constructor takes a primitive int.
   */
  public final Integer totalRowCount;

  public TotalRowCountAnalyzerResult(long version, int totalRowCount) {
    super(version);
    this.totalRowCount = totalRowCount;
  }

  public Integer getTotalRowCount() {
    return totalRowCount;
  }
}
