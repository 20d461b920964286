/*
 * Gives every endpoint the same single row-collecting analyzer, with the limit and high-watermark
 * column read from one shared context object. The endpoint, schema and other arguments are
 * ignored.
 */
package com.vallalor.loom.execution.engine.analyzerCreators;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzer;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzerContext;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * The rows of the results: one simple result analyzer with the context's row limit and
 * high-watermark column.
 */
public class SimpleResultAnalyzerCreator implements LoomEngine.AnalyzerCreator {
    private final SimpleResultAnalyzerContext context;

    public SimpleResultAnalyzerCreator(SimpleResultAnalyzerContext context) {
        this.context = context;
    }

    @Override
    public List<Analyzer> createAnalyzers(OutputEndpoint endpoint, Schema schema, boolean isResultantEndpoint,
                                          VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        // Makes a fresh analyzer on every call, so endpoints never share one; List.of makes the
        // returned list unmodifiable.
        return List.of(new SimpleResultAnalyzer(context.getLimit(), context.getHwmColumn()));
    }
}
