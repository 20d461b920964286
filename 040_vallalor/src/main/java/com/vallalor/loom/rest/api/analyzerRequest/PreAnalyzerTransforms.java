/*
 * A getter/setter bean holding two separate filters and an ordered list of sorts. The analysis
 * filter and the brushing filter are kept apart so each can be set on its own.
 */
package com.vallalor.loom.rest.api.analyzerRequest;

import com.vallalor.loom.rest.interactionFilters.FlowFilterOperation;
import com.vallalor.loom.rest.interactionFilters.FlowSortOperation;

import java.util.List;

/** What is applied to the cached results before the analyzers run: filters and sorts. */
public class PreAnalyzerTransforms {
    /**
     * Either filter stays null when it is never set.
     */
    private FlowFilterOperation analysisFilter;
    private FlowFilterOperation brushingFilter;
    /**
     * A List, so the sorts keep the order in which they were given.
     */
    private List<FlowSortOperation> sorts;

    public FlowFilterOperation getAnalysisFilter() {
        return analysisFilter;
    }

    public void setAnalysisFilter(FlowFilterOperation analysisFilter) {
        this.analysisFilter = analysisFilter;
    }

    public FlowFilterOperation getBrushingFilter() {
        return brushingFilter;
    }

    public void setBrushingFilter(FlowFilterOperation brushingFilter) {
        this.brushingFilter = brushingFilter;
    }

    public List<FlowSortOperation> getSorts() {
        return sorts;
    }

    public void setSorts(List<FlowSortOperation> sorts) {
        this.sorts = sorts;
    }
}
