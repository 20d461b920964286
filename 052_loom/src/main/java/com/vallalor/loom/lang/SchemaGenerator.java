/*
 * Turns a logical model's entity into a result schema of output fields. The overloads default to
 * SOURCE ordering and no skipped columns, and a null model, entity or field map gives the shared
 * empty schema. The full overload filters fields by name, sorts them by field id when asked, then
 * numbers the remaining fields from zero.
 */
package com.vallalor.loom.lang;

import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.columnordering.ColumnOrderingPolicy;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** The result schema of an entity: one column per field, in the entity's order or by field id. */
public final class SchemaGenerator {
    private SchemaGenerator() {
    }

    public static Schema generate(LogicalModel logicalModel) {
        return generate(logicalModel, ColumnOrderingPolicy.SOURCE);
    }

    public static Schema generate(LogicalModel logicalModel, ColumnOrderingPolicy columnOrderingPolicy) {
        return logicalModel == null ? Schema.EMPTY : generate(logicalModel.getEntity(), columnOrderingPolicy, null);
    }

    public static Schema generate(Entity entity) {
        return generate(entity, ColumnOrderingPolicy.SOURCE, null);
    }

    /**
     * @param columnOrderingPolicy ID sorts the columns by field id (fields without one last), any
     *                             other value keeps the entity's order
     * @param columnsToSkip        names of fields left out, or null
     */
    public static Schema generate(Entity entity, ColumnOrderingPolicy columnOrderingPolicy, Set<String> columnsToSkip) {
        if (entity == null || entity.getFields() == null) {
            return Schema.EMPTY;
        }
        List<LogicalField> fields = new ArrayList<>();
        for (LogicalField field : entity.getFields().values()) {
            // Fields are skipped by name; the kept fields keep the entity's iteration order.
            if (columnsToSkip == null || !columnsToSkip.contains(field.getName())) {
                fields.add(field);
            }
        }
        if (columnOrderingPolicy == ColumnOrderingPolicy.ID) {
            // List.sort is stable, so fields with equal ids stay in entity order; ids 3, null, 1
            // come out as 1, 3, null.
            fields.sort(Comparator.comparing(LogicalField::getFieldId, Comparator.nullsLast(Comparator.naturalOrder())));
        }
        List<OutputField> columns = new ArrayList<>();
        for (LogicalField field : fields) {
            // columns.size() before the add is the column's position, counted after skipping and
            // sorting, so positions run 0, 1, 2 with no gaps; the original field contributes only
            // its name.
            columns.add(new OutputField(field.getName(), field.getDatatype(), field.getCollation(), field.getFieldId(),
                field.getNodeId(), field.isContainsNulls(), columns.size(), field.getSemanticRole(),
                field.getOriginalNodeId(), field.isErrorField(), field.getFieldClassification(), field.getIsGenerated(),
                columns.size(), field.getOriginalField() == null ? null : field.getOriginalField().getName()));
        }
        // The column list is wrapped read-only before it goes into the schema.
        return new Schema(Collections.unmodifiableList(columns));
    }
}
