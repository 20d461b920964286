/*
 * Builds calcs that cut one column at a fixed delimiter and keep a contiguous range of parts
 * chosen by mode. For first and last, the range comes straight from numSplits and no data is read.
 * For all, queryForAnalysis replaces the usual sampling query with one that finds the largest
 * count of delimiter characters in any row, update turns that value into numSplitsAllMode, and
 * getResult uses it as the last part. The range is then handed to CustomSplitPatternGenerator to
 * render the calcs.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.nativeapi.enums.CustomSplitMode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

public class CustomSplitAnalyzer extends PatternGenerationAnalyzer<PatternGenerationResult> {

    /**
     * The random suffix keeps the temporary count column from clashing with a real column name; it
     * is fixed once per class load and shared by every instance.
     */
    private static final String SPLIT_CHARS_COLUMN_NAME = "split-chars-count-" + UUID.randomUUID().toString();

    private final CustomSplitMode splitMode;
    private final String splitDelimiter;
    private final ExpressionCompiler expressionCompiler;
    private final int numSplits;
    /**
     * Stays null until update reads a positive maximum in all mode; getResult checks it to tell
     * whether that analysis ran.
     */
    private Long numSplitsAllMode = null;

    public CustomSplitAnalyzer(@Nonnull String columnName,
                               @Nonnull String splitDelimiter,
                               @Nonnull CustomSplitMode splitMode,
                               int numSplits,
                               @Nonnull ExpressionCompiler federationCompiler) {
        // A sample size of 1 is passed because all mode needs only the one aggregated row, and the
        // other modes read no data in update.
        super(columnName, new CustomSplitPatternGenerator(splitDelimiter, splitMode), 1, federationCompiler);
        this.splitMode = splitMode;
        this.splitDelimiter = splitDelimiter;
        this.numSplits = numSplits;
        this.expressionCompiler = federationCompiler;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        // Only all mode needs data; first and last fall through to the base sampling query, whose
        // rows this class's update ignores.
        if (this.splitMode != null && this.splitMode.equals(CustomSplitMode.all)) {
            try {
                Entity entity = base.getEntity();
                OutputEndpoint outputEndpoint = OutputEndpoint.of("CustomSplitAll");
                String colName = LogicalField.nameToExpression(this.fieldName);
                String countColName = LogicalField.nameToExpression(SPLIT_CHARS_COLUMN_NAME);

                // LEN(<colName>) - LEN(REPLACE(<colName>, '<splitDelimiter>', ''))
                String charsUsedToSplitExpression = String.format("LEN(%s) - LEN(REPLACE(%s, '%s', ''))", colName, colName, this.splitDelimiter.replace("'", "''"));
                // Adds the per-row delimiter character count as a column, e.g. a--b--c with
                // delimiter -- gives 7 - 3 = 4; quotes in the delimiter were doubled above so the
                // literal keeps the whole delimiter.
                entity = EntityTransformer.addColumn(outputEndpoint, entity, SPLIT_CHARS_COLUMN_NAME, charsUsedToSplitExpression, this.expressionCompiler, null);

                // MAX(<countColName>)
                Map<String, String> dimension = ImmutableMap.of();
                // With no dimensions, the aggregation computes the largest count over the input
                // under the name Measure, which update looks up by that name.
                Map<String, String> measure = ImmutableMap.of("Measure", String.format("MAX(%s)", countColName));
                entity = EntityTransformer.addAggregation(outputEndpoint, entity, this.expressionCompiler, dimension, measure);
                entity = EntityTransformer.selectColumns(outputEndpoint, entity, ImmutableList.of("Measure"), this.expressionCompiler);

                entity = entity.toBuilder()
                        .setRowLimit((long) this.sampleSize)
                        .build();

                return new LogicalModel(entity);
            } catch (Exception ex) {
                throw new RuntimeException("Failed to create custom split all query");
            }
        }
        return super.queryForAnalysis(base, baseWithoutBrushingFilter);
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // Override PatternGenerationAnalyzer.update since this analyzer does not use super sampling of fieldName
        if (this.splitMode == CustomSplitMode.all) {
            // Without a Measure column, numSplitsAllMode stays null and getResult returns an empty
            // list.
            AbstractColumnProvider measureProvider = ProviderUtils.findColumn("Measure", columns);
            if (measureProvider == null) {
                return;
            }
            Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(measureProvider, 0);
            // Only row 0 is read since the query yields one aggregate; a null or zero maximum
            // leaves numSplitsAllMode unchanged.
            if (cellValue != null && (Long) cellValue > 0) {
                Long splitChars = (Long) cellValue;
                // The count is in characters, so it is divided by the delimiter length to get
                // occurrences, plus one for the parts they create, capped at
                // MAX_CUSTOM_NUMBER_OF_SPLITS; e.g. 4 characters of -- give 4 / 2 + 1 = 3 parts.
                this.numSplitsAllMode = Math.min((splitChars / this.splitDelimiter.length()) + 1, CustomSplitPatternGenerator.MAX_CUSTOM_NUMBER_OF_SPLITS);
            }
        }
    }

    @Override
    public PatternGenerationResult getResult () {
        // If the analysis did not run for CustomSplitMode.all, return no candidates
        if (this.splitMode == CustomSplitMode.all && this.numSplitsAllMode == null) {
            return new PatternGenerationResult(1, ImmutableList.of(), null);
        }

        int firstGroup, lastGroup;
        // first yields groups 1..numSplits and last yields -numSplits..-1; e.g. numSplits 3 gives
        // 1..3 and -3..-1, and any other mode gives 0..0.
        switch (this.splitMode) {
            case first:
                firstGroup = 1;
                lastGroup = this.numSplits;
                break;
            case last:
                firstGroup = this.numSplits * -1;
                lastGroup = -1;
                break;
            case all:
                firstGroup = 1;
                lastGroup = this.numSplitsAllMode.intValue();
                break;
            default:
                firstGroup = 0;
                lastGroup = 0;
                break;
        }
        List<String> calcs = ((CustomSplitPatternGenerator) this.patternGenerator).generateCustomSplitPatterns(LogicalField.nameToExpression(fieldName), firstGroup, lastGroup);
        return new PatternGenerationResult(1, calcs, null);
    }
}
