/*
 * Declares one callback for each analyzer kind, so a tree walk can act on each node according to
 * its type.
 */
package com.vallalor.loom.augmenteddataprep.utils;

import com.vallalor.loom.augmenteddataprep.analyzers.NullColumnAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.SingleFieldAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerGroup;

/***
 * A standard visitor interface for ADPAnalyzerGroup classes.
 */
public interface ADPAnalyzerVisitor {
    void visitNullColumnAnalyzer(NullColumnAnalyzer analyzer);
    void visitAnalyzerGroup(ADPAnalyzerGroup analyzer);
    void visitSingleFieldAnalyzerGroup(SingleFieldAnalyzerGroup analyzer);
}
