package com.vallalor.loom.lang;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

import java.util.function.Predicate;

/**
 * Collation handling of string expressions in logical queries: finding a field's collation and
 * wrapping expressions in the engine's recollation and no-op functions.
 */
public final class AqlCollationUtils {
    /** The engine function that changes the collation of its first argument to the second. */
    public static final String RECOLLATE_FUNCTION = com.elverel.expressions.lang.CollationUtils.COLLATION_FUNCTION_NAME;
    /** The engine function that returns its argument unchanged; nothing is pushed through it. */
    public static final String NOOP_FUNCTION = "$SYS_NOOP$";

    private AqlCollationUtils() {
    }

    /**
     * The collation of a field: its own when known, else the one its calculation yields, else the
     * collation of the first string field the calculation reads; null when none is known.
     */
    public static String findExpressionCollation(LogicalField field) {
        String collation = field.getCollation();
        if (collation != null && !CollationUtils.UNKNOWN_COLLATION.equals(collation)) {
            return collation;
        }
        if (field instanceof CalculatedField) {
            CalculatedField calculatedField = (CalculatedField) field;
            CompiledExpression expression = calculatedField.getCompiledExpression();
            if (expression != null && expression.getCollation() != null
                && !CollationUtils.UNKNOWN_COLLATION.equals(expression.getCollation())) {
                return expression.getCollation();
            }
            if (expression != null) {
                for (String dependency : expression.getFieldDependencies()) {
                    LogicalField lookup = calculatedField.getLookupFields().get(dependency);
                    if (lookup != null && lookup != field && "string".equals(lookup.getDatatype())) {
                        String found = findExpressionCollation(lookup);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
        }
        LogicalField original = field.getOriginalField();
        return original != null && original != field ? findExpressionCollation(original) : null;
    }

    /** RECOLLATE(expression, "collation"), typed as the expression, with the new collation. */
    public static CompiledExpression wrapExpressionInCollationCast(CompiledExpression expression, String collation) {
        CompiledFuncallExpression cast = new CompiledFuncallExpression();
        cast.setFunction(RECOLLATE_FUNCTION);
        cast.setShape(ShapeTypeEnum.SCALAR);
        cast.setTypeProvider(expression.getTypeProvider());
        cast.addChildExpression(expression);
        cast.addChildExpression(new CompiledLiteralExpression(LiteralTypeProvider.STRING, DataTypeEncodingsEnum.STRING, collation));
        cast.setCollation(collation);
        return cast;
    }

    /** NOOP(expression): same value, type and collation. */
    public static CompiledExpression wrapExpressionInHyperNoOp(CompiledExpression expression) {
        CompiledFuncallExpression noOp = new CompiledFuncallExpression();
        noOp.setFunction(NOOP_FUNCTION);
        noOp.setShape(ShapeTypeEnum.SCALAR);
        noOp.setTypeProvider(expression.getTypeProvider());
        noOp.addChildExpression(expression);
        if (expression.getCollation() != null) {
            noOp.setCollation(expression.getCollation());
        }
        return noOp;
    }

    /**
     * The entity with each string field of a root collation ("LROOT", "LROOT_S1", ...) recollated
     * to binary, as the input's compile typed it; the entity itself when it has none.
     */
    public static Entity changeRootCollationsToBinary(Entity entity) {
        return castStringFieldsToBinary(entity, collation -> collation != null && collation.startsWith("LROOT"));
    }

    /**
     * The entity with each string field typed binary because its source named no collation cast
     * to binary explicitly; the entity itself when it has none.
     */
    public static Entity castBinaryCollationsToBinary(Entity entity) {
        return castStringFieldsToBinary(entity, BINARY_COLLATION::equals);
    }

    private static final String BINARY_COLLATION = "binary";

    /** A calculated entity over the entity, replacing each matching string field by its cast. */
    private static Entity castStringFieldsToBinary(Entity entity, Predicate<String> collationToCast) {
        CalculatedEntityBuilder builder = null;
        for (LogicalField field : entity.getFields().values()) {
            if (!"string".equals(field.getDatatype()) || !collationToCast.test(field.getCollation())) {
                continue;
            }
            if (builder == null) {
                builder = new CalculatedEntityBuilder(entity).setFields(entity.getFields());
            }
            CompiledIdentifierExpression reference = new CompiledIdentifierExpression(
                ImmutableSet.of(field.getName()), ImmutableSet.of(), LiteralTypeProvider.STRING, field.getCollation(),
                LogicalField.nameToExpression(field.getName()));
            CalculatedField cast = CalculatedField.builder()
                .setName(field.getName())
                .setDatatype(field.getDatatype())
                .setCollation(BINARY_COLLATION)
                .setContainsNulls(true)
                .setCompiledExpression(wrapExpressionInCollationCast(reference, BINARY_COLLATION))
                .setExpression(LogicalField.nameToExpression(field.getName()))
                .setLookupFields(entity.getFields())
                .setCalculationType(CalculationType.materialize)
                .setFieldId(field.getFieldId())
                .setNodeId(field.getNodeId())
                .setOriginalNodeId(field.getOriginalNodeId())
                .setOriginalOrdinal(field.getOriginalOrdinal())
                .setIsGenerated(field.getIsGenerated())
                .build();
            builder.addField(field.getName(), cast);
        }
        return builder == null ? entity : builder.build();
    }
}
