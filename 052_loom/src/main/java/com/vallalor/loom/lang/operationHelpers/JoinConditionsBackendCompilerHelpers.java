/*
 * Builds the joined entity for a join node from the namespace's Left and Right entities and a list
 * of already compiled join conditions. Each condition side is turned into a field name: a plain
 * identifier names an existing field, and any other expression becomes a temporary inline
 * calculated field that is added to its side's entity. The two widened sides are joined through a
 * Relationship and Join, and the result then has fields stripped by SystemUseUtils.stripHwmFields
 * and the temporary fields removed. The two temporary-field lists are filled by calcFieldName
 * during the condition loop and then read by addTempFields and removeTempFields, so the loop must
 * finish before the join is built.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.SystemUseUtils;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JoinConditionsBackendCompilerHelpers {

    public static Entity createJoinedEntity(  String nodeId,
                                       JoinType joinType,
                                       List<CompiledJoinCondition> joinConditions,
                                       LogicalModelNamespace logicalModelNamespace,
                                       TypeEnvironment outputTypes,
                                       boolean shouldAddPreJoinNameTag,
                                       boolean isEmptyJoin,
                                       ImmutableMap<String, String> renamesFromFeCompile) {
        // Expects the namespace to hold models registered under the keys Left and Right; the left
        // one becomes the base of the joined entity and the right one the related side.
        Entity originalLeftModel = logicalModelNamespace.get("Left").getEntity();
        Entity originalRightModel = logicalModelNamespace.get("Right").getEntity();

        List<Relationship.Condition> conditions = new ArrayList<>();
        List<CalculatedField> fieldsToAddToLeft = new ArrayList<>();
        List<CalculatedField> fieldsToAddToRight = new ArrayList<>();


        // Each compiled condition yields exactly one Relationship.Condition in input order, and
        // both of its sides are resolved so that each side's temporary-field list holds every
        // computed expression before the entities are widened.
        for (CompiledJoinCondition compiledJoinCondition : joinConditions) {
            String leftFieldName = calcFieldName(
                    nodeId,
                    originalLeftModel,
                    compiledJoinCondition.leftExpression, compiledJoinCondition.compiledLeftExpression,
                    fieldsToAddToLeft
            );

            String rightFieldName = calcFieldName(
                    nodeId,
                    originalRightModel,
                    compiledJoinCondition.rightExpression, compiledJoinCondition.compiledRightExpression,
                    fieldsToAddToRight
            );

            Relationship.Condition condition = new Relationship.Condition(leftFieldName, rightFieldName, compiledJoinCondition.conditionType);
            conditions.add(condition);
        }

        // When a side has no temporary fields, addTempFields hands back the original entity
        // unchanged.
        Entity newLeftModel = addTempFields(originalLeftModel, fieldsToAddToLeft);
        Entity newRightModel = addTempFields(originalRightModel, fieldsToAddToRight);
        // The join conditions refer to fields by name, so the temporary fields must already exist
        // on both sides when the relationship is built.
        Relationship relationship = new Relationship(newRightModel, ImmutableList.copyOf(conditions));

        Join join = new Join(relationship, joinType);

        JoinedEntity joinedEntity = JoinedEntity.builder(newLeftModel)
                .addJoin(join, nodeId, outputTypes, renamesFromFeCompile, shouldAddPreJoinNameTag)
                .addAssociatedNodeId(nodeId)
                .build();

        // The temporary fields exist only so the conditions can name them, so they are dropped
        // here and never appear in the node's output.
        Entity returnEntity = removeTempFields(joinedEntity, fieldsToAddToLeft, fieldsToAddToRight);
        // An empty join keeps the joined schema but gets a row limit of 0, so the entity yields no
        // rows.
        if (isEmptyJoin) {
            returnEntity = returnEntity.toBuilder().setRowLimit(0L).build();
        }
        return returnEntity;
    }

    /**
     * Returns the field name a condition side joins on. For an identifier expression the name
     * comes from LogicalField.expressionToName of the identifier. For any other expression, for
     * example a function call, it returns a name such as LeftJoinField- followed by a random UUID
     * and appends a matching inline calculated field to fieldsToAdd. The same prefix is used for
     * both sides, and the random UUID keeps the names distinct.
     */
    private static String calcFieldName(String nodeId, Entity entity, String expressionString, CompiledExpression expression, List<CalculatedField> fieldsToAdd) {
        String fieldName;
        if (expression instanceof CompiledIdentifierExpression) {
            fieldName = LogicalField.expressionToName(((CompiledIdentifierExpression) expression).getIdentifier());
        } else {
            fieldName = "LeftJoinField-" + UUID.randomUUID().toString();
            // The field's datatype is the basic type the compiled expression coerces to.
            String dataType = expression.getType().coerceToBasicType().typeStr;
            CalculatedField newField = CalculatedField.builder()
                    .setNodeId(nodeId)
                    .setCalculationType(CalculationType.inline)
                    .setCompiledExpression(expression)
                    .setExpression(expressionString)
                    .setLookupFields(entity.getFields())
                    .setDatatype(dataType)
                    .setContainsNulls(true)
                    .setName(fieldName)
                    .setFieldId(fieldName)
                    .build();
            // The caller's list is modified in place, so it must stay the same list that is later
            // passed to addTempFields and removeTempFields.
            fieldsToAdd.add(newField);
        }
        return fieldName;
    }

    private static Entity addTempFields (Entity entity, List<CalculatedField> fieldsToAdd) {
        if (fieldsToAdd.isEmpty()) {
            return entity;
        }

        // The entity is wrapped in a calculated-entity builder so the inline fields can be added
        // under their generated names.
        CalculatedEntityBuilder builder =  CalculatedEntity.assureCalculatedBuilder(entity);

        for (CalculatedField field : fieldsToAdd) {
            builder.addField(field.getName(), field);
        }
        return builder.build();
    }

    private static Entity removeTempFields(JoinedEntity joinedEntity,
                                           List<CalculatedField> addedFieldsLeft,
                                           List<CalculatedField> addedFieldsRight) {
        // Without temporary fields only the stripHwmFields step is needed, and no calculated
        // wrapper is built.
        if (addedFieldsLeft.isEmpty() && addedFieldsRight.isEmpty()) {
            return SystemUseUtils.stripHwmFields(joinedEntity);
        }

        // A calculated builder over the joined entity lets the temporary fields be removed by name
        // after stripHwmFields has been applied through the same builder.
        CalculatedEntityBuilder builder = CalculatedEntity.builder(joinedEntity);
        SystemUseUtils.stripHwmFields(joinedEntity, builder);

        for (CalculatedField calculatedField : addedFieldsLeft) {
            builder.removeField(calculatedField.getName());
        }
        for (CalculatedField calculatedField : addedFieldsRight) {
            builder.removeField(calculatedField.getName());
        }
        return builder.build();
    }
}
