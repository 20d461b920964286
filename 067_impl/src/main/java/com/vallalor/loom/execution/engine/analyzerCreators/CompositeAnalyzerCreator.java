/*
 * Combines named analyzer creators into one: createAnalyzers asks each in the map's iteration
 * order and concatenates their lists. It records which name produced each analyzer, so a caller
 * can map an analyzer back to its creator through getAnalyzerKeyMap.
 */
package com.vallalor.loom.execution.engine.analyzerCreators;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analyzers of several creators (by the name a request gave each) run together: all their
 * analyzers, in the order of the map. Each analyzer made is remembered with the name of its creator.
 */
public class CompositeAnalyzerCreator implements LoomEngine.AnalyzerCreator {
    private final Map<String, LoomEngine.AnalyzerCreator> creators;
    /**
     * Keyed by identity, so two equal analyzers stay separate entries; the synchronized wrapper
     * covers single calls, but iterating it still needs the map's own lock.
     */
    private final Map<Analyzer, String> analyzerKeyMap = Collections.synchronizedMap(new IdentityHashMap<>());

    public CompositeAnalyzerCreator(Map<String, LoomEngine.AnalyzerCreator> creators) {
        this.creators = creators;
    }

    @Override
    public List<Analyzer> createAnalyzers(OutputEndpoint endpoint, Schema schema, boolean isResultantEndpoint,
                                          VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        List<Analyzer> analyzers = new ArrayList<>();
        for (Map.Entry<String, LoomEngine.AnalyzerCreator> creator : creators.entrySet()) {
            List<Analyzer> created = creator.getValue().createAnalyzers(endpoint, schema, isResultantEndpoint, vizportalAdaptor, asyncRunner);
            if (created != null) {
                analyzers.addAll(created);
                // Entries accumulate across calls and nothing here removes them, so the map grows
                // with every endpoint analysed.
                created.forEach(analyzer -> analyzerKeyMap.put(analyzer, creator.getKey()));
            }
        }
        return analyzers;
    }

    /** The name of the creator of each analyzer made so far. */
    public Map<Analyzer, String> getAnalyzerKeyMap() {
        // Returns the live map, not a copy, so later createAnalyzers calls show up in it.
        return analyzerKeyMap;
    }
}
