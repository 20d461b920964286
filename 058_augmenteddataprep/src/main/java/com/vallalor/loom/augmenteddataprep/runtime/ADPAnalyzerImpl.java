/*
 * Base for analyzers that keeps the set of analyzers this one must wait for, the typed input data,
 * and the result a subclass sets while analyzing; analyze and accept do nothing unless overridden.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.utils.ADPAnalyzerVisitor;

import java.util.HashSet;
import java.util.Set;

public abstract class ADPAnalyzerImpl<T extends AnalyzerResult, T1 extends ADPAnalysisData>
              implements ADPAnalyzer<T> {

    /**
     * A HashSet, so adding the same dependency twice keeps one entry; the executor replaces any
     * group found here by that group's own dependencies.
     */
    protected Set<ADPAnalyzer> dependencies = new HashSet<>();

    // Different analyzers have different analysis input data
    protected final T1 analysisData;

    // The result of this analyzer
    protected T analyzerResult;

    public ADPAnalyzerImpl(final T1 analysisData) {
        this.analysisData = analysisData;
    }

    @Override
    public Set<ADPAnalyzer> getDependencies() {
        return dependencies;
    }

    @Override
    public void addDependency(final ADPAnalyzer dependency) {
        dependencies.add(dependency);
    }

    /**
     * Null until a subclass sets it, and AnalysisResultsGatherer drops null results.
     */
    @Override
    public T getResult() {
        return analyzerResult;
    }

    @Override
    public void analyze() {
    }

    public void accept(final ADPAnalyzerVisitor visitor) {
    }
}
