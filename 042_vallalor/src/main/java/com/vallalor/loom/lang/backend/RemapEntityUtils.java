/*
 * Collapses nested remap entities of one field into a single remap, so the backend builds one
 * mapping where there were several.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RemapEntityUtils {
    private RemapEntityUtils() {
    }

    /**
     * Folds a chain of unconditional remaps of the same field into one: a value remapped twice
     * goes straight to its last target, so the query needs one join instead of one per remap.
     */
    static RemapEntity getMergedRemapEntity(RemapEntity remapEntity) {
        RemapEntity merged = remapEntity;
        // Stops at the first layer that has conditions, wraps something other than a remap, or
        // remaps a different field; a remap with no inner remap is returned unchanged.
        while (merged.getConditions() == null && merged.getInputEntity() instanceof RemapEntity) {
            RemapEntity inner = (RemapEntity) merged.getInputEntity();
            if (inner.getConditions() != null || !inner.getFieldName().equals(merged.getFieldName())) {
                break;
            }
            Map<String, List<String>> values = new LinkedHashMap<>();
            Map<String, String> outerTargetOf = new LinkedHashMap<>();
            // Inverts the outer map from target-to-sources into source-to-target, so that an inner
            // target which the outer layer remaps again can be followed. Example: inner a to b and
            // outer b to c give c with sources a, then b.
            merged.getValues().forEach((target, sources) -> sources.forEach(s -> outerTargetOf.put(s, target)));
            inner.getValues().forEach((innerTarget, sources) -> {
                String finalTarget = outerTargetOf.getOrDefault(innerTarget, innerTarget);
                values.computeIfAbsent(finalTarget, k -> new ArrayList<>()).addAll(sources);
            });
            merged.getValues().forEach((target, sources) ->
                values.computeIfAbsent(target, k -> new ArrayList<>()).addAll(sources));
            merged = merged.toBuilder()
                .setInputEntity(inner.getInputEntity())
                .setBeforeRemapFieldName(inner.getBeforeRemapFieldName())
                .setValues(values)
                .build();
        }
        return merged;
    }
}
