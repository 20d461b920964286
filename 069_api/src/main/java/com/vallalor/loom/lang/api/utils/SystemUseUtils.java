/*
 * Finds and strips the fields an entity carries for the program's own bookkeeping. A field counts
 * only when its classification is highwatermark; its name plays no part. The stripping path scans
 * the fields first, so an entity without such fields comes back as the same instance and no
 * builder is made. Otherwise a builder seeded from the entity has each matching field removed by
 * its map key. The lookup path returns the first match in the entity's field-map iteration order.
 */
package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.lang.api.FieldClassification;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

import java.util.Map;

/**
 * Helpers for the fields the program adds to entities for its own use, such as the high-watermark
 * column of an incremental run.
 */
public final class SystemUseUtils {
    private SystemUseUtils() {
    }

    private static boolean isHighWatermarkField(LogicalField field) {
        return field.getFieldClassification() == FieldClassification.highwatermark;
    }

    /** The entity without its high-watermark fields; the entity itself when it has none. */
    public static Entity stripHwmFields(Entity entity) {
        // noneMatch is true on an empty field map, so an entity with no fields at all also comes
        // back unchanged.
        if (entity.getFields().values().stream().noneMatch(SystemUseUtils::isHighWatermarkField)) {
            return entity;
        }
        // The builder starts from the whole entity, so every field that is not removed below is
        // kept as it was.
        CalculatedEntityBuilder builder = CalculatedEntity.builder(entity);
        stripHwmFields(entity, builder);
        return builder.build();
    }

    /** Removes the entity's high-watermark fields from the builder. */
    public static void stripHwmFields(Entity entity, CalculatedEntityBuilder builder) {
        // The keys come from the entity's own map, so removal works even when the builder was not
        // seeded from this entity.
        for (Map.Entry<String, LogicalField> field : entity.getFields().entrySet()) {
            if (isHighWatermarkField(field.getValue())) {
                builder.removeField(field.getKey());
            }
        }
    }

    /** The entity's high-watermark field, or null when it has none (or there is no entity). */
    public static LogicalField findHighWaterMarkColumn(Entity entity) {
        if (entity == null) {
            return null;
        }
        // With several high-watermark fields, only the first in the map's iteration order is
        // returned.
        return entity.getFields().values().stream().filter(SystemUseUtils::isHighWatermarkField).findFirst().orElse(null);
    }

    /** The name of the entity's high-watermark field, or null. */
    public static String findHighWaterMarkColumnName(Entity entity) {
        // A null entity and an entity without a match both give a null name.
        LogicalField field = findHighWaterMarkColumn(entity);
        return field == null ? null : field.getName();
    }
}
