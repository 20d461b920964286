/*
 * Turns a column name, search text and SearchType into a filter expression and adds it to an
 * entity. addSearchFilter calls createSearchFilter, which picks a template by search type and
 * fills in the column and the lowered search text, then wraps the expression in an
 * InteractionExpressionFilter and applies it through EntityTransformer with the federation
 * compiler. Empty search text or a type with no template leaves the entity unchanged.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionExpressionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchFilterHelpers {
    private final static OutputEndpoint ENDPOINT = OutputEndpoint.of("SearchFilterHelpers");

    /**
     * The column is cast to a string and lowered here and the search text is lowered in
     * createSearchFilter, so every search type matches without regard to case.
     */
    private final static String CAST_TEMPLATE = "LOWER(str(%s))";
    /**
     * The explicit %1$s takes the first format argument, the column expression, without using up a
     * sequential %s slot.
     */
    private final static String IS_NULL_TEMPLATE = "ISNULL(%1$s)";

    private static final String SEARCH_STARTS_WITH_TEMPLATE = "STARTSWITH(" + CAST_TEMPLATE + ", %s)";
    private static final String SEARCH_ENDS_WITH_TEMPLATE = "ENDSWITH(" + CAST_TEMPLATE + ", %s)";
    private static final String SEARCH_CONTAINS_TEMPLATE = "CONTAINS(" + CAST_TEMPLATE + ", %s)";
    /**
     * With column expression C and search literal S this gives ISNULL(C) OR NOT
     * CONTAINS(LOWER(str(C)), S), so rows whose value is null also pass.
     */
    private static final String SEARCH_NOT_CONTAINS_TEMPLATE = IS_NULL_TEMPLATE + " OR NOT CONTAINS(" + CAST_TEMPLATE + ", %s)";
    private static final String SEARCH_EXACT_TEMPLATE = CAST_TEMPLATE + " = %s";

    /**
     * Covers all five SearchType constants, so a lookup finds no template only for a null type.
     */
    private static final Map<SearchType, String> SEARCH_TYPE_TO_EXPRESSION_TEMPLATE = ImmutableMap.of(
            SearchType.CONTAINS, SEARCH_CONTAINS_TEMPLATE,
            SearchType.NOT_CONTAINS, SEARCH_NOT_CONTAINS_TEMPLATE,
            SearchType.START, SEARCH_STARTS_WITH_TEMPLATE,
            SearchType.END, SEARCH_ENDS_WITH_TEMPLATE,
            SearchType.EXACT, SEARCH_EXACT_TEMPLATE
    );


    /**
     * Adds an inner filter to the entity to allow for filtering bins
     *
     * @param initialEntity The entity in which to apply a filter
     */
    public static Entity addSearchFilter(Entity initialEntity, String column, String searchText, SearchType searchType) {
        // StringUtils.isEmpty is true for both null and "", so neither adds a filter.
        if (StringUtils.isEmpty(searchText)) {
            return initialEntity;
        }

        final String searchExpression = createSearchFilter(column, searchText, searchType);
        if (StringUtils.isEmpty(searchExpression)) {
            return initialEntity;
        }
        InteractionFilter filter = new InteractionExpressionFilter(searchExpression);

        try {
            return EntityTransformer.addFilter(ENDPOINT, initialEntity, filter, LoomCompiler.getFederationCompiler());
        } catch (ExpressionException loomException) {
            // The checked ExpressionException is rethrown unchecked with it as the cause.
            throw new RuntimeException(loomException);
        }
    }

    public static String createSearchFilter(String columnName, String searchString, SearchType searchType) {
        String template = SEARCH_TYPE_TO_EXPRESSION_TEMPLATE.get(searchType);
        if (template == null) {
            return null;
        }

        String columnNameExpression = LogicalField.nameToExpression(columnName);
        // searchString must be non-null here; it is lowered to match the LOWER on the column side
        // and turned into a literal by the Str type's converter.
        String searchStringExpression = BasicType.Str.expressionConverter.apply(searchString.toLowerCase());
        return String.format(template, columnNameExpression, searchStringExpression);
    }
}
