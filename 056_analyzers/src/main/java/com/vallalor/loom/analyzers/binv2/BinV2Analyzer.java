/*
 * Adapts a BinAnalyzer to the Analyzer<BinV2Result> interface: query, partition, update and clear
 * calls go straight to the wrapped analyzer, which holds all state, and only the final result is
 * converted.
 */
package com.vallalor.loom.analyzers.binv2;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.binv2.BinV2Result;
import com.vallalor.loom.analyzers.baseBinners.BinAnalyzer;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import javax.annotation.Nonnull;

/**
 * Analyzer that wraps a binning analyzer and reports its result as a BinV2Result
 */
public class BinV2Analyzer implements Analyzer<BinV2Result> {
    /**
     * The binning analyzer we're wrapping
     */
    @Nonnull
    private final BinAnalyzer wrappedAnalyzer;

    public BinV2Analyzer(@Nonnull BinAnalyzer wrappedAnalyzer) {
        this.wrappedAnalyzer = wrappedAnalyzer;
    }

    @Override
    public String getName() {
        // E.g. a wrapped analyzer named "X" gives "BinV2Analyzer: X".
        return "BinV2Analyzer: " + this.wrappedAnalyzer.getName();
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        return wrappedAnalyzer.queryForAnalysis(base, baseWithoutBrushingFilter);
    }

    @Override
    public void startPartition(LogicalModel model) {
        wrappedAnalyzer.startPartition(model);
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        wrappedAnalyzer.update(columns);
    }

    @Override
    public AnalysisResult getResult() {
        // The wrapped result is cast to BinningResult, so any other result type fails with
        // ClassCastException before conversion.
        return BinV2Result.createFromBinningResult((BinningResult) wrappedAnalyzer.getResult());
    }

    /**
     * Returns false, so this wrapper is not treated as a binning analyzer even though it wraps
     * one.
     */
    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        wrappedAnalyzer.clear();
    }

}
