/*
 * Pairs a logical model with the analyzer that will run against it, both public final fields set
 * once by the constructor.
 */
package com.vallalor.loom.analyzers.execution;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

public class AnalyzerQuery {
    public final LogicalModel logicalModel;

    public final Analyzer analyzer;

    public AnalyzerQuery(final LogicalModel logicalModel, final Analyzer analyzer) {
        this.logicalModel = logicalModel;
        this.analyzer = analyzer;
    }
}
