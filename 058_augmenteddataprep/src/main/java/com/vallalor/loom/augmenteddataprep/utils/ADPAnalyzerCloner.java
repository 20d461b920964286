/*
 * Builds a copy of an analyzer tree by walking it with this visitor and returning the analyzer
 * left on top of the stack.
 */
package com.vallalor.loom.augmenteddataprep.utils;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerImpl;

import java.util.Stack;

public class ADPAnalyzerCloner extends ADPAnalyzerVisitorImpl {
    private Stack<ADPAnalyzer> analyzers = new Stack<>();

    public static ADPAnalyzer clone(ADPAnalyzerImpl originalAnalyzer) {
        ADPAnalyzerCloner cloner = new ADPAnalyzerCloner();
        return cloner.visit(originalAnalyzer);
    }

    /**
     * Clearing first keeps results from an earlier visit out of this one. Null input, or a walk
     * that pushes nothing, yields null.
     */
    public ADPAnalyzer visit(ADPAnalyzerImpl analyzer) {
        if (analyzer == null) {
            return null;
        }
        analyzers.clear();
        analyzer.accept(this);
        if (analyzers.size() == 0) {
            return null;
        }
        return analyzers.peek();
    }
}
