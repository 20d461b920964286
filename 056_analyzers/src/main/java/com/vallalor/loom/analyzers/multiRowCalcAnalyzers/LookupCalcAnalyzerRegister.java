/*
 * Registers a factory that maps LookupCalcContext to a new LookupCalcAnalyzer built with the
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

public class LookupCalcAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<LookupCalcContext, AnalysisContext, Analyzer> CREATE_MULTI_ROW_CALC_ANALYZER =
            LookupCalcAnalyzerRegister::createLookupCalcAnalyzer;

    /**
     * Keyed by context class, so a caller that holds a LookupCalcContext can pick this factory;
     * the value type is a wildcard, so the caller must apply it with a matching context.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(LookupCalcContext.class, CREATE_MULTI_ROW_CALC_ANALYZER);


    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * The AnalysisContext is not used, and every call returns a fresh analyzer with its own empty
     * row list.
     */
    private static Analyzer createLookupCalcAnalyzer(@Nonnull LookupCalcContext context,
                                                     @Nonnull AnalysisContext analysisContext) {
        return new LookupCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler());
    }
}
