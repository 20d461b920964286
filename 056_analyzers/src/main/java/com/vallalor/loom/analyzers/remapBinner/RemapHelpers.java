/*
 * Builds the logical model and column layout that the remap binner queries, and post-processes
 * lists of prepopulated values in memory. createLogicalModelForRemapAnalysis applies a search
 * filter, then adds a calculated integer column that is 1 for the chosen sort-by values and 0
 * otherwise. createColumnElements orders tuples by that column first and by the source column
 * second. processPrepopulatedValues sorts prepopulated values, optionally text-searches them, and
 * trims them to the span of the defined bin intervals, using getComparator at each step so every
 * step sees the same order and null placement. createNullMap and
 * createWithPrepopulatedValuesColumnProvider turn such a sorted list into a typed column provider.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.baseBinners.SearchFilterHelpers;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;
import com.vallalor.loom.analyzers.baseBinners.SearchType;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressionBuilders.RemapExpressionBuilder;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class RemapHelpers {
    /**
     * Name to call the sort by column.
     */
    static final String CALCULATED_COLUMN_NAME = "ReMap" + UUID.randomUUID().toString();
    //0 = pre values are out of the remap bin
    //1 = pre values are in the remap bin
    //-1 = pre values are not included in the remap bin and filter
    public static final long PRE_VALUES_IN_REMAP = 1;
    public static final long PRE_VALUES_OUT_REMAP = 0;
    /**
     * The value -1 makes restrictPrepopulatedValuesToRange read bin intervals as plain boundary
     * values instead of flag and value pairs. Its recursive call passes -1 so the flag step runs
     * only once.
     */
    public static final long PRE_VALUES_NOT_REMAP = -1;

    /**
     * Compiles the 1/0 membership expression for sourceColumn and adds it to the model's entity
     * under newColumnName, giving the new column the semantic role of the source field. The raw
     * list sortByValues is handed on as List<String>, so each element must be a String or the loop
     * in generateSortByExpression throws ClassCastException.
     */
    static LogicalModel generateEntityWithSortColumnAdded(LogicalModel base, String newColumnName, List sortByValues, String sourceColumn,
                                                          ExpressionCompiler expressionCompiler) throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        String mapExpression = generateSortByExpression(base, sortByValues, sourceColumn);
        LogicalField sourceField = base.getEntity().getFields().get(sourceColumn);

        Entity retVal = EntityTransformer.addColumn(
            OutputEndpoint.of("ReMapBinner"),
            base.getEntity(),
            newColumnName,
            mapExpression,
            expressionCompiler, sourceField.getSemanticRole()
        );
        return new LogicalModel(retVal);
    }

    /**
     * Builds an expression that yields 1 when columnName holds any listed value and 0 otherwise.
     * With no values the expression is the constant 0, so every row falls into the same sort
     * group.
     */
    static String generateSortByExpression(LogicalModel inputLogicalModel, List<String> sortByValues, String columnName) {

        if (sortByValues == null || sortByValues.isEmpty()) {
            return "0";
        }

        Entity entity = inputLogicalModel.getEntity();
        LogicalField field = entity.getFields().get(columnName);


        // The builder is told whether the field's datatype is "string" or "real". Every other
        // datatype passes false for both.
        RemapExpressionBuilder remapExpressionBuilder = new RemapExpressionBuilder(field.getDatatype().equals("string"),
                                                                                   field.getDatatype().equals("real"));
        for (String value : sortByValues) {
            // The literal text "null" stands for a null value, so the list ["A", "null"] yields
            // cases for A and for null rather than for the four-letter string.
            value = value.equals("null") ? null : value;
            remapExpressionBuilder.addCaseWhenOrIfElse(columnName, value, "1");
        }

        // Any row that no case matches gets 0.
        remapExpressionBuilder.addElseAndEnd(false, "0");

        return remapExpressionBuilder.toString();

    }

    /**
     * Create the column elements for the remap binner SQL request.
     *
     * @return The collection of column elements needed to sort and bin a column.
     */
    static List<TupleColumnMemberDef> createColumnElements(String columnName, String collation, BasicType type) {
        // Tuples sort first by the integer calculated column, then by the source column with the
        // given type and collation. The queried model must therefore contain a column named
        // CALCULATED_COLUMN_NAME, which createLogicalModelForRemapAnalysis adds under the same
        // constant.
        return ImmutableList.of(
            new TupleColumnMemberDef(BasicType.Int, false, null, LogicalField.nameToExpression(CALCULATED_COLUMN_NAME)),
            new TupleColumnMemberDef(type, true, collation, LogicalField.nameToExpression(columnName))
        );
    }

    /**
     * Copies a sorted value list into a typed column provider with one row per element. Boxed
     * lists are unboxed to primitive arrays, and each null is replaced by the default given to
     * ArrayUtils.toPrimitive (false, Long.MIN_VALUE or Double.MIN_VALUE), so nullMap is what marks
     * those rows as null. Elements must already have the Java type, for example Long for "date",
     * "datetime" and "integer", or toArray throws ArrayStoreException. An unrecognized type trips
     * the assertion, or returns null when assertions are off.
     */
    public static AbstractColumnProvider createWithPrepopulatedValuesColumnProvider(String name, String type, BitSet nullMap, List<? extends Comparable> values) {
        switch (type) {
            case "boolean":
                return new BoolColumnProvider(name, type, values.size(), nullMap, ArrayUtils.toPrimitive(values.toArray(new Boolean[values.size()]), false), -1);
            case "date":
                return new DateColumnProvider(name, values.size(), nullMap, ArrayUtils.toPrimitive(values.toArray(new Long[values.size()]), Long.MIN_VALUE), -1);
            case "datetime":
                return new DateTimeColumnProvider(name, values.size(), nullMap, ArrayUtils.toPrimitive(values.toArray(new Long[values.size()]), Long.MIN_VALUE), -1);
            case "integer":
                return new LongColumnProvider(name, type, values.size(), nullMap, ArrayUtils.toPrimitive(values.toArray(new Long[values.size()]), Long.MIN_VALUE), -1);
            case "real":
                return new DoubleColumnProvider(name, type, values.size(), nullMap, ArrayUtils.toPrimitive(values.toArray(new Double[values.size()]), Double.MIN_VALUE), -1);
            case "string":
                return new StringColumnProvider(name, type, values.size(), nullMap, values.toArray(new String[values.size()]), -1);
            default:
                assert (false);
                return null;
        }
    }


    /**
     * Marks null positions in values, which is the concatenation of consecutive sublists whose
     * lengths are given in subListSizes. Only the first and last element of each sublist is
     * checked, which covers a sorted sublist with nulls at one end. A null elsewhere, or a second
     * adjacent null, stays unmarked. The sizes must sum to at most values.size(), or get throws
     * IndexOutOfBoundsException.
     */
    public static BitSet createNullMap(List<? extends Comparable> values, List<Integer> subListSizes) {

        int totalSize = values.size();
        BitSet nullMap = new BitSet(totalSize);


        // curPos is the index of the last element of the previous sublist and starts at -1.
        // Example: sizes [3, 0, 2] check indices 0 and 2, skip the empty sublist, then check 3 and
        // 4, ending with curPos 4.
        int curPos = -1;
        for (Integer curSize : subListSizes) {
            // Without this skip, an empty sublist would check index curPos as its tail, which is
            // -1 when it comes first.
            if (curSize == 0) {
                continue;
            }

            int curListHeadPos = curPos + 1;
            int curListTailPos = curPos + curSize;

            if (values.get(curListHeadPos) == null) {
                nullMap.set(curListHeadPos);
            }

            if (values.get(curListTailPos) == null) {
                nullMap.set(curListTailPos);
            }

            curPos += curSize;
        }
        return nullMap;
    }

    /**
     * Converts the raw values to the Java type of datatype and sorts them with getComparator,
     * leaving nulls for the comparator to place. Numeric types are parsed from toString(), so both
     * Integer 5 and the string "5" become 5L, while "1.5" under "integer" throws
     * NumberFormatException. Strings and booleans are only cast. An empty input gives a new empty
     * list, and an unknown datatype gives an empty list once the assertion is skipped.
     */
    public static List<? extends Comparable> sortPrepopulatedValues(boolean ascending, String collation, String datatype,
                                                                    boolean nullsFirst,
                                                                    List<Object> values) {
        if (values.size() == 0) {
            return new ArrayList<>();
        }

        switch (datatype) {
            case "string":
            case "localstring":
                List<String> stringValues = values.stream().map(object -> (object == null) ? null : (String)object).collect(Collectors.toList());
                Collections.sort(stringValues, getComparator(ascending, collation, datatype, nullsFirst));
                return stringValues;
            case "date":
            case "datetime":
            case "integer":
            case "localint":
                List<Long> longValues = values.stream().map(object -> (object == null) ? null : Long.valueOf(object.toString())).collect(Collectors.toList());
                Collections.sort(longValues, getComparator(ascending, collation, datatype, nullsFirst));
                return longValues;
            case "real":
            case "localreal":
                List<Double> realValues = values.stream().map(object -> (object == null) ? null : Double.valueOf(object.toString())).collect(Collectors.toList());
                Collections.sort(realValues, getComparator(ascending, collation, datatype, nullsFirst));
                return realValues;
            case "boolean":
                List<Boolean> booleanValues = values.stream().map(object -> (object == null) ? null : (Boolean)object).collect(Collectors.toList());
                Collections.sort(booleanValues, getComparator(ascending, collation, datatype, nullsFirst));
                return booleanValues;
            default:
                assert (false);
                return new ArrayList<>();
        }
    }

    /**
     * Keeps the values that lie between start and end in comparator order, so in descending order
     * the start is the larger value. A bound is exclusive when its inclusive flag is false.
     * onlyRestrictEnd drops the start test, and onlyRestrictStart drops the end test. Example:
     * ascending, with start 5 inclusive and end 10 exclusive, keeps 5 and 7 from [3, 5, 7, 10].
     * With nullsFirst, a null fails the start test unless onlyRestrictEnd is set; with nulls last,
     * it fails the end test unless onlyRestrictStart is set.
     */
    public static List<? extends Comparable> filterPrepopulatedValuesWithRange(boolean ascending, String collation, String datatype, Comparable intervalEndValue,
                                                                               Comparable intervalStartValue, boolean isEndValueInclusive, boolean isStartValueInclusive,
                                                                               boolean nullsFirst,
                                                                               boolean onlyRestrictEnd, boolean onlyRestrictStart, List<? extends Comparable> values) {
        Comparator comparator = getComparator(ascending, collation, datatype, nullsFirst);
        values = values.stream().filter(v -> ((onlyRestrictEnd) ||
                                             ((isStartValueInclusive) ? comparator.compare(intervalStartValue, v) <= 0 : comparator.compare(intervalStartValue, v) < 0)) &&
                                             ((onlyRestrictStart) || ((isEndValueInclusive) ? comparator.compare(v, intervalEndValue) <= 0 : comparator.compare(v, intervalEndValue) < 0))).collect(Collectors.toList());
        return values;
    }

    /**
     * Trims values to the span from the first to the last defined bin interval. With inOutRemap 0
     * or 1, each interval is a list whose element 0 is an Integer remap flag and whose element 1
     * is the boundary value, and inOutRemap says which flag group the values belong to. Without
     * intervals, the values come back unchanged.
     */
    public static List<? extends Comparable> restrictPrepopulatedValuesToRange(boolean ascending, String collation, String datatype, DefinedBinIntervals definedBinIntervals,
                                                                               long inOutRemap,
                                                                               boolean nullsFirst, boolean onlyRestrictEnd, boolean onlyRestrictStart,
                                                                               List<? extends Comparable> values) {
        List<Object> binIntervals = definedBinIntervals.getBinIntervals();
        int binIntervalSize = binIntervals.size();
        if (binIntervalSize > 0) {
            if (inOutRemap != PRE_VALUES_NOT_REMAP) {
                // The flags of the first and last intervals bound the remap groups that the
                // intervals span.
                Long inOutRemapStartValue = ((Integer)((List)binIntervals.get(0)).get(0)).longValue();
                Long inOutRemapEndValue = ((Integer)((List)binIntervals.get(binIntervalSize - 1)).get(0)).longValue();
                // A descending integer comparator makes the test below read startFlag >=
                // inOutRemap >= endFlag. Example: flags running from 1 to 0 accept both 0 and 1.
                // Flags running from 1 to 1 accept only 1, and a call with 0 then returns an empty
                // list.
                Comparator inOutRemapComparator = getComparator(false, collation, "integer", true);
                if (inOutRemapComparator.compare(inOutRemapStartValue, inOutRemap) <= 0 && inOutRemapComparator.compare(inOutRemap, inOutRemapEndValue) <= 0) {
                    // Drops the flags and recurses in plain mode, keeping the original inclusivity
                    // and null settings.
                    List<Object> newBinIntervals = definedBinIntervals.getBinIntervals().stream().map(v -> ((List) v).get(1)).collect(Collectors.toList());
                    // A span from flag 1 to flag 0 ends inside the out-of-remap values and starts
                    // inside the in-remap values. So for inOutRemap 0 only the end bound applies,
                    // and for 1 only the start bound applies; every other accepted span applies
                    // both bounds.
                    DefinedBinIntervals newDefinedBinIntervals = new DefinedBinIntervals().setBinIntervals(newBinIntervals)
                                                                                                       .setIsStartValueOfFirstBinInclusive(definedBinIntervals.isStartValueOfFirstBinInclusive())
                                                                                                       .setIsEndValueOfLastBinInclusive(definedBinIntervals.isEndValueOfLastBinInclusive())
                                                                                                       .setIncludeNulls(definedBinIntervals.isIncludeNulls());
                    //NOTE: onlyRestrictEnd and onlyRestrictStart are derived from inOutRemap and the remap start/end values so that ranges aren't restricted twice.
                    return restrictPrepopulatedValuesToRange(ascending, collation, datatype, newDefinedBinIntervals, PRE_VALUES_NOT_REMAP, nullsFirst,
                                                    (inOutRemap == 0 && inOutRemapStartValue == 1 && inOutRemapEndValue == 0),
                                                    (inOutRemap == 1 && inOutRemapStartValue == 1 && inOutRemapEndValue == 0),
                                                    values);
                } else {
                    return new ArrayList<>();
                }
            }
            else {
                // In plain mode each interval entry is itself a boundary value, and only the first
                // and last are used.
                Comparable intervalStartValue = (Comparable)binIntervals.get(0);
                Comparable intervalEndValue = (Comparable)binIntervals.get(binIntervalSize - 1);

                // Boundaries are converted the same way sortPrepopulatedValues converts values,
                // because the Long and Double comparators need both sides of the same class; an
                // Integer boundary against Long values would throw ClassCastException. An unknown
                // datatype returns values unfiltered.
                switch (datatype) {
                    case "string":
                    case "localstring":
                        intervalStartValue = (intervalStartValue == null) ? null : (String) intervalStartValue;
                        intervalEndValue = (intervalEndValue == null) ? null : (String) intervalEndValue;
                        break;
                    case "date":
                    case "datetime":
                    case "integer":
                    case "localint":
                        intervalStartValue = (intervalStartValue == null) ? null : Long.valueOf(intervalStartValue.toString());
                        intervalEndValue = (intervalEndValue == null) ? null : Long.valueOf(intervalEndValue.toString());
                        break;
                    case "real":
                    case "localreal":
                        intervalStartValue = (intervalStartValue == null) ? null : Double.valueOf(intervalStartValue.toString());
                        intervalEndValue = (intervalEndValue == null) ? null : Double.valueOf(intervalEndValue.toString());
                        break;
                    case "boolean":
                        intervalStartValue = (intervalStartValue == null) ? null : (Boolean) intervalStartValue;
                        intervalEndValue = (intervalEndValue == null) ? null : (Boolean) intervalEndValue;
                        break;
                    default:
                        assert (false);
                        return values;
                }
                return filterPrepopulatedValuesWithRange(ascending, collation, datatype, intervalEndValue,
                        intervalStartValue, definedBinIntervals.isEndValueOfLastBinInclusive(),
                        definedBinIntervals.isStartValueOfFirstBinInclusive(),
                        nullsFirst, onlyRestrictEnd, onlyRestrictStart, values);
            }
        } else {
            return values;
        }
    }

    /**
     * Drops nulls, then matches each value's toString() against the search text ignoring case,
     * keeping the input order. Example: CONTAINS "2" on [12L, null, 30L] gives [12L]. An unknown
     * search type returns null once the assertion is skipped.
     */
    public static List<? extends Comparable> searchOnPrepopulatedValues(SearchOptions searchOptions, List<? extends Comparable> values) {

        List<? extends Comparable> valuesWithoutNull = values.stream().filter(v -> v != null).collect(Collectors.toList());

        switch (searchOptions.getSearchType()) {
            case CONTAINS:
                return valuesWithoutNull.stream().filter(v -> v.toString().toLowerCase()
                        .contains(searchOptions.getSearchText().toLowerCase())).collect(Collectors.toList());
            case END:
                return valuesWithoutNull.stream().filter(v -> v.toString().toLowerCase()
                        .endsWith(searchOptions.getSearchText().toLowerCase())).collect(Collectors.toList());
            case EXACT:
                return valuesWithoutNull.stream().filter(v -> v.toString()
                        .equalsIgnoreCase(searchOptions.getSearchText())).collect(Collectors.toList());
            case NOT_CONTAINS:
                return valuesWithoutNull.stream().filter(v -> !v.toString().toLowerCase()
                        .contains(searchOptions.getSearchText().toLowerCase())).collect(Collectors.toList());
            case START:
                return valuesWithoutNull.stream().filter(v -> v.toString().toLowerCase()
                        .startsWith(searchOptions.getSearchText().toLowerCase())).collect(Collectors.toList());
            default:
                assert(false);
                return null;
        }
    }

    /**
     * Sorts first, then searches when searchOptions is given, then restricts to the interval span
     * when definedBinIntervals is given. Both filters preserve order, so the result stays sorted.
     * The search step also removes every null. The range step starts with both onlyRestrict flags
     * false; only the remap recursion sets them.
     */
    public static List<? extends Comparable> processPrepopulatedValues(boolean ascending, String collation, String datatype,
                                                                       DefinedBinIntervals definedBinIntervals,
                                                                       long inOutRemap,
                                                                       boolean nullsFirst, SearchOptions searchOptions, List<Object> values) {
        List<? extends Comparable> returnValues = sortPrepopulatedValues(ascending, collation, datatype, nullsFirst, values);
        if (searchOptions != null) {
            returnValues = searchOnPrepopulatedValues(searchOptions, returnValues);
        }
        if (definedBinIntervals != null) {
            returnValues = restrictPrepopulatedValuesToRange(ascending, collation, datatype, definedBinIntervals, inOutRemap, nullsFirst, false, false, returnValues);
        }
        return returnValues;
    }

    /**
     * Builds the comparator shared by sorting and range filtering. Null placement wraps the
     * reversed order, so nulls stay first or last in either direction. Only strings use the
     * collation, and date types compare as Long. An unknown datatype gives null once the assertion
     * is skipped.
     */
    private static Comparator getComparator(boolean ascending, String collation, String datatype, boolean nullsFirst) {
        switch(datatype) {
            case "string":
            case "localstring":
                if (nullsFirst) {
                    return ascending ? Comparator.nullsFirst(new CollationBasedComparator(collation)) :
                            Comparator.nullsFirst(new CollationBasedComparator(collation).reversed());
                } else {
                    return ascending ? Comparator.nullsLast(new CollationBasedComparator(collation)) :
                            Comparator.nullsLast(new CollationBasedComparator(collation).reversed());
                }

            case "date":
            case "datetime":
            case "integer":
            case "localint":
                if (nullsFirst) {
                    return ascending ? Comparator.nullsFirst(Long::compareTo) : Comparator.nullsFirst(Collections.reverseOrder());
                } else {
                    return ascending ? Comparator.nullsLast(Long::compareTo) : Comparator.nullsLast(Collections.reverseOrder());
                }
            case "real":
            case "localreal":
                if (nullsFirst) {
                    return ascending ? Comparator.nullsFirst(Double::compareTo) : Comparator.nullsFirst(Collections.reverseOrder());
                } else {
                    return ascending ? Comparator.nullsLast(Double::compareTo) : Comparator.nullsLast(Collections.reverseOrder());
                }
            case "boolean":
                if (nullsFirst) {
                    return ascending ? Comparator.nullsFirst(Boolean::compareTo) : Comparator.nullsFirst(Collections.reverseOrder());
                } else {
                    return ascending ? Comparator.nullsLast(Boolean::compareTo) : Comparator.nullsLast(Collections.reverseOrder());
                }
            default:
                assert(false);
                return null;
        }
    }

    /**
     * The search filter is added first, and the calculated column is then added on the filtered
     * entity. The result holds the column named CALCULATED_COLUMN_NAME that createColumnElements
     * expects.
     */
    public static LogicalModel createLogicalModelForRemapAnalysis(Entity baseEntity, String columnName, String searchText, SearchType searchType, List sortByValues, ExpressionCompiler expressionCompiler) throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        Entity searchedEntity = SearchFilterHelpers.addSearchFilter(baseEntity, columnName, searchText, searchType);

        LogicalModel searchedEntityLogicalModel = new LogicalModel(searchedEntity);

        LogicalModel modelWithSortColumnAdded = generateEntityWithSortColumnAdded(searchedEntityLogicalModel,
                                                                                              CALCULATED_COLUMN_NAME,
                                                                                              sortByValues,
                                                                                              columnName,
                                                                                              expressionCompiler);
        return modelWithSortColumnAdded;
    }
}
