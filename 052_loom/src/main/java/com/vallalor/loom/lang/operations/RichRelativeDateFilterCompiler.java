/*
 * Turns a relative date filter node into a row filter. feCompile reads the column, period type,
 * date unit, count and anchor from the node under the parameter scope, checks the column against
 * the input types, and calls generateExpression. generateExpression snaps the anchor back to the
 * start of its unit with startOfUnit and moves by whole units with plusUnits to get a half-open
 * range from inclusive to exclusive. The expression text and its compiled form are kept in
 * InternalStructure. beCompile turns that structure into a filtered entity, and getExpression and
 * getGeneratedExpressionAttributes expose the text and the anchor date used.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A compiler for the RichRelativeDateFilter node: keeps the rows whose date column falls in a
 * period relative to the anchor date (today when the node names none). The period is written as a
 * filter expression with the period's first day and the day after its last.
 */
public class RichRelativeDateFilterCompiler extends OneInOneOutNodeCompiler<RichRelativeDateFilterCompiler.InternalStructure>
    implements FilterExpressionGenerator<RichRelativeDateFilterCompiler.InternalStructure> {

    /** The implied attribute holding the anchor date the expression was made with. */
    public static final String ANCHOR_DATE_ATTRIBUTE = "anchorDate";

    /**
     * What feCompile hands to beCompile and the expression getters. expression and
     * compiledExpression are null when the column or period could not be resolved.
     * compiledExpression is also null when the text failed to compile, and its errors are already
     * reported by then.
     */
    public static class InternalStructure {
        final String nodeId;
        final String expression;
        final CompiledExpression compiledExpression;
        final Map<String, String> impliedAttributes;

        InternalStructure(String nodeId, String expression, CompiledExpression compiledExpression,
                          Map<String, String> impliedAttributes) {
            this.nodeId = nodeId;
            this.expression = expression;
            this.compiledExpression = compiledExpression;
            this.impliedAttributes = impliedAttributes;
        }
    }

    /**
     * Compiles the generated expression text against the input types in feCompile.
     */
    private final ExpressionCompiler fedExprCompiler;

    public RichRelativeDateFilterCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    /**
     * Registers this compiler for RichRelativeDateFilter nodes; the creation function uses only
     * the expression compiler among its arguments.
     */
    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(RichRelativeDateFilter.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new RichRelativeDateFilterCompiler(fedExprCompiler));
    }

    /**
     * The filter expression of a relative date filter, e.g. for the last 3 months of 2026-12-14:
     * {@code [Order Date] >= #2026-10-01# AND [Order Date] < #2027-01-01#}. The anchor date used is
     * put in impliedAttributes. Gives null when the filter's column, period type, date unit or
     * anchor date is missing or not understood.
     */
    public static String generateExpression(ParameterScope parameterScope, RichRelativeDateFilter filter,
                                            Map<String, String> impliedAttributes) {
        // Compares against plain date literals, with no time part.
        return generateExpression(parameterScope, filter, impliedAttributes, false);
    }

    /** As above; a datetime column is compared with datetime literals (midnight of each day). */
    static String generateExpression(ParameterScope parameterScope, RichRelativeDateFilter filter,
                                     Map<String, String> impliedAttributes, boolean dateTimeColumn) {
        // Every property is optional on the node. Each absent one reads as null, and each present
        // one is resolved against the parameter scope, so parameters can supply it.
        String column = filter.getColumnName() == null ? null : filter.getColumnName().getValue(parameterScope);
        String periodType = filter.getPeriodType() == null ? null : filter.getPeriodType().getValue(parameterScope);
        String dateUnit = filter.getDateUnit() == null ? null : filter.getDateUnit().getValue(parameterScope);
        String anchorText = filter.getAnchorDate() == null ? null : filter.getAnchorDate().getValue(parameterScope);
        Integer rangeN = filter.getRangeN() == null ? null : filter.getRangeN().getValue(parameterScope);
        Boolean includeNulls = filter.getIncludeNulls() == null ? null : filter.getIncludeNulls().getValue(parameterScope);
        // Column, period type and unit are required, while a missing count defaults to one unit
        // and a missing anchor to today. Returning here leaves impliedAttributes untouched.
        if (column == null || column.isEmpty() || periodType == null || dateUnit == null) {
            return null;
        }

        LocalDate anchor;
        try {
            // LocalDate.now() reads the system clock in the default time zone, so an expression
            // without an anchor changes from day to day. A given anchor is trimmed and must parse
            // as yyyy-MM-dd; any other form returns null.
            anchor = anchorText == null || anchorText.isEmpty() ? LocalDate.now() : LocalDate.parse(anchorText.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
        // Unit and period names match in any case, and Locale.ROOT keeps the lowering independent
        // of the machine's language.
        String unit = dateUnit.toLowerCase(Locale.ROOT);
        LocalDate start = startOfUnit(anchor, unit);
        // An unknown unit stops here, which is why plusUnits only ever sees the five known units
        // and can treat its default as days.
        if (start == null) {
            return null;
        }
        // A count of 0 makes from equal to to for lastndateunits and nextndateunits, so no row
        // matches. A negative count puts from after to, with the same result.
        int n = rangeN == null ? 1 : rangeN;
        LocalDate from;
        LocalDate to;
        // Each case yields a half-open range, so a period ends at the start of the next one and
        // its last day never has to be computed.
        switch (periodType.toLowerCase(Locale.ROOT)) {
            case "thisdateunit":
                from = start;
                to = plusUnits(start, unit, 1);
                break;
            case "previousdateunit":
                from = plusUnits(start, unit, -1);
                to = start;
                break;
            case "nextdateunit":
                from = plusUnits(start, unit, 1);
                to = plusUnits(start, unit, 2);
                break;
            case "lastndateunits":
                // The last n units end with the anchor's own unit.
                from = plusUnits(start, unit, 1 - n);
                to = plusUnits(start, unit, 1);
                break;
            case "nextndateunits":
                // The next n units start with the anchor's own unit.
                from = start;
                // With the day unit, n = 3 and anchor 2026-12-14, from is 2026-12-14 and to is
                // 2026-12-17, which keeps the 14th, 15th and 16th.
                to = plusUnits(start, unit, n);
                break;
            case "dateunittodate":
                from = start;
                // Runs from the unit's start through the anchor day itself. With the month unit
                // and anchor 2026-12-14, the range is 2026-12-01 up to but not including
                // 2026-12-15.
                to = anchor.plusDays(1);
                break;
            default:
                // An unknown period type returns null before the anchor is recorded.
                return null;
        }
        // The anchor is recorded only when an expression is produced, so a caller can see which
        // day an empty anchor resolved to.
        impliedAttributes.put(ANCHOR_DATE_ATTRIBUTE, anchor.toString());

        String field = LogicalField.nameToExpression(column);
        // For datetime columns each bound gets a midnight time, e.g. #2027-01-01 00:00:00#, so the
        // exclusive upper bound still keeps every moment of the period's last day.
        String time = dateTimeColumn ? " 00:00:00" : "";
        String expression = String.format("%s >= #%s%s# AND %s < #%s%s#", field, from, time, field, to, time);
        // Only an explicit true adds nulls. The parentheses keep the whole range as one operand of
        // the OR.
        if (Boolean.TRUE.equals(includeNulls)) {
            expression = String.format("(%s) OR ISNULL(%s)", expression, field);
        }
        return expression;
    }

    /**
     * Snaps a date back to the first day of its unit. It returns null for an unknown unit, which
     * generateExpression treats as failure.
     */
    private static LocalDate startOfUnit(LocalDate date, String unit) {
        switch (unit) {
            case "year":
                return date.withDayOfYear(1);
            case "quarter":
                // Day 1 is set first, so the result is always the first of the quarter's month.
                // For month 8, (8 - 1) / 3 * 3 + 1 = 7, so 2026-08-14 becomes 2026-07-01.
                return date.withDayOfMonth(1).withMonth((date.getMonthValue() - 1) / 3 * 3 + 1);
            case "month":
                return date.withDayOfMonth(1);
            case "week":
                // Weeks start on Monday, and a Monday is its own start.
                return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case "day":
                return date;
            default:
                return null;
        }
    }

    /**
     * Moves a date by whole units. The dates passed in are unit starts, so month, quarter and year
     * steps never have to clamp the day of month.
     */
    private static LocalDate plusUnits(LocalDate date, String unit, int units) {
        switch (unit) {
            case "year":
                return date.plusYears(units);
            case "quarter":
                return date.plusMonths(3L * units);
            case "month":
                return date.plusMonths(units);
            case "week":
                return date.plusWeeks(units);
            // Only "day" reaches here, because generateExpression rejects other units in
            // startOfUnit first.
            default:
                return date.plusDays(units);
        }
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        // The cast holds because register ties this compiler only to RichRelativeDateFilter.
        RichRelativeDateFilter filter = (RichRelativeDateFilter) node;
        Map<String, String> impliedAttributes = new HashMap<>();
        String column = filter.getColumnName() == null ? null : filter.getColumnName().getValue(parameterScope);
        // A column missing from the input types is reported against /columnName. The node then
        // compiles to a structure with no expression.
        if (column == null || inputTypeEnv.getType(column) == null) {
            errors.add(new NoFieldInputException(new TableauErrorCode(1517238275), column, "/columnName", node.getId()));
            return new InternalStructure(node.getId(), null, null, impliedAttributes);
        }
        // Datetime columns get datetime literals; every other column type is compared with plain
        // date literals.
        boolean dateTimeColumn = inputTypeEnv.getType(column).typeRestrictions.isSameType(TypeRestrictions.type("datetime", null));
        String expression = generateExpression(parameterScope, filter, impliedAttributes, dateTimeColumn);
        if (expression == null) {
            // Every null from generateExpression is reported against /periodType, whether the
            // period type, the unit or the anchor was the cause.
            errors.add(new NodePropertyError(new TableauErrorCode(1517238276), false, "/periodType", "/periodType", column));
            return new InternalStructure(node.getId(), null, null, impliedAttributes);
        }
        CompiledExpression compiled = null;
        try {
            // The text resolves only against this node's input types. If it fails, compiled stays
            // null but the text is still kept for getExpression.
            compiled = fedExprCompiler.compileExpression(expression, new NodeProperty(node.getId(), "/columnName"),
                new ClosedOperationTypeProvider(OutputEndpoint.of(node.getId()), inputTypeEnv), ExpressionType.Scalar, errors);
        } catch (ExpressionError e) {
            // Its errors are in the list already.
        }
        return new InternalStructure(node.getId(), expression, compiled, impliedAttributes);
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        // Hands both the compiled and the text form of the filter to the shared filter helper;
        // both are null when feCompile failed early.
        return FilterOperationCompiler.filteredEntity(inputEntity, internalResults.nodeId,
            internalResults.compiledExpression, internalResults.expression);
    }

    @Override
    public String getExpression(InternalStructure nodeInfo) {
        return nodeInfo.expression;
    }

    @Override
    public Map<String, String> getGeneratedExpressionAttributes(InternalStructure nodeInfo) {
        // This is the map generateExpression filled, so it holds the anchor date whenever an
        // expression was generated.
        return nodeInfo.impliedAttributes;
    }
}
