/*
 * Contract for strategies that turn clustered values and per-value counts into a ClusteringResult,
 * each with a name.
 */
package com.vallalor.loom.analyzers.clusteringTargetSelection;

import com.google.common.collect.Multimap;
import com.vallalor.loom.analyzers.api.ClusteringResult;

import java.util.Map;

public interface ClusterTargetSelection {
    ClusteringResult processTargetSelection(Map<String, Long> distinctDomainCount, Multimap<String, String>
            clusteredGraph);

    String getName();
}
