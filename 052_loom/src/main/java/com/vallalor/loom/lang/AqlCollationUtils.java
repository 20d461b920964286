/*
 * Static helpers that read and rewrite the collation of string expressions in logical queries.
 * findExpressionCollation walks a field, its calculation, the string fields the calculation reads
 * and its original field, recursing until it meets a collation that is neither null nor unknown.
 * The two wrap methods build function-call nodes around a compiled expression and copy its type
 * provider. changeRootCollationsToBinary and castBinaryCollationsToBinary share recollateToBinary,
 * which replaces selected string fields of an entity with calculated fields that recollate a
 * reference to the field to binary.
 */
package com.vallalor.loom.lang;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.google.common.collect.ImmutableSet;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.vallalor.loom.lang.api.ResolvedTypeProvider;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

import java.util.Map;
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

    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private AqlCollationUtils() {
    }

    /**
     * The collation of a field: its own when known, else the one its calculation yields, else the
     * collation of the first string field the calculation reads; null when none is known.
     */
    public static String findExpressionCollation(LogicalField field) {
        // First step: the field's own collation wins unless it is null or the unknown marker.
        String collation = field.getCollation();
        if (collation != null && !CollationUtils.UNKNOWN_COLLATION.equals(collation)) {
            return collation;
        }
        // Second step, only for calculated fields: the compiled expression's own collation,
        // checked against null and unknown in the same way.
        if (field instanceof CalculatedField) {
            CalculatedField calculatedField = (CalculatedField) field;
            CompiledExpression expression = calculatedField.getCompiledExpression();
            if (expression != null && expression.getCollation() != null
                && !CollationUtils.UNKNOWN_COLLATION.equals(expression.getCollation())) {
                return expression.getCollation();
            }
            if (expression != null) {
                // Third step: dependencies are tried in the expression's order, and the first
                // string lookup field that yields a collation decides, e.g. a calculation reading
                // an integer field n and a string field s skips n and returns the collation of s.
                for (String dependency : expression.getFieldDependencies()) {
                    LogicalField lookup = calculatedField.getLookupFields().get(dependency);
                    // The lookup != field check keeps a field that reads itself from recursing
                    // into itself; dependencies missing from the lookup map are skipped.
                    if (lookup != null && lookup != field && "string".equals(lookup.getDatatype())) {
                        String found = findExpressionCollation(lookup);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
        }
        // Last step: fall back to the original field, again skipping a self reference; a field
        // that reaches here with no original returns null.
        LogicalField original = field.getOriginalField();
        return original != null && original != field ? findExpressionCollation(original) : null;
    }

    /** RECOLLATE(expression, "collation"), typed as the expression, with the new collation. */
    public static CompiledExpression wrapExpressionInCollationCast(CompiledExpression expression, String collation) {
        // Builds a scalar call whose first child is the expression and whose second is the
        // collation name as a string literal.
        CompiledFuncallExpression cast = new CompiledFuncallExpression();
        cast.setFunction(RECOLLATE_FUNCTION);
        cast.setShape(ShapeTypeEnum.SCALAR);
        // The type provider is copied from the expression, so the recollated result keeps the
        // expression's type.
        cast.setTypeProvider(expression.getTypeProvider());
        cast.addChildExpression(expression);
        cast.addChildExpression(new CompiledLiteralExpression(LiteralTypeProvider.STRING, DataTypeEncodingsEnum.STRING, collation));
        // The node carries the target collation itself, so a calculated field built on it reports
        // that collation from its expression as well.
        cast.setCollation(collation);
        return cast;
    }

    /** NOOP(expression): same value, type and collation. */
    public static CompiledExpression wrapExpressionInHyperNoOp(CompiledExpression expression) {
        CompiledFuncallExpression noOp = new CompiledFuncallExpression();
        noOp.setFunction(NOOP_FUNCTION);
        noOp.setShape(ShapeTypeEnum.SCALAR);
        // The type provider is shared with the wrapped expression, so the no-op adds no type
        // change.
        noOp.setTypeProvider(expression.getTypeProvider());
        noOp.addChildExpression(expression);
        // The collation is copied only when set; a null collation leaves the no-op's collation
        // unset.
        if (expression.getCollation() != null) {
            noOp.setCollation(expression.getCollation());
        }
        return noOp;
    }

    /**
     * The entity with each string field of a root collation (LROOT, LROOT_S1, LROOT_S2) read as
     * RECOLLATE(field, "binary"): the binary collation the flow typed it with. The entity itself
     * when it has no such field.
     */
    public static Entity changeRootCollationsToBinary(Entity entity) {
        // A prefix test, so the strength variants match along with the bare root collation; a null
        // collation never matches.
        return recollateToBinary(entity, collation -> collation != null && collation.startsWith(CollationUtils.ROOT_COLLATION));
    }

    /**
     * The entity with each string field of binary collation (given to fields whose source told no
     * collation) read as RECOLLATE(field, "binary"), so the source's own collation is not used.
     * The entity itself when it has no such field.
     */
    public static Entity castBinaryCollationsToBinary(Entity entity) {
        // Exact equality with the binary collation; the method reference returns false for a null
        // collation.
        return recollateToBinary(entity, CollationUtils.BINARY_COLLATION::equals);
    }

    private static Entity recollateToBinary(Entity entity, Predicate<String> collationToCast) {
        // The builder is seeded with the entity, and each selected field is added under its
        // existing name.
        CalculatedEntityBuilder builder = new CalculatedEntityBuilder(entity);
        // Tracks whether any field was added, so that a new entity is built only when something
        // changed.
        boolean cast = false;
        for (Map.Entry<String, LogicalField> entry : entity.getFields().entrySet()) {
            String name = entry.getKey();
            LogicalField field = entry.getValue();
            // Non-string fields, and string fields whose collation fails the predicate, are left
            // alone.
            if (!"string".equals(field.getDatatype()) || !collationToCast.test(field.getCollation())) {
                continue;
            }
            // The reference keeps the field's current collation, so the RECOLLATE call gets a
            // string argument with its old collation.
            CompiledExpression reference = new CompiledIdentifierExpression(ImmutableSet.of(name), ImmutableSet.of(),
                ResolvedTypeProvider.create(LiteralTypeProvider.STRING), field.getCollation(), LogicalField.nameToExpression(name));
            // The replacement keeps the field's name, id, node ids, ordinal and generated flag;
            // its collation becomes binary, it is marked as possibly holding nulls and as
            // materialized, and its lookup fields are the entity's original fields, so the name in
            // its expression resolves to the field as it was before the cast.
            builder.addField(name, CalculatedField.builder()
                .setName(name)
                .setDatatype("string")
                .setCollation(CollationUtils.BINARY_COLLATION)
                .setContainsNulls(true)
                .setCalculationType(CalculationType.materialize)
                .setCompiledExpression(wrapExpressionInCollationCast(reference, CollationUtils.BINARY_COLLATION))
                .setExpression(LogicalField.nameToExpression(name))
                .setLookupFields(entity.getFields())
                .setFieldId(field.getFieldId())
                .setNodeId(field.getNodeId())
                .setOriginalNodeId(field.getOriginalNodeId())
                .setOriginalOrdinal(field.getOriginalOrdinal())
                .setIsGenerated(field.getIsGenerated())
                .build());
            cast = true;
        }
        // When no field matched, the same entity instance is returned and the builder is
        // discarded.
        return cast ? builder.build() : entity;
    }
}
