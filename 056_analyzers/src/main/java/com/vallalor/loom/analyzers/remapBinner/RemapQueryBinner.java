/*
 * Builds a binner that sorts a column's values into two remap groups, IN and OUT, on top of the
 * tuple-based query binner. The static factory fills a sorted partition manager ahead of time with
 * one tuple per known value. Column 0 of each tuple is a flag (1 for IN, 0 for OUT), column 1 is
 * the value itself, and each tuple is paired with a zero count. The second constructor hands that
 * filled manager to the superclass, while the first lets the superclass build its own.
 * queryForAnalysis swaps the base model for a remap-specific one built from the search and sort
 * properties, then delegates to the superclass.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.RemapBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.analyzers.queryBinners.tuples.TuplePartitionManager;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleQueryBinner;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class RemapQueryBinner extends TupleQueryBinner {

    /**
     * Create a TuplePartitionManager that is initialized with IN and OUT values from a remap query.
     * IN values are flagged with 1, OUT values with 0.
     */
    public static TuplePartitionManager createWithPrepopulatedValuesSortedPartitionManager(
            final String columnName,
            final List<TupleColumnMemberDef> tupleExpressions,
            final boolean ascending,
            final List<? extends Comparable> inRemapValues,
            final List<? extends Comparable> outRemapValues) {

        // Starts from the same default sorted manager the superclass would use, so only the
        // preloaded contents differ.
        final TuplePartitionManager partitionManager =
                createDefaultSortedPartitionManager(columnName, tupleExpressions, ascending);

        final int inSize = inRemapValues.size();
        final int outSize = outRemapValues.size();

        TupleDomainCountProvider tupleDomainCountProvider = new TupleDomainCountProvider(partitionManager.getTupleAdaptor(), 1);

        AbstractColumnProvider columnProviders[] = new AbstractColumnProvider[2];
        // IN flags come first, then OUT flags: 2 IN and 3 OUT values give [1, 1, 0, 0, 0]. This
        // order must match the value list built below, so that index i in both columns describes
        // the same tuple.
        List<Comparable> inOutRemaps = new ArrayList<>(Collections.nCopies(inSize, 1L));
        inOutRemaps.addAll(new ArrayList<>(Collections.nCopies(outSize, 0L)));

        // The flag column gets a fresh BitSet with no bits set. The cast requires the helper to
        // return a LongColumnProvider for the "integer" type; otherwise a ClassCastException is
        // thrown.
        LongColumnProvider inOutColumnProvider = (LongColumnProvider)RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                BinnerHelpers.tupleColumnName(0),
                "integer",
                new BitSet(inSize + outSize),
                inOutRemaps);

        columnProviders[0] = inOutColumnProvider;

        // The values are concatenated in the same IN-then-OUT order as the flags.
        List<Comparable> inOutRemapValues = new ArrayList<>();
        inOutRemapValues.addAll(inRemapValues);
        inOutRemapValues.addAll(outRemapValues);

        // The value column's type comes from the second tuple expression, so tupleExpressions
        // needs at least two entries. createNullMap receives the two segment sizes, for example
        // [2, 3].
        AbstractColumnProvider newValuesColumnProvider = RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                BinnerHelpers.tupleColumnName(1),
                tupleExpressions.get(1).type.typeStr,
                RemapHelpers.createNullMap(inOutRemapValues, ImmutableList.of(inSize, outSize)),
                inOutRemapValues
        );

        columnProviders[1] = newValuesColumnProvider;

        // The tuple provider spans inSize + outSize rows and combines the flag and value columns
        // as one dimension.
        TupleColumnProvider tupleColumnProvider = new TupleColumnProvider(
                "Dimension",
                BasicType.Tuple.typeStr,
                inSize + outSize,
                new BitSet(inSize + outSize),
                -1,
                partitionManager.getTupleAdaptor(),
                columnProviders);

        // Every preloaded tuple starts with a count of 0, one entry per tuple.
        LongColumnProvider countColumnProvider = (LongColumnProvider)RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                "Measure",
                "integer",
                new BitSet(inSize + outSize),
                new ArrayList<>(Collections.nCopies(inSize + outSize, 0L)));

        tupleDomainCountProvider.addProvider(tupleColumnProvider, countColumnProvider);

        // The manager starts its partition with the preloaded tuples before it is returned to the
        // constructor.
        partitionManager.startPartition(tupleDomainCountProvider);
        return partitionManager;
    }

    /**
     * Constructs a RemapQueryBinner.
     * @param columnName The column name from which this Analyzer is computing a distribution.
     */
    public RemapQueryBinner(
            final String columnName,
            final BasicType type,
            final String collation,
            final boolean ascending,
            VizportalAdaptor vizportalAdaptor) {
        super(columnName, RemapHelpers.createColumnElements(columnName, collation, type), ascending, 1, vizportalAdaptor);
    }

    /**
     * Constructs a RemapQueryBinner with previously stored in and out group data.
     * @param columnName The column name from which this Analyzer is computing a distribution.
     */
    public RemapQueryBinner(
            final String columnName,
            final BasicType type,
            final String collation,
            final boolean ascending,
            final List<? extends Comparable> prepopulatedValuesInRemap,
            final List<? extends Comparable> prepopulatedValuesOutRemap,
            VizportalAdaptor vizportalAdaptor) {
        // createColumnElements is called twice with the same arguments: once for the binner's own
        // columns and once for the prepopulated manager.
        super(columnName,
                RemapHelpers.createColumnElements(columnName, collation, type),
                createWithPrepopulatedValuesSortedPartitionManager(columnName, RemapHelpers.createColumnElements(columnName, collation, type), ascending, prepopulatedValuesInRemap, prepopulatedValuesOutRemap),
                1,
                vizportalAdaptor);
    }

    @Override
    public LogicalModel queryForAnalysis(
            final LogicalModel base,
            final LogicalModel baseWithoutBrushingFilter,
            final BinnerProperties props,
            final BinPagingProperties binPagingProperties,
            final ExpressionCompiler expressionCompiler) {
        try {
            // props must be a RemapBinnerProperties. A ClassCastException here is caught below and
            // rethrown wrapped.
            RemapBinnerProperties remapProps = (RemapBinnerProperties)props;
            final LogicalModel modelForAnalysis =
                    RemapHelpers.createLogicalModelForRemapAnalysis(base.getEntity(),
                        this.columnName,
                        props.searchText,
                        props.searchType,
                        remapProps.sortByValues,
                        expressionCompiler);

            // The remap model replaces base, and null is passed in place of the model without the
            // brushing filter.
            return super.queryForAnalysis(
                    modelForAnalysis,
                    null,
                    props,
                    binPagingProperties,
                    expressionCompiler);

        } catch (final Exception e) {
            // Any exception, checked or not, leaves this method wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
