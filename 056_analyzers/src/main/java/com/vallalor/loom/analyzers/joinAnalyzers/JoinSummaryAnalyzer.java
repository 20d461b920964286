package com.vallalor.loom.analyzers.joinAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Collects summary statistics on the result of a join from the preJoinRowCounts and joinType.
 * <p>
 * The one-time analysis query will produce a small logical model that will only contain up to 3
 * rows (if not all 3 categories of row counts are present, this result set will have fewer rows).
 * </p>
 * <br>
 * Example:
 * <br>
 * For Join Scenario 1:
 * <br>
 * Suppose that the join was between a base table containing 9 rows and another table containing 10 rows. Using a left
 * join, 5 rows from the base table were matched to 5 rows of the other table, and 4 rows were matched to nulls from
 * the other table. Thus the result of the join would be 9 rows.
 * <br>
 * <table style="width:100%; border:1px; border-collapse:collapse;">
 *     <tr>
 *         <td>Row Id</td>
 *         <td>LeftRowCount</td>
 *         <td>RightRowCount</td>
 *         <td>Left Join Type</td>
 *     </tr>
 *     <tr>
 *         <td>1</td>
 *         <td>9</td>
 *         <td>10</td>
 *         <td>1</td>
 *     </tr>
 *     <tr>
 *         <td>2</td>
 *         <td>9</td>
 *         <td>10</td>
 *         <td>2</td>
 *     </tr>
 * </table>
 * <br>
 * For join scenario 1, the aggregated rows would be:
 * [[1, 9, 10, 5], [2, 9, 10, 4]]
 * <br>
 * Example:
 * <br>
 * For join scenario 2, suppose that the join was between a base table containing 100 rows and another table
 * containing 60 rows. Using a full join, 57 rows from the base table were matched to 57 rows of the other table,
 * 43 rows from base table were matched to nulls from the other table and 3 rows from other table were matched
 * to nulls from the base table. Thus the result of the join would be the sum 57, 43 and 3 = 103 rows.
 * <br><table style="width:100%; border:1px; border-collapse:collapse;">
 * <tr>
 *     <td>Row Id</td>
 *     <td>LeftRowCount</td>
 *     <td>RightRowCount</td>
 *     <td>Left Join Type</td>
 * </tr>
 * <tr>
 *     <td>1</td>
 *     <td>100</td>
 *     <td>60</td>
 *     <td>1</td>
 * </tr>
 * <tr>
 *     <td>2</td>
 *     <td>100</td>
 *     <td>60</td>
 *     <td>0</td>
 * </tr>
 * <tr>
 *     <td>3</td>
 *     <td>100</td>
 *     <td>60</td>
 *     <td>2</td>
 * </tr>
 * </table>
 * <br>
 * For join scenario 2, the aggregated rows would be:
 * [[1, 100, 60, 57], [0, 100, 60 , 3], [2, 100, 60, 43]]
 *
 * @param <T> result class
 */
public class JoinSummaryAnalyzer<T extends JoinSummaryAnalyzerResult> implements FinalResultAnalyzer<T>
{
    /**
     * These are the values of the "Dimension" column. They are longs, so equals matches only Long
     * cells: an Integer 1 never equals MATCHED_IDENTIFIER.
     */
    private static final long LEFT_UNMATCHED_IDENTIFIER = 2;
    private static final long RIGHT_UNMATCHED_IDENTIFIER = 0;
    private static final long MATCHED_IDENTIFIER = 1;
    /**
     * Every result this analyzer produces carries this version.
     */
    private static final long STATIC_VERSION_NUMBER = 1;
    // The default value is all 0s for this object
    private static final JoinSummaryAnalyzerResult DEFAULT_JOIN_SUMMARY_ANALYZER_RESULT =
        new JoinSummaryAnalyzerResult(STATIC_VERSION_NUMBER, 0, 0, 0, 0, 0);
    @Nonnull private final String leftPreJoinRowCountFieldName;
    @Nonnull private final String rightPreJoinRowCountFieldName;
    @Nonnull private final String joinTypeFieldName;
    @Nonnull private final ExpressionCompiler compiler;
    /**
     * This is replaced, not accumulated, by each update.
     */
    @Nonnull private JoinSummaryAnalyzerResult result;

