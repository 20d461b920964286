package com.vallalor.loom.lang;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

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
}
