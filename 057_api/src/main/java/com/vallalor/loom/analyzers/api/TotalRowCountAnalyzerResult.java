package com.vallalor.loom.analyzers.api;

public class TotalRowCountAnalyzerResult extends AnalysisResult {

  /**
   * Boxed, but never null, since the constructor takes a primitive long.
   */
  public final Long totalRowCount;

  public TotalRowCountAnalyzerResult(long version, long totalRowCount) {
    super(version);
    this.totalRowCount = totalRowCount;
  }

  public Long getTotalRowCount() {
    return totalRowCount;
  }
}
