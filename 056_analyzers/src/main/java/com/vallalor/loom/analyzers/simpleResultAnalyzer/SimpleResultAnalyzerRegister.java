/*
 * Registers how an analyzer is created for a SimpleResultAnalyzerContext. A strategy map keyed by
 * the context class points to a function that builds a SimpleResultAnalyzer from the context's
 * limit and hwmColumn. The AnalysisContext argument is ignored.
 */
package com.vallalor.loom.analyzers.simpleResultAnalyzer;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class SimpleResultAnalyzerRegister implements AnalyzerRegister {

    /**
     * The second argument is accepted to fit the BiFunction shape but is not used.
     */
    private static BiFunction<SimpleResultAnalyzerContext, AnalysisContext, Analyzer> CREATE_SIMPLE_RESULT_ANALYZER =
            (context, analysisContext) -> createSimpleResultAnalyzer(context);

    /**
     * A single-entry immutable map. Callers pick this factory by the class of their context
     * object.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(SimpleResultAnalyzerContext.class, CREATE_SIMPLE_RESULT_ANALYZER);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * Copies the limit and hwmColumn unchanged, nulls included, into the new analyzer.
     */
    private static Analyzer createSimpleResultAnalyzer(@Nonnull SimpleResultAnalyzerContext context) {
        return new SimpleResultAnalyzer(context.getLimit(), context.getHwmColumn());
    }
}
