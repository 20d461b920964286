package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;

/**
 * An ExecutionPlan describes how a given set of analyzers will be executed. Individual analyzers are combined into a
 * tree structure, and ExecutionPlan tracks the root of this tree.
 */
public class ExecutionPlan {
    private final ADPAnalyzer rootAnalyzer;

    /**
     * The root is stored as given, and getPlanRoot returns it unchanged, even when it is null.
     */
    public ExecutionPlan(final ADPAnalyzer root) {
        rootAnalyzer = root;
    }

    public ADPAnalyzer getPlanRoot() {
        return rootAnalyzer;
    }
}
