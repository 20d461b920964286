/*
 * Clusters values by matching them against a list of target values with FuzzyMatchImpl; only the
 * two-list processClusters is supported, and isFuzzyMatchEnabled returns true so callers use that
 * form.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.elverel.fuzzy.FuzzyMatchImpl;

import java.util.List;
import java.util.Map;

/**
 * Get the fuzzy clustering map for data values using FastMatch algorithm
 */
public class FastMatchAnalyzer implements FuzzyClustering {
    protected static final String name = "FastMatch";

    @Override
    public Multimap<String, String> processClusters(List<String> distinctDomains) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFuzzyMatchEnabled() {
        return true;
    }

    @Override
    public Multimap<String, String> processClusters(List<String> distinctDomains, List<String> targetValues) {
        // The match map is inverted so each matched value becomes a key holding every entry
        // matched to it, e.g. {a→X, b→X} becomes X→[a, b]; LinkedHashMultimap keeps insertion
        // order and drops repeated pairs.
        final Map<String, String> matches = new FuzzyMatchImpl().match(distinctDomains, targetValues);
        final Multimap<String, String> invertMatches = LinkedHashMultimap.create();

        // A null match map gives an empty result.
        if (matches != null) {
            for (final String key : matches.keySet()) {
                invertMatches.put(matches.get(key), key);
            }
        }

        return invertMatches;
    }
}
