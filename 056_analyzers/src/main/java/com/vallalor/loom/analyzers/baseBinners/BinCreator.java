/*
 * Declares a single operation that turns a domain count provider, the total domain count and a
 * requested bin count into an analysis result.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;

public interface BinCreator<T extends AbstractDomainCountProvider> {

  /**
   * Generate the bins for the given domain.
   */
  AnalysisResult generate(long totalDomainCount, T domain, long numBinsToGenerate);
}
