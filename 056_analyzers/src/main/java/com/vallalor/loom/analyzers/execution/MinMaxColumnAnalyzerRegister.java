package com.vallalor.loom.analyzers.execution;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

/**
 * Registers the {@link MinMaxColumnAnalyzer}.
 */
public class MinMaxColumnAnalyzerRegister implements AnalyzerRegister {

    private static BiFunction<MinMaxColumnAnalyzerContext, AnalysisContext, Analyzer>
            CREATE_MIN_MAX_COLUMN_ANALYZER = MinMaxColumnAnalyzerRegister::createMinMaxColumnAnalyzer;

    /**
     * Keyed by context class: a MinMaxColumnAnalyzerContext selects the factory below.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(MinMaxColumnAnalyzerContext.class, CREATE_MIN_MAX_COLUMN_ANALYZER);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * Create a {@link MinMaxColumnAnalyzer}
     *
     * @param context         analyzer context
     * @param analysisContext analyzer base execution context
     * @return a new {@link MinMaxColumnAnalyzer} for the column named in the {@link MinMaxColumnAnalyzerContext}
     */
    private static Analyzer createMinMaxColumnAnalyzer(@Nonnull final MinMaxColumnAnalyzerContext context,
                                                       @Nonnull final AnalysisContext analysisContext) {
        // The analysis context is not used. Each call builds a new analyzer for the context's
        // column name.
        return new MinMaxColumnAnalyzer(context.getColumnName());
    }
}
