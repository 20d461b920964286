package com.vallalor.loom.augmenteddataprep.analyzers;

import java.util.Set;

/**
 * <p>
 * An analyzer is run to collect different statistics, results on an {@link com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData} object.
 * Analyzers are organized in trees, which are themselves wrapped into {@link AnalysisScenario}.
 */
public interface ADPAnalyzer<T extends AnalyzerResult>{

    /**
     * Implementations in this package store their result inside analyze(), so it runs before
     * getResult().
     */
    void analyze();

    /**
     * Analyzers this one depends on.
     */
    Set<ADPAnalyzer> getDependencies();

    void addDependency(ADPAnalyzer analyzer);

    T getResult();

}
