/*
 * Bins the remap column into predefined intervals by delegating to TuplePredefinedBinner. The
 * tuple key comes from RemapHelpers.createColumnElements: the calculated remap flag first, then
 * the column itself. One constructor bins query results only. The other also supplies values in
 * and out of the remap through a partition manager built by RemapQueryBinner. queryForAnalysis
 * rebuilds the model so the calculated column exists before the inherited query runs.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.RemapBinnerProperties;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.analyzers.queryBinners.tuples.TuplePredefinedBinner;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * implements binning with a pre-defined set of intervals for ReMap.
 */
public class RemapPredefinedBinner extends TuplePredefinedBinner {

    public RemapPredefinedBinner(
            DefinedBinIntervals definedBinIntervals, String columnName, BasicType type, String collation,
            boolean ascending, VizportalAdaptor vizportalAdaptor) {
        super(definedBinIntervals, 
                columnName, 
                RemapHelpers.createColumnElements(columnName, collation, type), 
                ascending, 
                Integer.valueOf(1), 
                vizportalAdaptor);
        
        
    }
    
    /**
     * Hands the sort direction and both prepopulated lists to the partition manager. Each call to
     * createColumnElements builds its own list with the same members, so the binner and the
     * manager see the same tuple layout.
     */
    public RemapPredefinedBinner(
            boolean ascending, String collation,
            String columnName,
            DefinedBinIntervals definedBinIntervals, 
            BasicType type, 
            List<? extends Comparable> prepopulatedValuesInRemap,
            List<? extends Comparable> prepopulatedValuesOutRemap,
            VizportalAdaptor vizportalAdaptor)
    {
        super(columnName,
               definedBinIntervals,
               RemapHelpers.createColumnElements(columnName, collation, type),
               RemapQueryBinner.createWithPrepopulatedValuesSortedPartitionManager(columnName, 
                                                                                   RemapHelpers.createColumnElements(columnName, collation, type),
                                                                                   ascending,
                                                                                   prepopulatedValuesInRemap,
                                                                                   prepopulatedValuesOutRemap),
               1,
               vizportalAdaptor);
    }

    /**
     * Replaces the incoming model with one that carries the search filter and the calculated
     * column from remapProps.sortByValues. It then runs the inherited query on that model, passing
     * null for baseWithoutBrushingFilter. props must be a RemapBinnerProperties; a wrong type,
     * like any expression error, surfaces as a RuntimeException wrapping the cause.
     */
    @Override
    public LogicalModel queryForAnalysis(
           LogicalModel base,
           LogicalModel baseWithoutBrushingFilter,
           BinnerProperties props,
           BinPagingProperties binPagingProperties,
           ExpressionCompiler expressionCompiler) {
        try {
            RemapBinnerProperties remapProps = (RemapBinnerProperties) props;
            LogicalModel modelForAnalysis = RemapHelpers.createLogicalModelForRemapAnalysis(base.getEntity(),
                                                                                    columnName,
                                                                                    props.searchText,
                                                                                    props.searchType,
                                                                                    remapProps.sortByValues,
                                                                                    expressionCompiler);
            return super.queryForAnalysis(modelForAnalysis, null, props, binPagingProperties, expressionCompiler);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    

}
