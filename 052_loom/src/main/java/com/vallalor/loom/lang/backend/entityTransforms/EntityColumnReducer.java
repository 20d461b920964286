/*
 * Prunes fields from every entity in a tree in two walks. A collector walk first gathers the names
 * of all columns in use. A second walk with this listener then rebuilds each entity with only the
 * fields whose referenced names all appear in that set. A remap entity whose field name is unused
 * is replaced by its reduced input entity.
 */
package com.vallalor.loom.lang.backend.entityTransforms;

import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntityBuilder;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;
import com.vallalor.loom.lang.api.utils.EntityWalker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Entity transformer that removes unnecessary columns from Entity fields.
 *
 * Fields whose referenced columns are not all in the set of used columns are removed from each entity.
 */
public class EntityColumnReducer extends EntityListenerBase {

    /**
     * Compute the set of columns used by the given entity and then return a transformed entity with unused columns
     * removed from the fields.
     * @param entity Entity to be transformed
     * @return Transformed entity with only used columns.
     */
    public static Entity ReduceColumn(Entity entity) {
        // The collector must finish its full walk before the reducer is built, because each
        // entity's filter checks against the complete set of used names.
        var entityColumnsCollector = new EntityColumnsCollector();
        EntityWalker.walkEntity(entity, entityColumnsCollector, true);
        var entityColumnReducer = new EntityColumnReducer(entityColumnsCollector.getColumnsUsed());
        return EntityWalker.walkEntity(entity, entityColumnReducer);
    }

    /**
     * Names collected by the first walk; it is shared unchanged by every entity callback.
     */
    private final Set<String> columnsUsed;

    public EntityColumnReducer(Set<String> columnsUsed) {
        this.columnsUsed = columnsUsed;
    }

    /**
     * A calculated field that is not an error field references the names its compiled expression
     * depends on; any other field references only its own name. A null field yields an empty set,
     * which containsAll accepts, so that entry is kept.
     */
    private Set<String> getReferencedFields(LogicalField field) {
        Set<String> ret = new HashSet<>();

        if (field == null) {
            return ret;
        }

        if ((field instanceof CalculatedField) && !field.isErrorField()) {
            ret.addAll(((CalculatedField)field).getCompiledExpression().getFieldDependencies());
        } else {
            ret.add(field.getName());
        }

        return ret;
    }

    /**
     * A field survives only if every name it references is used. For example, a field computed as
     * a+b is kept when both a and b are in columnsUsed, and dropped if only a is.
     */
    private Map<String, LogicalField> getReducedFields(Entity entity) {
        return entity.getFields().entrySet().stream()
                .filter(f -> columnsUsed.containsAll(getReferencedFields(f.getValue())))
                .collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), HashMap::putAll);
    }

    @Override
    public Entity onCalculatedEntity(CalculatedEntity calculatedEntity) {
        return calculatedEntity.toBuilder()
                .setFields(getReducedFields(calculatedEntity)).build();
    }

    @Override
    public Entity onMaterializedEntity(MaterializedEntity materializedEntity) {
        return ((MaterializedEntityBuilder) (Object) materializedEntity.toBuilder()
                .setFields(getReducedFields(materializedEntity))).build();
    }

    @Override
    public Entity onPhysicalEntity(PhysicalEntity physicalEntity) {
        return physicalEntity.toBuilder()
                .setFields(getReducedFields(physicalEntity)).build();
    }

    @Override
    public Entity onUnpivotEntity(UnpivotEntity unpivotEntity) {
        return ((UnpivotEntityBuilder) (Object) unpivotEntity.toBuilder()
                .setFields(getReducedFields(unpivotEntity))).build();
    }

    @Override
    public Entity onUnionEntity(UnionEntity unionEntity) {
        return unionEntity.toBuilder()
                .setFields(getReducedFields(unionEntity)).build();
    }

    @Override
    public Entity onRemapEntity(RemapEntity remapEntity) {
        Entity inputEntity;

        // If the remap's own field is used, the remap entity keeps its place. Otherwise it is
        // skipped, and its input entity is reduced and returned in its place.
        if (columnsUsed.contains(remapEntity.getFieldName())) {
            inputEntity = remapEntity;
        } else {
            inputEntity = remapEntity.getInputEntity();
        }

        return inputEntity.toBuilder().setFields(getReducedFields(inputEntity)).build();
    }
}
