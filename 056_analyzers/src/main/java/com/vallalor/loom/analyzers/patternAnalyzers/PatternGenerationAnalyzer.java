/*
 * Supplies the shared flow of the pattern analyzers. queryForAnalysis narrows the base model to
 * one column, adds a hash-based sampling column, drops nulls, caps rows at sampleSize and records
 * the field's collation. update then copies non-null cell values, as strings, from the matching
 * result column into samples. Subclasses read samples and fieldCollation in getResult, so those
 * steps must run first. The generator is fixed at construction and also supplies the default
 * sample size and the name suffix.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.analyzers.utils.samplingMethods.HashSampling;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionIsNullFilter;
import com.vallalor.loom.lang.interactionOps.InteractionNotFilter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

// Base analyzer that samples the non-null values of a single field
// and hands them to a PatternGenerator to build candidate calcs.
abstract class PatternGenerationAnalyzer<T extends PatternGenerationResult> implements FinalResultAnalyzer<T> {

    protected ExpressionCompiler federationCompiler;
    protected PatternGenerator patternGenerator;
    protected final int sampleSize;
    protected final String fieldName;
    /**
     * Empty until queryForAnalysis reads the collation from the sampled entity.
     */
    protected String fieldCollation = "";
    /**
     * Filled by update; each call appends, so values from several calls add up.
     */
    protected final List<String> samples = new ArrayList<>();

    public PatternGenerationAnalyzer(
            @Nonnull String columnName,
            @Nonnull PatternGenerator patternGenerator,
            int sampleSize,
            @Nonnull ExpressionCompiler federationCompiler) {
        if ((null == columnName) || (patternGenerator == null))
            throw new RuntimeException("sampling column is not specified");
        this.fieldName = columnName;
        this.patternGenerator = patternGenerator;
        // Zero or a negative size selects the generator default, e.g. 0 gives 128 for
        // AutoSplitPatternGenerator and 32 for DateParsePatternGenerator.
        if (sampleSize > 0)
            this.sampleSize = sampleSize;
        else
            this.sampleSize = patternGenerator.getDefaultSampleSize();
        this.federationCompiler = federationCompiler;
    }

    public int getSampleSize() { return this.sampleSize; }

    /**
     * e.g. field Date with DateParsePatternGenerator gives Date-DateParse.
     */
    public String getName() {
        return fieldName + "-" + this.patternGenerator.getName();
    }

    public String getFieldName() { return this.fieldName; }

    @Override
    public void clear() {}

    public boolean isBinningAnalyzer() { return false; }

    @Override
    public LogicalModel queryForAnalysis (LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        assert this.fieldName != null;

        Entity currEntity = base.getEntity();
        // The endpoint label carries the field name and is shared by the select, sampling column
        // and filter steps.
        OutputEndpoint outputEndpoint = new OutputEndpoint("RandomSampling-" + this.fieldName);
        try {
            //Keep only relevant field
            currEntity = EntityTransformer.selectColumns(outputEndpoint, currEntity, ImmutableList.of(this.fieldName), this.federationCompiler);
            //Add sampling column
            currEntity = AnalyzerHelpers.addSamplingColumnToEntity(currEntity, this.fieldName, AnalyzerHelpers.SAMPLING_EXPR_TEMP_COL_NAME, new HashSampling(this.fieldName), this.federationCompiler, outputEndpoint, true);

            // Removing nulls here keeps them from using up rows within the limit, since update
            // would skip them anyway.
            InteractionFilter filter = new InteractionNotFilter(new InteractionIsNullFilter(this.fieldName));
            currEntity = EntityTransformer.addFilter(outputEndpoint, currEntity, filter, this.federationCompiler);

        } catch (Exception ex) {
            // Any failure in the three transforms is reported as this RuntimeException.
            throw new RuntimeException("Failed to generate sampling entity");
        }

        //SET ROW LIMIT to sample size.
        currEntity = currEntity.toBuilder()
                .setRowLimit((long) this.sampleSize)
                .build();

        // Read from the final entity's field map, so the field must survive the transforms above
        // under the same name.
        this.fieldCollation = currEntity.getFields().get(this.fieldName).getCollation();
        return new LogicalModel(currEntity);
    }

    @Override
    public void startPartition(LogicalModel subLogicalModel) {}

    @Override
    public void update(AbstractColumnProvider[] columns) {
        for (AbstractColumnProvider columnProvider : columns) {
            // Only the column named exactly like the field is read.
            if (!columnProvider.getName().equals(fieldName)) continue;

            //Match the data provider to correct column
            //Limit the collection to sampleSize
            for (int i=0; i < columnProvider.getSize() && i < this.sampleSize; i++) {
                // Null cells are skipped but still count toward the sampleSize row bound, so fewer
                // than sampleSize samples can result.
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, i);
                if (cellValue != null)
                    samples.add(cellValue.toString());
            }
            // Stops after the first matching column.
            break;
        }
    }
}
