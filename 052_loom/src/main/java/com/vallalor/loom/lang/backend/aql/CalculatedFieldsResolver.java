package com.vallalor.loom.lang.backend.aql;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.expressions.aggregations.FixedHelpers;
import com.vallalor.loom.lang.expressions.analytics.AnalyticsHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalculatedFieldsResolver {

    /**
     * Creates a graph for all fields on CalculatedEntity that includes them and all their transitive dependencies. The
     * graph connects fields and their dependencies that are not available from the parent context.
     * @param calculatedEntity The entity to retrieve the graph for.
     * @param parentFields The fields defined by the parent entity.
     * @return A directed graph indicating all entity fields and their dependencies defined by the provided calculated
     *         entity.
     */
    public static Graph<LogicalField> getEntityDependencyGraph(
            CalculatedEntity calculatedEntity,
            IdentityHashSet<LogicalField> parentFields) {
        // Nodes are LogicalField instances, and the IdentityHashSet lookups throughout compare
        // them by reference rather than by equals.
        var deps = new Graph<LogicalField>();
        var topLevelFields = getTopLevelFields(calculatedEntity);
        for (var field : topLevelFields) {
            addFieldToGraph(deps, field, parentFields);
        }

        // Inlining runs only after every top-level field and its dependencies are in the graph, so
        // each node's full set of dependants is known. Masking runs last and only sees the nodes
        // that survive inlining.
        removeInlineable(deps, topLevelFields);
        resolveFieldMaskingDependency(deps, topLevelFields);

        return deps;
    }

    /**
     * Return the top-level fields for a CalculatedEntity.
     * @param entity The entity to retrieve top-level fields for.
     * @return All fields of the entity, or an empty set if they equal the fields of the underlying entity.
     */
    private static Set<LogicalField> getTopLevelFields(CalculatedEntity entity) {
        var parentFields = entity.getUnderlyingEntity().getFields();
        // Check if this CalculatedEntity has any new fields defined.
        if (parentFields.equals(entity.getFields())) {
            // With no new fields the graph stays empty, and removeInlineable and
            // resolveFieldMaskingDependency then do nothing.
            return Collections.emptySet();
        }

        return new IdentityHashSet<>(entity.getFields().values());
    }

    /**
     * Returns a set of all the `LogicalField`s that the provided field depends on, that are not available in the
     * provided context (parentFields).
     * @param field         A field to get dependencies for.
     * @param parentFields Set of fields available to `field` from its parent entity context.
     * @return Fields that `field` depends on, but are not available in the set of `parentFields`.
     */
    private static Set<LogicalField> getUnavailableDependencies(LogicalField field, IdentityHashSet<LogicalField> parentFields) {
        if (field instanceof CalculatedField calculatedField) {
            var fieldDependencies = calculatedField.getCompiledExpression().getFieldDependencies();
            var result = new IdentityHashSet<LogicalField>();
            for (var fieldName : fieldDependencies) {
                var fieldDependency = calculatedField.getLookupFields().get(fieldName);
                // Dependencies supplied by the parent are left out, so the graph never extends
                // past the parent boundary.
                if (!parentFields.contains(fieldDependency)) {
                    result.add(fieldDependency);
                }
            }
            return result;
        } else {
            return ImmutableSet.of();
        }
    }

    /**
     * Adds a field and its recursive dependencies into the provided Graph dependencyGraph. The dependencies are
     * modeled such that `field` points to its dependencies. This method adds both fields, and their dependencies into
     * the graph.
     *
     * Note that dependencyGraph is explicitly not touched if "field" to be added is already in the graph.
     *
     * @param dependencyGraph A dependency graph to add the provided `field` to.
     * @param field The field to recursively build a dependency graph for.
     * @param parentFields Fields available to `field` from the parent context.
     */
    private static void addFieldToGraph(Graph<LogicalField> dependencyGraph,
                                        LogicalField field,
                                        IdentityHashSet<LogicalField> parentFields) {
        // The node is added before its dependencies are visited, so a field reached again through
        // a shared or cyclic dependency returns here instead of recursing forever.
        if (dependencyGraph.contains(field)) {
            return;
        }

        dependencyGraph.add(field);
        // Parent fields stay as leaf nodes with no outgoing edges.
        if (parentFields.contains(field)) {
            return;
        }

        for (var dependency : getUnavailableDependencies(field, parentFields)) {
            addFieldToGraph(dependencyGraph, dependency, parentFields);
            // The recursive call has already added the dependency, so both ends exist before the
            // edge is made.
            dependencyGraph.connect(field, dependency);
        }
    }

    /**
     * Checks the `LogicalField`s that depend on a field in the graph. Returns true if none of them is a FIXED field,
     * otherwise false.
     * @param field         A field to get dependants for.
     * @param dependencyGraph A dependency graph to check for dependants.
     * @return boolean indicating whether no dependant of the field is FIXED.
     */
    private static boolean hasFixedThatDependOn(LogicalField field,
                                                Graph<LogicalField> dependencyGraph) {
        // Returns true when no dependant is FIXED, including when the field has no dependants at
        // all.
        return dependencyGraph.getDependants(field).stream()
                .noneMatch(FixedHelpers::isFixedField);
    }

    /**
     * Some fields cannot be referenced downstream and are effectively inlined into other expressions. These fields
     * need to be identified and removed from the top-level dependency graph of the expression, which is done by this
     * method.
     * @param dependencyGraph  A dependency graph to remove supported fields from.
     * @param topLevelFields The top-level fields of the entity, which are never removed.
     */
    private static void removeInlineable(Graph<LogicalField> dependencyGraph, Set<LogicalField> topLevelFields) {
        // Candidates are gathered first and extracted in a second loop, so the node set is not
        // changed while it is being iterated.
        Set<LogicalField> inlineable = new IdentityHashSet<>();
        for (var field : dependencyGraph.getNodes()) {

            // Skip top-level fields and fields that we can't really inline such as FIXED and analytics fields.
            if (topLevelFields.contains(field) ||
                    FixedHelpers.isFixedField(field) ||
                    AnalyticsHelpers.isAnalyticsField(field)) {
                continue;
            }

            // A field is inlined only if it is not top-level, not FIXED, not analytics, and none
            // of its dependants are FIXED.
            if (hasFixedThatDependOn(field, dependencyGraph)) {
                inlineable.add(field);
            }
        }

        for (var field : inlineable) {
            dependencyGraph.extract(field);
        }
    }

    /**
     * Handles the case where a column is being used in the child but re-defined in the parent entity.
     * We need to avoid pushing down the original field in this case. We do this by waiting for the redefined
     * calculation to finish.
     * An example of this would be 
     * A - a
     * B - b
     * C - a+a
     * Where A has only 'b' and is used by B, and B defines 'a' and C writes it
     */
    private static void resolveFieldMaskingDependency(Graph<LogicalField> graph,
                                                      Set<LogicalField> topLevelFields) {
        // Feature flag check; also skip when graph or topLevelFields are null
        if (!FeatureFlags.isFeatureFlagEnabled("prepResolveFieldMaskingDependency") || graph == null || topLevelFields == null) return;

        // Maps a lookup name to the calculated fields in the graph that read that name through a
        // field outside the top-level set.
        Map<String, Set<CalculatedField>> fieldsOverwritten = new HashMap<>();
        for (var nodeField : graph.getNodes()) {
            if (nodeField instanceof CalculatedField field) {
                for (String fieldLookupName : field.getCompiledExpression().getFieldDependencies()) {
                    // A field referencing its own name is skipped, so a redefinition never waits
                    // on itself.
                    if (fieldLookupName == null ||
                        field.getName().equals(fieldLookupName) ||
                        field.getLookupFields() == null) {
                        continue;
                    }

                    LogicalField fw = field.getLookupFields().get(fieldLookupName);
                    // References that resolve to a top-level field are skipped. Only reads of a
                    // field that a top-level field could hide are recorded.
                    if (fw == null || topLevelFields.contains(fw)) {
                        continue;
                    }

                    fieldsOverwritten.computeIfAbsent(fieldLookupName, k -> new IdentityHashSet<>()).add(field);
                }
            }
        }

        for (var node : topLevelFields) {
            if (node == null || node.getName() == null ||
                !(node instanceof CalculatedField)) {
                continue;
            }

            CalculatedField cfNode = (CalculatedField) node;
            if (cfNode.getLookupFields() == null) {
                continue;
            }

            // Only top-level calculated fields whose name some graph node reads through a
            // non-top-level field can mask anything.
            Set<CalculatedField> fieldsThatOverwriteFieldName = fieldsOverwritten.get(node.getName());
            if (fieldsThatOverwriteFieldName == null) {
                continue;
            }

            // Finds the original instance of the field if it exists in the parent entity lookup set.
            LogicalField originalField = cfNode.getLookupFields().get(node.getName());

            for (var fw : fieldsThatOverwriteFieldName.stream()
                .filter(calc -> calc.getLookupFields().get(node.getName()) == originalField)
                .toList()) {
                // Each reader of the original field is tied to the redefining node, so the
                // original is not pushed down past the redefinition.
                graph.waitForIndependence(node, fw);
            }
        }
    }
}
