package com.vallalor.loom.analyzers.utils;

import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionBuilder;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionComparators;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionExpressionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RangeFilterBuilder {

  /**
   * Creates an expression that implements the supplied filter on the given expression. The startVal
   * supplied in the range argument would be used with the > or >= expression supplied based on the
   * inclusiveness of the filter. The endVal supplied in the range argument would be used with the <
   * or <= expression supplied based on the inclusiveness of the filter.
   *
   * <p>For example, if the AnalysisRange has startVal = FALSE, isStartInclusive = TRUE, endVal =
   * TRUE, and isEndInclusive = FALSE, and the expression argument is 'expression#',
   * the expression created will look like {@code expression# >= FALSE AND expression# < TRUE}.
   *
   * <p>Must pass in a expressionConverter to create a correct filter expression on the column type
   * below. This will ensure that our filter will be created with proper quotes around parameters
   * such as strings and dates, etc.
   *
   * @param expression The expression with which the range provided to createFilterExpression will
   *     be compared in the boolean expression that can then be used to create a filter
   * @param expressionConverter The converter function that can convert the value of the range to
   *     the correct value for the boolean expression.
   * @param range An AnalysisRange representing the range of data we want to include in the filter
   * @param ascending Boolean tells if we need descending or ascending order.
   * @return A boolean expression in the format described above, or null if nothing is filtered
   */
  @Nullable
  private static String createFilterExpression(
          String expression,
          Function<Object, String> expressionConverter,
          AnalysisRange range,
          boolean ascending) {
    // With ascending false, the range's end value becomes the lower bound and its start value the
    // upper bound. Each bound keeps the inclusive flag that belongs to its value.
    final FilterExpressionBuilder builder = new FilterExpressionBuilder();

    final Object startVal = ascending ? range.getStartValue() : range.getEndValue();
    if (startVal != null) {
      final FilterExpressionComparators comparator =
          (ascending ? range.isStartInclusive() : range.isEndInclusive())
              ? FilterExpressionComparators.greaterThanOrEqual
              : FilterExpressionComparators.greaterThan;
      // Booleans bypass expressionConverter and use the builder's boolean comparison.
      if (!startVal.getClass().equals(Boolean.class)) {
        builder.addExpressionValueComparisonNullSafe(expression, comparator, expressionConverter.apply(startVal));
      } else {
        Boolean boolStartVal = (Boolean) startVal;
        builder.addExpressionBooleanValueComparison(expression, comparator, boolStartVal);
      }
    }

    final Object endVal = ascending ? range.getEndValue() : range.getStartValue();
    if (endVal != null) {
      // AND is written only when a lower bound was added, so a one-sided range yields a single
      // comparison.
      builder.addIfAnythingWritten("AND");
      final FilterExpressionComparators comparator =
          (ascending ? range.isEndInclusive() : range.isStartInclusive())
              ? FilterExpressionComparators.lessThanOrEqual
              : FilterExpressionComparators.lessThan;
      if (!endVal.getClass().equals(Boolean.class)) {
        builder.addExpressionValueComparisonNullSafe(expression, comparator, expressionConverter.apply(endVal));
      } else {
        Boolean boolEndVal = (Boolean) endVal;
        builder.addExpressionBooleanValueComparison(
            expression, comparator, boolEndVal);
      }
    }

    // Null when both bounds are null. Callers treat that as no filter.
    return builder.isAnythingWritten() ? builder.toString() : null;
  }

  /** Creates an expression that implements the supplied filter on the given list of expressions. */
  @Nullable
  public static String createTupleFilterExpression(
      List<TupleColumnMemberDef> columnElements, AnalysisRange range, boolean ascending) {
    // The start tuple is compared in the given direction. The end tuple passes !ascending, so it
    // becomes the opposite bound. Both raw values must be Lists aligned with columnElements.
    final FilterExpressionBuilder builder = new FilterExpressionBuilder();

    if (range.getStartValue() != null) {
      List startTuple = (List) range.getStartValue();
      String expression =
          buildComparisonTupleExpression(
              columnElements, startTuple, range.isStartInclusive(), ascending);
      builder.addStatement(expression);
    }

    if (range.getEndValue() != null) {
      List endTuple = (List) range.getEndValue();
      String expression =
          buildComparisonTupleExpression(
              columnElements, endTuple, range.isEndInclusive(), !ascending);

      builder.addIfAnythingWritten("AND");
      builder.addStatement(expression);
    }

    return builder.isAnythingWritten() ? builder.toString() : null;
  }

  // build boolean comparison expression of start/end value.
  // ascending = true compares with greater than on ascending columns, false with less than.
  public static String buildComparisonTupleExpression(List<TupleColumnMemberDef> columnElements,
                                                      List values, boolean isInclusive, boolean ascending) {
    String expression = null;
    // Built from the last column back to the first, so each earlier column wraps the later ones
    // and the result is a lexicographic comparison. Example: with columns a, b, values 1, 2, all
    // ascending and ascending true, this gives roughly (a) > 1 OR ((a) = 1 AND (b) > 2).
    for (int i = columnElements.size() - 1; i >= 0; i--) {
      TupleColumnMemberDef element = columnElements.get(i);
      // true: greater than
      // false: less than
      boolean isGreaterThan = element.ascending ? ascending : !ascending;
      expression = buildComparisonColumnExpression(element, values.get(i), expression, isGreaterThan);
    }
    // Exclusive: the return value comes from buildComparisonColumnExpression
    // Inclusive: the comparison OR an equality check over all columns
    if (isInclusive) {
      FilterExpressionBuilder combiner = new FilterExpressionBuilder();
      combiner.addStatement(expression);
      combiner.addCombiner("OR");
      combiner.addStatement(createEqualityOperation(columnElements, values));
      expression = combiner.toString();
    }
    return expression;
  }

  //build comparison expression of given column and the given value.
  //if expr is not null: comparison OR (column equals value AND expr).
  public static String buildComparisonColumnExpression
  (TupleColumnMemberDef element, Object obj, String expr, boolean isGreaterThan) {
    FilterExpressionBuilder startBuilder = new FilterExpressionBuilder();
    // A null value stays null and goes to the null-safe comparison. Non-null values are rendered
    // through the column type's expressionConverter.
    String startValue = (obj == null) ? null : element.type.expressionConverter.apply(obj);
    String eltExpression = "(" + element.expression + ")";
    FilterExpressionComparators comparator =
        isGreaterThan ? FilterExpressionComparators.greaterThan : FilterExpressionComparators.lessThan;
    if (element.type != BasicType.Bool) {
      startBuilder.addExpressionValueComparisonNullSafe(eltExpression, comparator, startValue);
    } else {
      // Bool columns convert the raw value to Boolean for the comparison. The equality branch
      // below still uses the rendered string.
      Boolean boolObj = (Boolean) element.type.converter.apply(obj);
      startBuilder.addExpressionBooleanValueComparison(eltExpression, comparator, boolObj);
    }
    // expr is null only for the last column, which therefore gets a bare comparison.
    if (expr != null) {
      startBuilder.addCombiner("OR");
      startBuilder.startScope();
      startBuilder.addExpressionValueComparisonNullSafe(eltExpression, FilterExpressionComparators.equals, startValue);
      startBuilder.addCombiner("AND");
      startBuilder.addStatement(expr);
      startBuilder.endScope();
    }
    return startBuilder.toString();
  }

  // build equality operation of Tuple of provided columns
  // and values like ( p = v1 AND q = v2 AND r = v3 )
  public static String createEqualityOperation(List<TupleColumnMemberDef> columnElements, List values) {
    FilterExpressionBuilder equalityBuilder = new FilterExpressionBuilder();
    // values is read by index for every column, so it needs one entry per column. Extra entries
    // are ignored.
    for (int i = 0; i < columnElements.size(); i++) {
      TupleColumnMemberDef element = columnElements.get(i);
      String exprValue = values.get(i) == null ? null : element.type.expressionConverter.apply(values.get(i));
      equalityBuilder.addIfAnythingWritten("AND");
      equalityBuilder.addExpressionValueComparisonNullSafe("(" + element.expression + ")", FilterExpressionComparators.equals, exprValue );
    }
    return equalityBuilder.toString();
  }

  /**
   * Creates a filter on the given expression. Passes parameters of the AnalysisRange into the
   * mostly similar private static createFilterExpression function and creates an
   * InteractionExpressionFilter with the result. For a full description of this function and the
   * parameters, see the private static createFilterExpression function.
   *
   * @param expression The expression with which the range provided to createFilterExpression will
   *     be compared in the boolean expression that can then be used to create a filter
   * @param expressionConverter The converter function that can convert the value of the range to
   *     the correct value for the boolean expression.
   * @param range An AnalysisRange representing the range of data we want to include in the filter
   * @param ascending Boolean tells if we need descending or ascending order.
   * @return A filter on the expression, or null if the range does not filter anything
   */
  @Nullable
  private static InteractionFilter createFilter(
          String expression,
          Function<Object, String> expressionConverter,
          AnalysisRange range,
          boolean ascending) {
    String filterExpression = createFilterExpression(expression, expressionConverter, range, ascending);
    return (filterExpression != null) ? new InteractionExpressionFilter(filterExpression) : null;
  }

  // Creates a filter from createTupleFilterExpression, or null if the range does not filter anything
  @Nullable
  private static InteractionFilter createTupleFilter(
          List<TupleColumnMemberDef> columnElements, AnalysisRange range, boolean ascending) {
    String filterExpression = createTupleFilterExpression(columnElements, range, ascending);
    return (filterExpression != null) ? new InteractionExpressionFilter(filterExpression) : null;
  }

  // Applies the filter obtained from createFilterExpression function to the supplied entity and
  // returns the entity after the filter has been applied
  @Nonnull
  public static Entity applyFilterToEntity(Entity initialEntity, String fieldName,
          Function<Object, String> expressionConverter, AnalysisRange range, boolean ascending,
          OutputEndpoint outputEndpoint, ExpressionCompiler expressionCompiler)
          throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType,
          ExpressionError {

    // Scalar ranges only, since List bounds belong to applyTupleFilterToEntity. These checks run
    // only with assertions enabled.
    assert(range.getEndValue() == null || !(range.getEndValue() instanceof List));
    assert(range.getStartValue() == null || !(range.getStartValue() instanceof List));

    final String fieldExpression = LogicalField.nameToExpression(fieldName);
    final InteractionFilter filter = createFilter(fieldExpression, expressionConverter, range, ascending);

    if (filter == null) {
      // The range did not filter any data so we can use the unfiltered entity.
      return initialEntity;
    }

    return EntityTransformer.addFilter(outputEndpoint, initialEntity, filter, expressionCompiler);
  }

  // Applies the filter obtained from createTupleFilterExpression function to the supplied entity and
  // returns the entity after the filter has been applied
  @Nonnull
  public static Entity applyTupleFilterToEntity(
          Entity initialEntity, List<TupleColumnMemberDef> columnElements,
          AnalysisRange range, boolean ascending, OutputEndpoint outputEndpoint,
          ExpressionCompiler expressionCompiler)
        throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType,
        ExpressionError {

    // Both bounds must be Lists or null. This is enforced only when assertions are enabled.
    assert(range.getEndValue() == null || range.getEndValue() instanceof List);
    assert(range.getStartValue() == null || range.getStartValue() instanceof List);

    final InteractionFilter filter = createTupleFilter(columnElements, range, ascending);
    if (filter == null) {
      // The range did not filter any data so we can use the unfiltered entity.
      return initialEntity;
    }

    return EntityTransformer.addFilter(outputEndpoint, initialEntity, filter, expressionCompiler);
  }

}
