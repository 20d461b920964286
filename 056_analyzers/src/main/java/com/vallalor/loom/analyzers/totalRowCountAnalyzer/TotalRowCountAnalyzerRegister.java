/*
 * Registers how to build a TotalRowCountAnalyzer: CREATOR_MAP maps the
 * TotalRowCountAnalyzerContext class to a creator function, and getStrategyMap hands that map out.
 * The creator ignores both arguments and builds each analyzer with the federation compiler.
 */
package com.vallalor.loom.analyzers.totalRowCountAnalyzer;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.lang.LoomCompiler;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class TotalRowCountAnalyzerRegister implements AnalyzerRegister {

  private static BiFunction<TotalRowCountAnalyzerContext, AnalysisContext, Analyzer>
    CREATE_TOTAL_ROW_COUNT_ANALYZER = TotalRowCountAnalyzerRegister::createTotalRowCountAnalyzer;

  /**
   * Immutable map with one entry, so callers of getStrategyMap cannot add or replace creators.
   */
  private static Map<Class,BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
    TotalRowCountAnalyzerContext.class, CREATE_TOTAL_ROW_COUNT_ANALYZER
  );

  public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
    return CREATOR_MAP;
  }

  /**
   * Returns a new analyzer on every call, so each caller gets its own stored count.
   */
  private static Analyzer createTotalRowCountAnalyzer(
          @Nonnull TotalRowCountAnalyzerContext context,
          @Nonnull AnalysisContext analysisContext
  ) {
    return new TotalRowCountAnalyzer(LoomCompiler.getFederationCompiler());
  }

}
