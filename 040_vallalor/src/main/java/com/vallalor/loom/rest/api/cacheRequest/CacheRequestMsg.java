/*
 * A getter/setter bean that names a flow's cached results by hash and says what to apply to them.
 * That is a main filter, a brush filter, an ordered sort list, a high-water mark and an analyzer
 * descriptor. Every field is optional here, and nothing in this class checks that any of them is
 * set.
 */
package com.vallalor.loom.rest.api.cacheRequest;

import com.vallalor.loom.rest.api.analyzerDescriptor.AnalyzerDescriptor;
import com.vallalor.loom.rest.interactionFilters.FlowFilterOperation;
import com.vallalor.loom.rest.interactionFilters.FlowSortOperation;

import java.util.List;

/**
 * A request on the cached results of a flow (by its hash): filters and sorts to apply, the
 * high-water mark to read up to, and the analyzer to run. With a filter, the rows come back too.
 */
public class CacheRequestMsg {
    private String flowHash;
    private FlowFilterOperation filter;
    private FlowFilterOperation brushFilter;
    /**
     * The list keeps the sorts in the order they were given.
     */
    private List<FlowSortOperation> sortList;
    /**
     * A boxed Long, so a missing mark stays null rather than reading as 0.
     */
    private Long highWaterMark;
    /**
     * Resolved to a subclass by AnalyzerDescriptor's type property, and that subclass yields the
     * AnalyzerCreator for the request.
     */
    private AnalyzerDescriptor analyzerDescriptor;

    public String getFlowHash() {
        return flowHash;
    }

    public void setFlowHash(String flowHash) {
        this.flowHash = flowHash;
    }

    public FlowFilterOperation getFilter() {
        return filter;
    }

    public void setFilter(FlowFilterOperation filter) {
        this.filter = filter;
    }

    public FlowFilterOperation getBrushFilter() {
        return brushFilter;
    }

    public void setBrushFilter(FlowFilterOperation brushFilter) {
        this.brushFilter = brushFilter;
    }

    public List<FlowSortOperation> getSortList() {
        return sortList;
    }

    public void setSortList(List<FlowSortOperation> sortList) {
        this.sortList = sortList;
    }

    public Long getHighWaterMark() {
        return highWaterMark;
    }

    public void setHighWaterMark(Long highWaterMark) {
        this.highWaterMark = highWaterMark;
    }

    public AnalyzerDescriptor getAnalyzerDescriptor() {
        return analyzerDescriptor;
    }

    public void setAnalyzerDescriptor(AnalyzerDescriptor analyzerDescriptor) {
        this.analyzerDescriptor = analyzerDescriptor;
    }
}
