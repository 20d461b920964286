/*
 * Gathers, during an entity walk, the set of column names the tree needs. shouldContinue is called
 * for each entity, outermost first. It records the outermost entity's own fields once, then every
 * name referenced by any entity's fields and by the entity's kind-specific parts. Because outer
 * entities are handled before their inputs, a remap can check whether something above it already
 * uses its field. The finished set is read through getColumnsUsed after the walk.
 */
package com.vallalor.loom.lang.backend.entityTransforms;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowBinding;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowExpression;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.PivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.logicalmodel.SystemField;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;

import java.util.HashSet;
import java.util.Set;

/**
 * Entity listener that collects the names of the columns an entity tree uses: every field of the
 * outermost entity, and every name a field, filter, sort, aggregation, join condition, remap,
 * pivot or unpivot inside the tree refers to. Used by {@link EntityColumnReducer}.
 */
public class EntityColumnsCollector extends EntityListenerBase {
    /**
     * Names only; repeats collapse, and the set is returned live.
     */
    private final Set<String> columnsUsed = new HashSet<>();
    /**
     * Flips once, so only the first entity's fields are counted as output.
     */
    private boolean rootSeen;

    public Set<String> getColumnsUsed() {
        return columnsUsed;
    }

    @Override
    public boolean shouldContinue(Entity entity) {
        // The first entity the walk meets is the outermost: all of its fields are its output.
        if (!rootSeen) {
            rootSeen = true;
            // Example: an outermost entity with fields a and b adds a and b, even if nothing
            // inside reads them.
            columnsUsed.addAll(entity.getFields().keySet());
        }
        // Runs for every entity, adding only what its fields reference, not the field names
        // themselves.
        for (LogicalField field : entity.getFields().values()) {
            addFieldReferences(field);
        }
        // Collected before the inputs are walked, so an entity sees what everything above it uses.
        if (entity instanceof CalculatedEntity calculatedEntity) {
            collect(calculatedEntity);
        } else if (entity instanceof JoinedEntity joinedEntity) {
            collect(joinedEntity);
        } else if (entity instanceof RemapEntity remapEntity) {
            collect(remapEntity);
        } else if (entity instanceof UnpivotEntity unpivotEntity) {
            collect(unpivotEntity);
        } else if (entity instanceof PivotEntity pivotEntity) {
            collect(pivotEntity);
        }
        // Always true, so this listener never stops the walk.
        return true;
    }

    private void addFieldReferences(LogicalField field) {
        if (field == null) {
            return;
        }
        // Error fields are skipped, so their expressions add nothing.
        if (field instanceof CalculatedField calculatedField && !field.isErrorField()) {
            addExpression(calculatedField.getCompiledExpression());
        } else if (field instanceof MappedField mappedField) {
            addName(mappedField.getOriginalField());
            addName(mappedField.getActualField());
        } else if (field instanceof SystemField systemField) {
            addName(systemField.getOriginalField());
            addName(systemField.getActualField());
        }
    }

    private void addName(LogicalField field) {
        if (field != null) {
            columnsUsed.add(field.getName());
        }
    }

    private void addExpression(CompiledExpression compiledExpression) {
        if (compiledExpression != null) {
            columnsUsed.addAll(compiledExpression.getFieldDependencies());
        }
    }

    /**
     * Filters and sort orders add their expressions' field dependencies. Aggregation dimensions
     * and measures add their own names and what they reference.
     */
    private void collect(CalculatedEntity calculatedEntity) {
        for (UserFilter filter : calculatedEntity.getFilters()) {
            addExpression(filter.getCompiledExpression());
        }
        for (SortOrder sortOrder : calculatedEntity.getSortOrder()) {
            addExpression(sortOrder.getCompiledExpression());
        }
        Aggregation aggregation = calculatedEntity.getAggregation();
        if (aggregation != null) {
            for (LogicalField field : aggregation.getDimensions()) {
                addName(field);
                addFieldReferences(field);
            }
            for (LogicalField field : aggregation.getMeasures()) {
                addName(field);
                addFieldReferences(field);
            }
        }
    }

    private void collect(JoinedEntity joinedEntity) {
        for (Join join : joinedEntity.getJoins()) {
            for (Relationship.Condition condition : join.getRelationship().getConditions()) {
                // Both sides of every condition are kept, whatever the join type.
                columnsUsed.add(condition.getLeftHandField());
                columnsUsed.add(condition.getRightHandField());
            }
        }
    }

    private void collect(RemapEntity remapEntity) {
        // An unused remap is dropped by the reducer, so what it reads counts only when it is used.
        if (columnsUsed.contains(remapEntity.getFieldName())) {
            // Example: if remap field x reads x_raw, x_raw and the condition's fields are added
            // only once x is already in the set.
            columnsUsed.add(remapEntity.getBeforeRemapFieldName());
            addExpression(remapEntity.getConditions());
        }
    }

    private void collect(UnpivotEntity unpivotEntity) {
        // Each binding's bound field is added, for every expression of the unpivot.
        for (ColumnToRowExpression expression : unpivotEntity.getExpressions()) {
            for (ColumnToRowBinding binding : expression.getBindings()) {
                columnsUsed.add(binding.getBoundField());
            }
        }
    }

    private void collect(PivotEntity pivotEntity) {
        // What a pivot reads is named by its expression; all of its input's fields count as used.
        if (pivotEntity.getUnderlyingEntity() != null) {
            // Every field of the pivot's input counts as used; a null input adds nothing.
            columnsUsed.addAll(pivotEntity.getUnderlyingEntity().getFields().keySet());
        }
    }
}
