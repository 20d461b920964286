/*
 * Builds one binning analyzer per selected column of an endpoint's schema. A static table maps
 * each bin strategy class to a factory taken from the two binner registers; createAnalyzers picks
 * each column's strategy, finds its factory by the strategy's exact class and applies it to the
 * strategy and a context for that column.
 */
package com.vallalor.loom.execution.engine.analyzerCreators;

import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.FieldLookup;
import com.vallalor.loom.analyzers.format.BinStrategy;
import com.vallalor.loom.analyzers.queryBinners.QueryBinnerRegister;
import com.vallalor.loom.analyzers.remapBinner.RemapBinnerRegister;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.binStrategy.BinSelector;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The profile bins of a flow run's results: for each column the selector bins, a binner made by
 * the query or remap binner registers for the column's bin strategy (the one named for the column,
 * else the default). A column without a strategy, or one no register knows, gets no binner.
 */
public class BinningAnalyzerCreator implements LoomEngine.AnalyzerCreator {
    /**
     * Filled once when the class loads; keys are exact strategy classes, so a subclass of a
     * registered strategy finds no factory.
     */
    private static final Map<Class, BiFunction<?, AnalysisContext, Analyzer>> BINNERS = new HashMap<>();

    static {
        BINNERS.putAll(new QueryBinnerRegister().getStrategyMap());
        // Runs after the query register, so for a class both registers know, the remap factory
        // replaces the query one.
        BINNERS.putAll(new RemapBinnerRegister().getStrategyMap());
    }

    private final Map<String, BinStrategy> binStrategies;
    private final BinStrategy defaultBinStrategy;
    private final BinSelector binSelector;

    public BinningAnalyzerCreator(Map<String, BinStrategy> binStrategies, BinStrategy defaultBinStrategy, BinSelector binSelector) {
        this.binStrategies = binStrategies;
        this.defaultBinStrategy = defaultBinStrategy;
        this.binSelector = binSelector;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Analyzer> createAnalyzers(OutputEndpoint endpoint, Schema schema, boolean isResultantEndpoint,
                                          VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        List<Analyzer> analyzers = new ArrayList<>();
        for (OutputField field : schema.columnSchema) {
            // A null selector bins every column; BinNoColumns skips them all.
            if (binSelector != null && !binSelector.binsColumn(field.name)) {
                continue;
            }
            // Example: with binStrategies {amount: S} and default D, column amount uses S and city
            // uses D; with a null default, city gets no binner.
            BinStrategy strategy = binStrategies.getOrDefault(field.name, defaultBinStrategy);
            BiFunction binner = strategy == null ? null : BINNERS.get(strategy.getClass());
            if (binner == null) {
                continue;
            }
            // Each analyzer gets its own context, whose field lookup points at this column of the
            // schema.
            Analyzer analyzer = (Analyzer) binner.apply(strategy,
                new AnalysisContext(new FieldLookup(schema, field.name), vizportalAdaptor, asyncRunner));
            // A null from the factory adds nothing for this column.
            if (analyzer != null) {
                analyzers.add(analyzer);
            }
        }
        return analyzers;
    }
}
