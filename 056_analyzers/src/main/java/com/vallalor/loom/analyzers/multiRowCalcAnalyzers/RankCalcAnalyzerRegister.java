/*
 * Registers a factory that maps RankCalcContext to a new RankCalcAnalyzer built with the
 * federation expression compiler.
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

public class RankCalcAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<RankCalcContext, AnalysisContext, Analyzer> CREATE_MULTI_ROW_CALC_ANALYZER =
            RankCalcAnalyzerRegister::createRankCalcAnalyzer;

    /**
     * Keyed by context class, so a caller holding a RankCalcContext can pick this factory; the
     * wildcard value type means the caller must apply it with a matching context.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(RankCalcContext.class, CREATE_MULTI_ROW_CALC_ANALYZER);


    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * The AnalysisContext is not used, and each call returns a new analyzer with its own random
     * count column name.
     */
    private static Analyzer createRankCalcAnalyzer(@Nonnull RankCalcContext context,
                                                   @Nonnull AnalysisContext analysisContext) {
        return new RankCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler());
    }
}
