/*
 * Computes, for chosen output nodes of a flow's metadata, the names of the fields that feed each
 * output, sorted by per-field ordinals, and maps such a stored name order back onto field ids.
 * capture walks the node schema map, captureOutputFieldNames gathers the distinct upstream fields
 * of each chosen output, and orderFieldsForPreview sorts them. remap merges a stored name order
 * with a node's current field names. All members are static and share no state.
 */
package com.vallalor.loom.floworchestration.attachments;

import com.vallalor.loom.lang.api.EndpointMetadata;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodePath;
import com.elverel.expressions.lang.expressions.api.utils.FieldIdUtils;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class AttachmentFieldOrder {
    private static final int DEFAULT_ORDINAL_STEP = 100;

    private AttachmentFieldOrder() {
    }

    public static Map<String, List<String>> capture(
            FullFlowMetadata metadata, Map<String, Integer> ordinals, List<String> outputIds) {
        if (metadata == null || outputIds == null) {
            return Collections.emptyMap();
        }
        // A null ordinal map is treated as empty, so every field gets a default ordinal and keeps
        // the order in which it was gathered.
        Map<String, Integer> fieldOrdinals = ordinals != null ? ordinals : Collections.emptyMap();
        Set<String> selectedOutputIds = new HashSet<>(outputIds);
        Map<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, FlowNodeMetadata> entry : metadata.getNodeToSchema().entrySet()) {
            // Schema keys are node paths, and only their node id part is compared with the
            // requested ids; an output whose upstream fields cannot be resolved is left out of the
            // result rather than mapped to an empty list.
            String nodeId = NodePath.from(entry.getKey()).getNodeId();
            if (selectedOutputIds.contains(nodeId)) {
                captureOutputFieldNames(metadata, entry.getValue(), fieldOrdinals)
                        .ifPresent(names -> result.put(nodeId, names));
            }
        }
        return result;
    }

    private static Optional<List<String>> captureOutputFieldNames(
            FullFlowMetadata flowMetadata, FlowNodeMetadata output, Map<String, Integer> fieldOrdinals) {
        Map<String, IntermediateField> fieldsById = new LinkedHashMap<>();
        for (EndpointMetadata previous : output.getPrevious().values()) {
            FlowNodeMetadata node = flowMetadata.getNodeToSchema().get(previous.nodePath.toString());
            List<Integer> fieldIndices = node == null ? null : node.getOutputIntermediateFields().get(previous.namespace);
            // One unresolvable input, either an unknown upstream node or no field list for the
            // namespace, discards the whole output.
            if (fieldIndices == null) {
                return Optional.empty();
            }
            for (int fieldIndex : fieldIndices) {
                IntermediateField field = flowMetadata.getIntermediateFields().get(fieldIndex);
                // putIfAbsent keeps the first field seen for each id when several inputs carry it,
                // so the list has no duplicate ids and keeps first-seen order.
                fieldsById.putIfAbsent(field.fieldId, field);
            }
        }
        return Optional.of(orderFieldsForPreview(new ArrayList<>(fieldsById.values()), fieldOrdinals));
    }

    private static List<String> orderFieldsForPreview(
            List<IntermediateField> fields, Map<String, Integer> fieldOrdinals) {
        Map<String, Long> effectiveOrdinalsByFieldId = new HashMap<>();
        int missingOrdinalCount = 0;
        for (IntermediateField field : fields) {
            long effectiveOrdinal;
            Integer fieldOrdinal = fieldOrdinals.get(field.fieldId);
            if (fieldOrdinal == null) {
                missingOrdinalCount++;
                // Fields without an ordinal are placed past the list size in steps of 100: with 3
                // fields where only the first has an ordinal, the other two get (1+3)*100=400 and
                // (2+3)*100=500, keeping their relative order.
                effectiveOrdinal = (missingOrdinalCount + (long) fields.size()) * DEFAULT_ORDINAL_STEP;
            } else {
                effectiveOrdinal = fieldOrdinal;
            }
            effectiveOrdinalsByFieldId.put(field.fieldId, effectiveOrdinal);
        }
        // List.sort is stable, so fields with equal effective ordinals stay in gathered order.
        fields.sort(Comparator.comparingLong(field -> effectiveOrdinalsByFieldId.get(field.fieldId)));
        List<String> orderedFieldNames = new ArrayList<>();
        for (IntermediateField field : fields) {
            orderedFieldNames.add(field.name);
        }
        return orderedFieldNames;
    }

    /**
     * Example: current [x, y, x, z] and ordered [z, x, w] yield ids for [z, x, y, x]. Names in the
     * stored order come first, each only as often as it occurs now, and unknown names such as w
     * are dropped. A null stored order returns ids in current order.
     */
    static List<String> remap(String outputId, List<String> currentFieldNames, List<String> orderedFieldNames) {
        Map<String, Integer> unremapped = new HashMap<>();
        for (String name : currentFieldNames) {
            unremapped.merge(name, 1, Integer::sum);
        }

        Map<String, Integer> used = new HashMap<>();
        List<String> orderedFieldIds = new ArrayList<>();
        if (orderedFieldNames != null) {
            for (String name : orderedFieldNames) {
                int count = unremapped.getOrDefault(name, 0);
                if (count > 0) {
                    unremapped.put(name, count - 1);
                    used.merge(name, 1, Integer::sum);
                    orderedFieldIds.add(FieldIdUtils.generateFieldId(outputId, name));
                }
            }
        }

        // Skips as many occurrences of a name as the first pass consumed and appends the rest in
        // current order.
        for (String name : currentFieldNames) {
            int count = used.getOrDefault(name, 0);
            if (count > 0) {
                used.put(name, count - 1);
            } else {
                orderedFieldIds.add(FieldIdUtils.generateFieldId(outputId, name));
            }
        }
        return orderedFieldIds;
    }
}