    public JoinSummaryAnalyzer(
        @Nonnull String leftPreJoinRowCountFieldName,
        @Nonnull String rightPreJoinRowCountFieldName,
        @Nonnull String joinTypeFieldName,
        @Nonnull ExpressionCompiler compiler)
    {
        this.leftPreJoinRowCountFieldName = leftPreJoinRowCountFieldName;
        this.rightPreJoinRowCountFieldName = rightPreJoinRowCountFieldName;
        this.joinTypeFieldName = joinTypeFieldName;
        this.compiler = compiler;
        result = DEFAULT_JOIN_SUMMARY_ANALYZER_RESULT;
    }

    @Override
    public String getName()
    {
        return "joinSummaryAnalyzerDescriptor";
    }

    /**
     * Query for computing the summary statistics of a join: the row count per join type
     * together with the pre-join row counts of both sides.
     * @param base the base logical model
     * @param baseWithoutBrushingFilter the base logical model without the filter specified by brushing state
     * @return the aggregation query retrieving the summary statistics of the join
     * <br>
     * e.g: For join scenario 1:
     * <br>
     * <table style="width:100%; border:1px; border-collapse:collapse;">
     *     <tr>
     *         <td>Row Id</td>
     *         <td>LeftRowCount</td>
     *         <td>RightRowCount</td>
     *         <td>Left Join Type</td>
     *     </tr>
     *     <tr>
     *         <td>1</td>
     *         <td>9</td>
     *         <td>10</td>
     *         <td>1</td>
     *     </tr>
     *     <tr>
     *         <td>2</td>
     *         <td>9</td>
     *         <td>10</td>
     *         <td>2</td>
     *     </tr>
     * </table>
     * <br>
     * For join scenario 2: <br>
     * <table style="width:100%; border:1px; border-collapse:collapse;">
     * <tr>
     *     <td>Row Id</td>
     *     <td>LeftRowCount</td>
     *     <td>RightRowCount</td>
     *     <td>Left Join Type</td>
     * </tr>
     * <tr>
     *     <td>1</td>
     *     <td>100</td>
     *     <td>60</td>
     *     <td>1</td>
     * </tr>
     * <tr>
     *     <td>2</td>
     *     <td>100</td>
     *     <td>60</td>
     *     <td>0</td>
     * </tr>
     * <tr>
     *     <td>3</td>
     *     <td>100</td>
     *     <td>60</td>
     *     <td>2</td>
     * </tr>
     * </table>
     * <br>
     */
    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        final OutputEndpoint endpoint = OutputEndpoint.of(joinTypeFieldName + " Counts");
        final String joinTypeColumnNameExpression = LogicalField.nameToExpression(joinTypeFieldName);
        final String leftPreJoinRowCountColumnNameExpression =
            LogicalField.nameToExpression(leftPreJoinRowCountFieldName);
        final String rightPreJoinRowCountColumnNameExpression =
            LogicalField.nameToExpression(rightPreJoinRowCountFieldName);
        // The key "Dimension" must match the column name that update looks up.
        final Map<String, String> dimension = ImmutableMap.of("Dimension", joinTypeColumnNameExpression);
        // The row count is stored under joinTypeFieldName, which is the column update reads the
        // counts from. The pre-join counts are the same on every row, so MAX collapses them to one
        // value per join type group.
        final Map<String, String> measure = ImmutableMap.of(
            joinTypeFieldName,
            String.format("COUNT(1)"),
            leftPreJoinRowCountFieldName,
            String.format("MAX(" + leftPreJoinRowCountColumnNameExpression + ")"),
            rightPreJoinRowCountFieldName,
            String.format("MAX(" + rightPreJoinRowCountColumnNameExpression + ")"));
        return AnalyzerHelpers.createAggregationLogicalModel(measure,
            dimension,
            compiler,
            base,
            endpoint);
    }

    @Override
    public void startPartition(LogicalModel model) {
        // no-ops
    }

    /**
     * Iterates over the provided row count columns and ignores entries that are not among
     * the 3 categories. Coerces the row counts to 0 in the event that there are no matches
     * for that category.
     * @param columns column providers to be iterated over
     */
    @Override
    public void update(AbstractColumnProvider[] columns) {
        // Pre-join counts come from the first non-null row. They are 0 when every row is null.
        int leftPreJoinRowCount = getPreJoinRowCount(columns, leftPreJoinRowCountFieldName);
        int rightPreJoinRowCount = getPreJoinRowCount(columns, rightPreJoinRowCountFieldName);
        // Any category missing from the rows stays at 0, as in scenario 1, where nothing is right
        // unmatched.
        int leftUnmatched = 0;
        int rightUnmatched = 0;
        int innerMatched = 0;

        AbstractColumnProvider domainValueProvider = ProviderUtils.findColumn("Dimension", columns);
        LongColumnProvider countProvider = (LongColumnProvider) ProviderUtils.findColumn(joinTypeFieldName, columns);
        // if either of these is missing, fall back to the default value.
        if(domainValueProvider != null && countProvider != null) {
            // If a join type appears on more than one row, the later row's count wins. Values that
            // are not 0, 1 or 2 are skipped.
            for (int row = 0; row < domainValueProvider.getSize(); row++) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(domainValueProvider, row);
                Long count = (Long) ColumnProviderHelpers.getValueFromRowIndex(countProvider, row);
                if(cellValue != null) {
                    if (cellValue.equals(MATCHED_IDENTIFIER)) {
                        // A non-null join type must have a non-null count, or intValue throws a
                        // NullPointerException. Counts above Integer.MAX_VALUE wrap around.
                        innerMatched = count.intValue();
                    } else if (cellValue.equals(LEFT_UNMATCHED_IDENTIFIER)) {
                        leftUnmatched = count.intValue();
                    } else if(cellValue.equals(RIGHT_UNMATCHED_IDENTIFIER)){
                        rightUnmatched = count.intValue();
                    }
                }
            }
            // One left row can match many right rows, so innerMatched can exceed the left rows
            // that actually matched. The min caps it. Left 9, unmatched 4, inner 7 gives 5.
            // Scenario 2 gives min(100 - 43, 57) = 57.
            final int leftMatched = Math.min(leftPreJoinRowCount - leftUnmatched, innerMatched);
            // Scenario 2 gives min(60 - 3, 57) = 57.
            final int rightMatched = Math.min(rightPreJoinRowCount - rightUnmatched, innerMatched);
            this.result =
                new JoinSummaryAnalyzerResult(
                        STATIC_VERSION_NUMBER,
                        leftMatched,
                        rightMatched,
                        leftUnmatched,
                        rightUnmatched,
                        innerMatched);
        } else {
            this.result = DEFAULT_JOIN_SUMMARY_ANALYZER_RESULT;
        }
    }

    @Override
    public JoinSummaryAnalyzerResult getResult()
    {
        return result;
    }

    public boolean isBinningAnalyzer()
    {
        return false;
    }

    @Override
    public void clear() {
        // Sharing the default instance works because every field of the result is final.
        this.result = DEFAULT_JOIN_SUMMARY_ANALYZER_RESULT;
    }

    private int getPreJoinRowCount(final AbstractColumnProvider[] columns, final String preJoinColumnName)
    {
        int preJoinRowCount = 0;
        AbstractColumnProvider preJoinRowCountProvider = ProviderUtils.findColumn(preJoinColumnName, columns);
        // Returns on the first non-null cell and ignores later rows. A non-Long cell throws a
        // ClassCastException. Values above Integer.MAX_VALUE wrap when narrowed to int.
        for(int row = 0; row < preJoinRowCountProvider.getSize(); row++) {
            Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(preJoinRowCountProvider, row);
            if(cellValue != null) {
                Long doubleCellValue = (Long) (cellValue);
                preJoinRowCount = doubleCellValue.intValue();
                return preJoinRowCount;
            }
        }
        return preJoinRowCount;
    }
}
