/*
 * An analyzer that only holds an ordered list of child analyzers; the compiler nests groups to
 * form the plan tree, and the executor schedules the children and submits the group itself only
 * after all of them.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.utils.ADPAnalyzerVisitor;

import java.util.ArrayList;
import java.util.List;

public class ADPAnalyzerGroup<T extends AnalyzerResult> extends ADPAnalyzerImpl<T, ADPAnalysisData> {

    /**
     * Keeps insertion order and duplicates; getChildrenAnalyzers hands out this same list, so
     * changes made through it show up here.
     */
    protected List<ADPAnalyzer> childrenAnalyzers = new ArrayList<>();

    public ADPAnalyzerGroup(final ADPAnalysisData analysisData) {
        super(analysisData);
    }

    public List<ADPAnalyzer> getChildrenAnalyzers() {
        return childrenAnalyzers;
    }

    public void addChildAnalyzer(final ADPAnalyzer child) {
        childrenAnalyzers.add(child);
    }

    @Override
    public void analyze() {
        // a group does no analysis of its own
    }

    @Override
    public void accept(ADPAnalyzerVisitor visitor) {
        visitor.visitAnalyzerGroup(this);
    }
}
