/*
 * Carries the settings that shape the results of a flow run or an analysis, grouped in one
 * immutable holder. The constructor stores each argument as given, and each getter returns that
 * same reference. Nothing is defaulted, checked or copied, so a null argument comes back as null
 * from its getter, and callers must handle that. The list of sorts and the set of skipped columns
 * are shared with whoever passed them in, so later changes to those collections show through this
 * object.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.lang.api.columnordering.ColumnOrderingPolicy;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * How the results of a flow run or an analysis are shaped: column order, the analyzers to run,
 * the filters, brushing filter and sorts the user applied, the columns left out of the schema and
 * the server adaptor analyzers may use. Every part may be null.
 */
public class AnalysisContext {
    private final ColumnOrderingPolicy columnOrderingPolicy;
    /**
     * Supplies the analyzers to run on the results. Null leaves the choice to the code that reads
     * this context.
     */
    private final LoomEngine.AnalyzerCreator analyzerCreator;
    private final InteractionFilter filter;
    /**
     * Held apart from the regular filter, so the two can be told apart.
     */
    private final InteractionFilter brushingFilter;
    private final List<InteractionSort> sortList;
    /**
     * Column names kept out of the schema. The set is stored without copying.
     */
    private final Set<String> columnsToSkip;
    private final VizportalAdaptor vizportalAdaptor;

    /**
     * Every argument may be null and is stored as is. No combination of arguments is rejected.
     */
    public AnalysisContext(@Nullable ColumnOrderingPolicy columnOrderingPolicy,
                           @Nullable LoomEngine.AnalyzerCreator analyzerCreator,
                           @Nullable InteractionFilter filter,
                           @Nullable InteractionFilter brushingFilter,
                           @Nullable List<InteractionSort> sortList,
                           @Nullable Set<String> columnsToSkip,
                           @Nullable VizportalAdaptor vizportalAdaptor) {
        this.columnOrderingPolicy = columnOrderingPolicy;
        this.analyzerCreator = analyzerCreator;
        this.filter = filter;
        this.brushingFilter = brushingFilter;
        this.sortList = sortList;
        this.columnsToSkip = columnsToSkip;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Nullable
    public ColumnOrderingPolicy getColumnOrderingPolicy() {
        return columnOrderingPolicy;
    }

    @Nullable
    public LoomEngine.AnalyzerCreator getAnalyzerCreator() {
        return analyzerCreator;
    }

    @Nullable
    public InteractionFilter getFilter() {
        return filter;
    }

    @Nullable
    public InteractionFilter getBrushingFilter() {
        return brushingFilter;
    }

    @Nullable
    public List<InteractionSort> getSortList() {
        return sortList;
    }

    @Nullable
    public Set<String> getColumnsToSkip() {
        return columnsToSkip;
    }

    @Nullable
    public VizportalAdaptor getVizportalAdaptor() {
        return vizportalAdaptor;
    }
}
