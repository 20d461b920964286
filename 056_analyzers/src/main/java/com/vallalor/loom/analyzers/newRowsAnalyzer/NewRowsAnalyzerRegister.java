/*
 * Registers how a NewRowsAnalyzer is built. The strategy map pairs the NewRowsAnalyzerContext
 * class with a factory that copies the context's column names, fields and paging values into a new
 * analyzer. The map is created once in the static initializer and is immutable, so every lookup
 * returns the same factory.
 */
package com.vallalor.loom.analyzers.newRowsAnalyzer;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class NewRowsAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<NewRowsAnalyzerContext, AnalysisContext, Analyzer> CREATE_NEW_ROWS_ANALYZER = NewRowsAnalyzerRegister::createNewRowsAnalyzer;

    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP;

    static {
        CREATOR_MAP = ImmutableMap.of(
                NewRowsAnalyzerContext.class, CREATE_NEW_ROWS_ANALYZER);
    }

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * The shared analysis context is not read; only the new-rows settings feed the analyzer, and
     * each call creates a fresh instance with its own counters.
     */
    private static Analyzer createNewRowsAnalyzer(@Nonnull NewRowsAnalyzerContext context, @Nonnull AnalysisContext analysisContext) {
        return new NewRowsAnalyzer(context.getGeneratedByColumn(), context.getNewRowsColumn(),
                context.getIsGeneratedColumn(), context.getFields(), context.getChunkIndex(), context.getChunkSize());
    }

}
