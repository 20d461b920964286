/*
 * Registers one factory, keyed by the TileCalcContext class, that builds a TileCalcAnalyzer using
 * the federation compiler. Callers look up the factory through getStrategyMap by the context's
 * class.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.lang.LoomCompiler;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class TileCalcAnalyzerRegister implements AnalyzerRegister {

    private static BiFunction<TileCalcContext, AnalysisContext, Analyzer> CREATE_MULTI_ROW_CALC_ANALYZER = TileCalcAnalyzerRegister::createTileCalcAnalyzer;

    /**
     * ImmutableMap makes the shared map returned by getStrategyMap read-only; trying to change it
     * throws UnsupportedOperationException.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
            TileCalcContext.class, CREATE_MULTI_ROW_CALC_ANALYZER);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * Only the tile context reaches the analyzer; the compiler always comes from
     * LoomCompiler.getFederationCompiler().
     */
    private static Analyzer createTileCalcAnalyzer(@Nonnull TileCalcContext context, @Nonnull AnalysisContext analysisContext) {
        return new TileCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler());
    }
}
