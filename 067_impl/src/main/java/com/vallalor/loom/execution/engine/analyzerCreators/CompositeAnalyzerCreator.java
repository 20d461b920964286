package com.vallalor.loom.execution.engine.analyzerCreators;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analyzers of several creators (by the name a request gave each) run together: all their
 * analyzers, in the order of the map.
 */
public class CompositeAnalyzerCreator implements LoomEngine.AnalyzerCreator {
    private final Map<String, LoomEngine.AnalyzerCreator> creators;

    public CompositeAnalyzerCreator(Map<String, LoomEngine.AnalyzerCreator> creators) {
        this.creators = creators;
    }

    @Override
    public List<Analyzer> createAnalyzers(OutputEndpoint endpoint, Schema schema, boolean isResultantEndpoint,
                                          VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        List<Analyzer> analyzers = new ArrayList<>();
        for (LoomEngine.AnalyzerCreator creator : creators.values()) {
            List<Analyzer> created = creator.createAnalyzers(endpoint, schema, isResultantEndpoint, vizportalAdaptor, asyncRunner);
            if (created != null) {
                analyzers.addAll(created);
            }
        }
        return analyzers;
    }
}
