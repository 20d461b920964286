/*
 * Clusters strings whose case-insensitive Levenshtein edit distance stays within a limit derived
 * from a similarity threshold fixed at construction. The one-list processClusters compares every
 * pair of values to record matches, then merges those matches transitively into disjoint numbered
 * groups. The two-list variant hands matching to FuzzyMatchImpl and inverts its result.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.elverel.fuzzy.FuzzyMatchImpl;
import com.elverel.fuzzy.FuzzyMethodType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * Analyzer that implements the Levenshtein Distance algorithm for string matching.
 */
public class LevenshteinDistanceAnalyzer implements FuzzyClustering {
    
    private static final String name = "LevenshteinDistance";
    private static final double DEFAULT_THRESHOLD = 0.85;
    // Base similarity threshold for the 'step' conversion.
    private static final double MINIMUM_THRESHOLD = 0.5;

    private final double threshold;

    public LevenshteinDistanceAnalyzer(double threshold) {
        this.threshold = threshold;
    }

    public LevenshteinDistanceAnalyzer() {
        this.threshold = DEFAULT_THRESHOLD;
    }

    // The 'threshold' value input is actually a 'step'.
    public LevenshteinDistanceAnalyzer(int thresholdStep) {
        this.threshold = thresholdStepToThreshold(thresholdStep);
    }

    /**
     * Each step lowers the threshold by 0.1 from a top of 0.9: step 0 gives 0.9, step 1 about 0.8
     * and step 4 gives 0.5; steps above 4 fall below the 0.5 base.
     */
    private double thresholdStepToThreshold(int thresholdStep) {
        // Converts 'step' input to a string similarity threshold.
        return MINIMUM_THRESHOLD + 0.1 * (5 - thresholdStep - 1);
    }

    @Override 
    public Multimap<String, String> processClusters(List<String> distinctDomains) {
        Multimap<String, String> matches = this.generateClusters(distinctDomains);
        Multimap<String, String> nonOverLappingClusters = generateNonOverlappingClusters(matches);
        return nonOverLappingClusters;
    }

    @Override
    public Multimap<String, String> processClusters(List<String> distinctDomains, List<String> targetValues) {
        // Each key of the returned map points at one value, so inverting it groups every key that
        // points at a value under that value; LinkedHashMultimap keeps insertion order and ignores
        // repeated pairs.
        Map<String, String> matches = new FuzzyMatchImpl().match(distinctDomains, targetValues, FuzzyMethodType.LEVENSHTEIN, threshold);
        Multimap<String, String> invertMatches = LinkedHashMultimap.create();
        for (String key : matches.keySet()) {
            invertMatches.put(matches.get(key), key);
        }
        return invertMatches;
    }

    @VisibleForTesting
    public Multimap<String, String> generateNonOverlappingClusters(Multimap<String, String> matches) {
        // Matches are unioned transitively: any value already placed in a cluster pulls that whole
        // cluster into the new one, and every member is relabelled with the current counter. If a
        // matching b, c matching d, then b matching c are visited in that order, clusters 1 {a,b}
        // and 2 {c,d} form first, then b and c pull both into cluster 3 {a,b,c,d} and ids 1 and 2
        // are removed, so surviving ids need not be contiguous.
        Map<String, Collection<String>> clusters = new ConcurrentHashMap<>(matches.asMap());
        Multimap<String, String> nonOverLappingClusters = Multimaps.synchronizedMultimap(ArrayListMultimap.create());
        Map<String, String> valueToClusterMapping = new HashMap<>();
        int clusterCounter = 1; 
        
        for (String value : clusters.keySet()) {
            Set<String> sourceAndTargetValues = new HashSet<>();
            if (clusters.get(value) != null) {
                sourceAndTargetValues.add(value);
                sourceAndTargetValues.addAll(clusters.get(value));
                Set<String> mergedClusterGroups = new HashSet<>(sourceAndTargetValues);

                for (String clusterValue : sourceAndTargetValues) {
                    if (valueToClusterMapping.containsKey(clusterValue)) {
                        String clusterId = valueToClusterMapping.get(clusterValue);
                        for (String existingClusterValue : nonOverLappingClusters.get(clusterId)) {
                            valueToClusterMapping.put(existingClusterValue, String.valueOf(clusterCounter));
                        }
                        mergedClusterGroups.addAll(nonOverLappingClusters.get(clusterId));
                        nonOverLappingClusters.removeAll(clusterId);
                        
                    }
                    valueToClusterMapping.put(clusterValue, String.valueOf(clusterCounter));
                    
                }
                nonOverLappingClusters.putAll(String.valueOf(clusterCounter++), mergedClusterGroups);
            }
            if (clusters.size() == 0 ) {
                break;
            }
        }

        return nonOverLappingClusters;

    }

    private Multimap<String, String> generateClusters(List<String> distinctDomains) {
        Multimap<String, String> matches = Multimaps.synchronizedMultimap(ArrayListMultimap.create());

        distinctDomains.parallelStream().forEach(source -> {
            distinctDomains.forEach( candidate -> {
                boolean isSourceEqualCandidate = source.equals(candidate);
                // Distance is symmetric, so a pair already recorded in the other direction is
                // skipped to avoid storing the same match twice.
                boolean isSourceCandidatePairMatch = matches.get(candidate).contains(source);
                if  (!isSourceEqualCandidate && !isSourceCandidatePairMatch) {
                    int distanceThreshold = convertThresholdToDistance(source.length(), candidate.length());                    
                    // Edit distance is at least the length difference, so pairs whose lengths
                    // differ by more than the allowed distance cannot match and are skipped.
                    boolean shouldCalculateDistance = distanceThreshold >= Math.abs(candidate.length() - source.length());

                    if (shouldCalculateDistance) {
                        int levenshteinDistance = new LevenshteinDistance(distanceThreshold).apply(source.toUpperCase(), candidate.toUpperCase()); 
                        // The bounded LevenshteinDistance returns -1 once the distance exceeds its
                        // limit, so only a non-negative result within the limit counts as a match.
                        if (levenshteinDistance > -1 && levenshteinDistance <= distanceThreshold) {
                            matches.put(source, candidate);
                        }
                    }    
                }
            });
        });
        return matches;
    }

    private int convertThresholdToDistance(int str1Length, int str2Length) {
        // The allowed edit count is (1 - threshold) times the longer length, rounded up;
        // subtracting 1e-9 stops floating error from adding one. With threshold 0.85 and a length
        // of 20, 0.15 × 20 evaluates slightly above 3, and the epsilon keeps the result at 3
        // rather than 4; a length of 7 gives 1.05, which rounds up to 2.
        return (int)Math.ceil((1 - threshold) *  Math.max(str1Length, str2Length) - 1e-9);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFuzzyMatchEnabled() {
        return true;
    }
}
