/*
 * Reorders an entity's fields by the ordinals in a FieldOrder and rebuilds the entity through its
 * builder.
 */
package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.doc.maestrodocument.FieldOrder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts an entity's fields in the order the user gave them.
 */
public final class FieldOrderUtils {
    private FieldOrderUtils() {
    }

    /**
     * The entity with its fields sorted by their ordinals in the field order; fields without an
     * ordinal follow, in their own order. Without a field order the entity is returned as it is.
     */
    public static Entity orderEntityFields(Entity entity, FieldOrder fieldOrder) {
        if (entity == null || fieldOrder == null || fieldOrder.fieldOrdinals == null || fieldOrder.fieldOrdinals.isEmpty()) {
            // A missing or empty ordinal map means nothing is reordered, and the same entity
            // object is returned.
            return entity;
        }
        Map<String, Integer> ordinals = fieldOrder.fieldOrdinals;
        List<Map.Entry<String, LogicalField>> fields = new ArrayList<>(entity.getFields().entrySet());
        // List.sort is stable. Fields without an ordinal get MAX_VALUE and keep their relative
        // order at the end, so fields a,b,c with ordinals {c:0, a:1} come out as c,a,b.
        fields.sort(Comparator.comparing((Map.Entry<String, LogicalField> e) -> ordinals.getOrDefault(e.getKey(), Integer.MAX_VALUE)));
        Map<String, LogicalField> ordered = new LinkedHashMap<>();
        // A LinkedHashMap keeps the sorted order in the rebuilt entity.
        fields.forEach(e -> ordered.put(e.getKey(), e.getValue()));
        return entity.toBuilder().setFields(ordered).build();
    }
}
