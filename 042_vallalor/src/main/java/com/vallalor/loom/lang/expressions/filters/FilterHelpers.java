/*
 * Rewrites an entity's first filter after its analytic part was isolated. The isolated field's
 * calculation is located in the predicate tree and replaced by an identifier naming that field.
 * The field is also added to the filter's lookup fields so the identifier can be resolved.
 */
package com.vallalor.loom.lang.expressions.filters;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.expressions.ExpressionTrees;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FilterHelpers {
    private FilterHelpers() {
    }

    /**
     * The entity's first filter with the isolated field's calculation replaced by a reference to
     * that field.
     */
    public static UserFilter replacePredicateWithIdentifier(CalculatedEntity entity, CalculatedField isolatedField) {
        UserFilter filter = entity.getFilters().get(0);
        CompiledIdentifierExpression identifier = new CompiledIdentifierExpression();
        identifier.setIdentifier(isolatedField.nameAsExpression());
        identifier.addFieldDependency(isolatedField.getName());
        // The identifier is given the type of the calculation it stands in for, so the expression
        // around it sees the same type as before the swap.
        identifier.setTypeProvider(new LiteralTypeProvider(isolatedField.getCompiledExpression().getType()));
        // Matching is by identity, so the field's compiled expression must be the node taken from
        // this filter. If that node is not found, the predicate comes back unchanged.
        CompiledExpression predicate = ExpressionTrees.replace(filter.getCompiledExpression(),
            isolatedField.getCompiledExpression(), identifier);
        Map<String, LogicalField> lookupFields = new LinkedHashMap<>(filter.getLookupFields());
        lookupFields.put(isolatedField.getName(), isolatedField);
        return new UserFilter(filter.getId(), predicate, filter.getExpression(), lookupFields);
    }
}
