package com.vallalor.loom.lang.backend.semantics;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.backend.SemanticsTransform;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.runtime.MaterializationHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * InputExtractBatchSemantics ensures that input nodes (i.e. database tables, spreadsheets, etc) are
 * first written to a local extract as a first step, and the input entity is then rebuilt on top of
 * the materialized extract before the next transform in the chain is applied.
 */
public class InputExtractBatchSemantics extends ChainingSemantic {

    private final Materializer materializer;

    public InputExtractBatchSemantics(CacheOperation cacheOperation, SemanticsTransform nextTransform) {
        super(nextTransform);
        materializer = new Materializer(cacheOperation);
    }

    @Override
    public LogicalModel applySemantics(String outputNamespace, LogicalModel logicalModel,
            PrecompiledNode precompiledNode, FlowEditSession flowEditSession) {

        // Only input nodes are materialized; every other node goes straight to the next transform.
        if (precompiledNode.getOriginalNode().getBaseType() == NodeBaseType.input) {

            // look to see if a physical entity was already wrapped
            Entity entity = logicalModel.getEntity();
            // A null result means there is no physical entity to extract, so the model is passed
            // on unchanged.
            PhysicalEntity extractEntity = MaterializationHelpers.getPhysicalEntityForExtract(entity);

            if (extractEntity != null) {
                // call first so that we can update the value of the logicalModel var prior to passing
                // it up the chain below.
                logicalModel = doExtractMaterialization(logicalModel, flowEditSession);
            }
        }

        return next.applySemantics(outputNamespace, logicalModel, precompiledNode, flowEditSession);
    }

    /**
     * fieldsToRemove is passed on so the rebuilt entity drops the same fields that were pruned
     * from the extract.
     */
    private Entity insertMaterializedExtractIntoInputEntity(Entity incomingEntity, Entity materializedExtractEntity,
            HashSet<String> fieldsToRemove) {
        // the incoming entity will have been optimized to pull out the calculated fields
        // used by subsequent filters.
        if (incomingEntity instanceof CalculatedEntity) {
            return MaterializationHelpers.replaceContainedPhysicalEntityWithMaterializedEntity(incomingEntity,
                    materializedExtractEntity, fieldsToRemove);
        } else {
            // wrap incomingEntity contents with a new Calculated entity
            return wrapMaterializedPhysicalEntityInCalculatedEntity(incomingEntity, materializedExtractEntity);
        }
    }

    /**
     * If we need to add a materialization node to an Entity that is not a Calculated Entity, then we
     * wrap the incoming Entity in a calculated entity that has all of the fields, provenance information
     * and no changes. This will be the entity that's used for the input.
     */
    private Entity wrapMaterializedPhysicalEntityInCalculatedEntity(Entity physicalEntityThatGotMaterialized,
            Entity materializedEntity) {
        // The materialized entity is the base, and the original node ids and fields are kept so
        // downstream nodes see the same field set.
        return new CalculatedEntityBuilder(materializedEntity)

                .setAssociatedNodeIds(physicalEntityThatGotMaterialized.getAssociatedNodeIds())
                .setFields(physicalEntityThatGotMaterialized.getFields())
                .build();
    }

