package com.vallalor.loom.lang.backend.modes;

import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.backend.SemanticsTransform;
import com.vallalor.loom.lang.backend.semantics.ExtensibilityNodeBatchModeSemantics;
import com.vallalor.loom.lang.backend.semantics.GenerateRowsBatchModeSemantics;
import com.vallalor.loom.lang.backend.semantics.IncrementalRefreshSemantics;
import com.vallalor.loom.lang.backend.semantics.InputExtractBatchSemantics;
import com.vallalor.loom.lang.backend.semantics.RemapBatchModeSemantics;
import com.vallalor.loom.lang.backend.semantics.UseIsSerialize;
import com.vallalor.loom.lang.backend.semantics.WithFederationStrategy;
import com.vallalor.loom.lang.backend.semantics.WriteToDBNodeBatchModeSemantics;
import com.vallalor.loom.lang.frontend.FrontendResults;

import java.util.Map;
import java.util.Set;

/**
 * BatchSemantics represents the semantics in which the application of the flow will take place ;enabled
 * for applying it to large data producing output tables while materializing intermediates as
 * necessary.
 */
public class BatchSemantics {

    /**
     * Creates a new SemanticsTransform for outputing a flow to a database, and optionally writing
     * default intermediates to extracts for downstream usage.
     */
    public static SemanticsTransform createSemantics(CacheOperation cacheOperation, Set<NodePath> nodesToRunTo,
            NodesToRun nodesToRunIncrementally, Map<String, FrontendResults<?>> resultsMap) {

        // Each shown transform does its own work and then hands the model to the transform it
        // wraps, so nesting order is execution order. Here InputExtractBatchSemantics rewrites
        // inputs before IncrementalRefreshSemantics walks them, and WithFederationStrategy, the
        // innermost, sees the model last.
        return new WriteToDBNodeBatchModeSemantics(resultsMap, new GenerateRowsBatchModeSemantics(cacheOperation,
                new ExtensibilityNodeBatchModeSemantics(cacheOperation, new InputExtractBatchSemantics(cacheOperation,
                        new RemapBatchModeSemantics(new UseIsSerialize(cacheOperation,
                                new IncrementalRefreshSemantics(nodesToRunIncrementally, resultsMap,
                                        new WithFederationStrategy(resultsMap))))))));
    }
}
