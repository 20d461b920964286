package com.vallalor.loom.analyzers.api;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/**
 * Contract for a single analysis over a logical model. queryForAnalysis may return null when no
 * extra filter is needed.
 */
public interface Analyzer<T extends AnalysisResult> {

    public String getName();

    /**
     * Return a filtered LogicalModel as the initial data frame starting point to be used
     * for analysis by the analyzer. If no filter is needed, return null.
     * @param brushInputNodeWithPreviewFilter  Input node with data brushing and preview filter populated.
     * @param brushInputNodeWithoutPreviewFilter  Input node with only data brushing filter populated.
     * @return LogicalModel to be used as the starting point for analysis.
     */
    LogicalModel queryForAnalysis(LogicalModel brushInputNodeWithPreviewFilter, LogicalModel brushInputNodeWithoutPreviewFilter);

    void startPartition(LogicalModel partition);

    void update(AbstractColumnProvider[] columns);

    AnalysisResult getResult();

    /*
    *   This is a callback for when results are being updated so analyzers can update
    * */
    default AnalysisResult getResult(FlowEditSession flowEditSession) {
        // By default the session is ignored and the plain getResult() answer is returned. Override
        // this to refresh results from the session.
        return getResult();
    }

    boolean isBinningAnalyzer();

    void clear();
}
