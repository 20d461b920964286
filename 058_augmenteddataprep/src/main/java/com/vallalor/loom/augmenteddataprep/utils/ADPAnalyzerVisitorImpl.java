package com.vallalor.loom.augmenteddataprep.utils;

import com.vallalor.loom.augmenteddataprep.analyzers.NullColumnAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.SingleFieldAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerImpl;

import java.util.List;

/***
 * A simple visitor that forwards a visit call for a leaf node to its `accept` call and recursively
 * traverses children analyzers for all other analyzer groups.
 */
public class ADPAnalyzerVisitorImpl implements ADPAnalyzerVisitor {

    /**
     * Passes the leaf back to its own accept with this visitor.
     */
    @Override
    public void visitNullColumnAnalyzer(NullColumnAnalyzer analyzer) {
        analyzer.accept(this);
    }

    /**
     * Children are visited depth first, in list order. An empty child list visits nothing.
     */
    @Override
    public void visitAnalyzerGroup (ADPAnalyzerGroup analyzer) {
        List<ADPAnalyzerImpl> children = analyzer.getChildrenAnalyzers();
        for (ADPAnalyzerImpl childAnalyzer : children) {
            childAnalyzer.accept(this);
        }
    }

    /**
     * Single-field groups are traversed the same way as any other group.
     */
    @Override
    public void visitSingleFieldAnalyzerGroup(SingleFieldAnalyzerGroup analyzer) {
        visitAnalyzerGroup(analyzer);
    }
}
