package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.Multimap;

import java.util.List;

/**
 * Interface for doing fuzzy clustering of string values using maps/pairs of similar sounding words
 */
public interface FuzzyClustering {
    /** Number of threshold steps used by thresholding algorithms */
    public final static int THRESHOLD_STEPS_COUNT = 5;

    /**
     * Groups distinctDomains by similarity.
     */
    public Multimap<String, String> processClusters(List<String> distinctDomains);

    /**
     * Pass in the semantic role's synonym (don't include key) as a list of strings and fuzzy matching
     * will be done using that as the domain set (if fuzzy matching is enabled via the fuzzy clustering type).
     */
    default Multimap<String, String> processClusters(List<String> distinctDomains, List<String> targetDomains) {
        throw new UnsupportedOperationException();
    }

    String getName();

    /**
     * When true, FuzzyClusteringAnalyzer calls the two-list processClusters, so implementations
     * returning true must override it.
     */
    default boolean isFuzzyMatchEnabled() {
        return false;
    }
}