    /**
     * Prunes unused physical fields, materializes the physical entity to an extract, then rebuilds
     * the input entity on top of it. The model is returned unchanged when there is no physical
     * entity.
     */
    private LogicalModel doExtractMaterialization(LogicalModel logicalModel, FlowEditSession flowEditSession) {
        Entity incomingEntity = logicalModel.getEntity();

        PhysicalEntity physicalEntity = MaterializationHelpers.getPhysicalEntityForExtract(incomingEntity);

        /**
         * When calling materializeToCacheInBatchMode - we are writing to the extract node, and then
         * outputting the entire table that extract node produces, meaning we should ONLY output fields
         * that are needed by an entity - so if an incoming entity is a calculated entity, we can remove
         * the fields that are not being used before we do the materialization operation.
         */
        HashSet<String> fieldsToRemove = new HashSet<>();
        // Pruning applies only under a calculated entity; a bare physical entity is materialized
        // with all its fields.
        if (incomingEntity instanceof CalculatedEntity) {

            ImmutableMap<String, LogicalField> calculatedEntityFields = incomingEntity.getFields();
            ImmutableMap<String, LogicalField> physicalEntityFields = physicalEntity.getFields();

            // must check these in case either field map is null.
            if (!(calculatedEntityFields == null || physicalEntityFields == null)) {

                Iterator<String> physicalEntitiesIterator = physicalEntityFields.keySet().iterator();

                while (physicalEntitiesIterator.hasNext()) {
                    String fieldName = physicalEntitiesIterator.next();

                    // Example: physical fields {a, b, c} and calculated fields {a, x}, with x
                    // depending on b. The first pass marks {b, c}; the dependency step below
                    // leaves only {c} to remove.
                    if (!calculatedEntityFields.containsKey(fieldName)) {
                        fieldsToRemove.add(fieldName);
                    }
                }

                // With the flag on, dependencies come from every calculated entity in the chain.
                // The else branch looks only at the top entity's fields and filters.
                if (FeatureFlags.isFeatureFlagEnabled("prepApplyInputCollationCastAfterFilter")) {
                    // Collect all the field dependencies thru the entity chain and then remove the final set
                    // of fieldsToRemove so we don't remove fields that are needed for any part of the entity
                    HashSet<String> dependencySet = collectAllFieldDependenciesFromCalculatedEntityChain(incomingEntity);
                    fieldsToRemove.removeAll(dependencySet);
                } else {
                    // we now have a list of all fields which are not present in the calculated entity.
                    // These should all be attributes of the physical entity.
                    // As soon as we find one that is dependent by a calculated field, remove it from the list.
                    Iterator<LogicalField> calculatedFields = calculatedEntityFields.values().iterator();

                    while (calculatedFields.hasNext()) {
                        LogicalField logicalField = calculatedFields.next();

                        if (logicalField instanceof CalculatedField) {
                            // see if we find an attribute that needs to be removed
                            fieldsToRemove
                                    .removeAll(((CalculatedField) logicalField).getCompiledExpression().getFieldDependencies());
                        }
                    }

                    // also need to remove anything dependent on the filters.
                    Iterator<UserFilter> userFilters = ((CalculatedEntity) incomingEntity).getFilters().iterator();
                    while (userFilters.hasNext()) {
                        UserFilter userFilter = userFilters.next();
                        fieldsToRemove.removeAll(userFilter.getCompiledExpression().getFieldDependencies());
                    }
                }

                // A copy is needed because the field map is immutable. When nothing is pruned, the
                // physical entity is left as it was.
                if (fieldsToRemove.size() > 0) {
                    // remove the fields from the physical entity
                    HashMap<String, LogicalField> newPhysicalFields = new HashMap<>(physicalEntityFields);
                    for (String fieldName : fieldsToRemove) {
                        newPhysicalFields.remove(fieldName);
                    }

                    // This pruned entity is the one that gets materialized, so the extract holds
                    // only fields some part of the entity uses.
                    physicalEntity = physicalEntity.toBuilder().setFields(newPhysicalFields).build();
                }
            }
        }

        if (physicalEntity != null) {
            // Only the physical entity is materialized, at the input-extract-only level.
            // Calculated fields and filters stay in the rebuilt entity above it.
            LogicalModel materializedExtractModel = materializer.materializeToCacheInBatchMode(
                    new LogicalModel(physicalEntity),
                    MaterializationLevel.extractOnlyInput, flowEditSession);

            Entity materializedCalculatedEntity =
                    insertMaterializedExtractIntoInputEntity(incomingEntity, materializedExtractModel.getEntity(),
                            fieldsToRemove);

            return new LogicalModel(materializedCalculatedEntity);
        } else {
            return logicalModel;
        }
    }

    // walks the calculated entity entity chain to find all the field dependencies for
    // all calculated fields and filters.
    private HashSet<String> collectAllFieldDependenciesFromCalculatedEntityChain(Entity entity) {
        // Returns the union of the fields used by calculated fields and filters at every level.
        // Null expressions are skipped, and an empty set is returned when the entity is not
        // calculated.
        HashSet<String> dependencySet = new HashSet<String>();

        Entity currentEntity = entity;

        while (currentEntity instanceof CalculatedEntity) {

            // collect field dependencies for this entity
            if (currentEntity.getFields() != null) {
                Iterator<LogicalField> logicalFieldIter = currentEntity.getFields().values().iterator();
                while (logicalFieldIter.hasNext()) {
                    LogicalField logicalField = logicalFieldIter.next();
                    if (logicalField instanceof CalculatedField) {
                        CompiledExpression compiledExpression = ((CalculatedField) logicalField).getCompiledExpression();
                        if (compiledExpression != null) {
                            dependencySet.addAll(compiledExpression.getFieldDependencies());
                        }
                    }
                }
            }

            // also collect anything the filters depend on.
            Iterator<UserFilter> userFilters = ((CalculatedEntity) currentEntity).getFilters().iterator();
            while (userFilters.hasNext()) {
                UserFilter userFilter = userFilters.next();
                CompiledExpression compiledExpression = userFilter.getCompiledExpression();
                if (compiledExpression != null) {
                    dependencySet.addAll(compiledExpression.getFieldDependencies());
                }
            }

            // The walk stops at the first entity that is not a CalculatedEntity, normally the
            // physical one.
            currentEntity = ((CalculatedEntity) currentEntity).getUnderlyingEntity();
        }

        return dependencySet;
    }
}
