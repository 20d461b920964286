/*
 * Supplies the creator map that links JoinSummaryAnalyzerContext to a factory for
 * JoinSummaryAnalyzer. The factory copies the context's three field names into the analyzer and
 * uses LoomCompiler's federation compiler; the AnalysisContext argument is not read.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.lang.LoomCompiler;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

/**
 * Register class for {@link JoinSummaryAnalyzer}
 */
public class JoinSummaryAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<JoinSummaryAnalyzerContext, AnalysisContext, Analyzer> CREATE_JOIN_SUMMARY_ANALYZER =
        JoinSummaryAnalyzerRegister::createJoinSummaryAnalyzer;

    /**
     * Keyed by context class so the matching creator can be found for a
     * JoinSummaryAnalyzerContext; as a Guava ImmutableMap it cannot be changed through
     * getStrategyMap.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
        ImmutableMap.of(JoinSummaryAnalyzerContext.class, CREATE_JOIN_SUMMARY_ANALYZER);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap()
    {
        return CREATOR_MAP;
    }

    private static Analyzer createJoinSummaryAnalyzer(
        @Nonnull JoinSummaryAnalyzerContext context,
        @Nonnull AnalysisContext analysisContext)
    {
        return new JoinSummaryAnalyzer<>(
            context.getLeftPreJoinRowCountFieldName(),
            context.getRightPreJoinRowCountFieldName(),
            context.getJoinTypeFieldName(),
            LoomCompiler.getFederationCompiler());
    }
}
