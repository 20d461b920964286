/*
 * For each cluster with more than one value, picks the member with the highest count in the
 * supplied map and maps that member to a copy of the cluster's full value list. Clusters with a
 * single value are left out of the result.
 */
package com.vallalor.loom.analyzers.clusteringTargetSelection;

import com.google.common.collect.Multimap;
import com.vallalor.loom.analyzers.api.ClusteringResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MostFrequentTargetSelection implements ClusterTargetSelection {
    private String name = "MostFrequent";

    @Override
    public ClusteringResult processTargetSelection(Map<String, Long> distinctDomainCount,
                                                   Multimap<String, String> clusters) {
        Map<String, List<String>> remapClusters = new HashMap<>();
        for (String clusterId : clusters.keySet()) {
            long max = 0;
            String targetDomain = "";

            // If the cluster only has one value, we shouldn't map anything
            if (clusters.get(clusterId).size() > 1) {
                for (String clusterItem : clusters.get(clusterId)) {
                    // Every member must have an entry in the count map because the Long is unboxed
                    // here; the strict comparison keeps the first member seen when counts tie.
                    if (max < distinctDomainCount.get(clusterItem)) {
                        max = distinctDomainCount.get(clusterItem);
                        targetDomain = clusterItem;
                    }
                }
                // The list includes the target itself; two clusters that pick the same target
                // overwrite each other here.
                remapClusters.put(targetDomain, new ArrayList<>(clusters.get(clusterId)));
            }
        }
        return new ClusteringResult(1L, remapClusters);
    }

    @Override
    public String getName() {
        return name;
    }
}
