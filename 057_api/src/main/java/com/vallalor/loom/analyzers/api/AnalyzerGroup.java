/*
 * Gives composite analyzers a base that holds a non-null list of child analyzers and supplies
 * neutral defaults: a null filter model, no per-partition work, no column updates, and not
 * binning. Only clear reaches the children, calling clear on each in list order, while getName and
 * getResult are left to subclasses.
 */
package com.vallalor.loom.analyzers.api;

import com.google.common.base.Preconditions;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import java.util.List;

public abstract class AnalyzerGroup<T extends AnalysisResult> implements Analyzer<T> {

    protected final List<Analyzer> analyzers;

    public AnalyzerGroup(List<Analyzer> analyzers) {
        this.analyzers = analyzers;
        Preconditions.checkArgument(analyzers != null);
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel dataBrushedFilter, LogicalModel dataBrushedPreviewFilter) {
        return null;
    }

    @Override
    public void startPartition(LogicalModel partition) {
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
    }

    @Override
    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        for (Analyzer analyzer : analyzers) {
            analyzer.clear();
        }
    }

    public List<Analyzer> getAnalyzers() {
        return analyzers;
    }
}
