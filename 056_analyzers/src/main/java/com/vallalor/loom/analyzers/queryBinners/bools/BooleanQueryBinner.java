/*
 * Counts boolean domain values across query partitions and turns the totals into discrete bins.
 * queryForAnalysis builds a domain-count query for the column. Each update call reads the
 * "Dimension" and "Measure" columns of a returned batch and adds each row's count to the null,
 * true or false running total. getResult turns those totals into false and true bins, puts them in
 * the requested order, places any null bin first, and attaches a hash of the counts and the
 * direction.
 */
package com.vallalor.loom.analyzers.queryBinners.bools;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.ArrayList;
import java.util.List;

import net.openhft.hashing.LongHashFunction;

/**
 * Binner for boolean columns.
 * Ascending order false, then true.
 */
public class BooleanQueryBinner implements Binner {
  /**
   * Set from System.nanoTime() on every update, so it changes whenever new data is folded in, and
   * is passed into each BinningResult.
   */
  protected long version;

  /**
   * Running totals of the Measure column, split by the Dimension value; they are only ever added
   * to, so they accumulate over all update calls.
   */
  protected long nullCount;
  protected long trueCount;
  protected long falseCount;

  protected final String columnName;
  protected final boolean ascending;

  public BooleanQueryBinner(String columnName, boolean ascending) {
    this.columnName = columnName;
    this.ascending = ascending;
  }

  @Override
  public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter, BinnerProperties props, BinPagingProperties binPagingProperties, ExpressionCompiler expressionCompiler) {
    return BinnerHelpers.createDomainCountQuery(columnName, base, baseWithoutBrushingFilter, props, BasicType.Bool.expressionConverter, binPagingProperties, expressionCompiler);
  }

  @Override
  public void startPartition(LogicalModel model, BinnerProperties binnerProperties) {
    // This analyzer ignores query information
  }

  @Override
  public void update(AbstractColumnProvider[] columns) {
    version = System.nanoTime();

    // Columns are looked up by fixed names and cast, so Dimension must be a boolean column and
    // Measure a long column. For example, rows (true,5), (null,2), (true,3) add 8 to trueCount and
    // 2 to nullCount.
    BoolColumnProvider domainValue = (BoolColumnProvider) ProviderUtils.findColumn("Dimension", columns);
    LongColumnProvider count = (LongColumnProvider) ProviderUtils.findColumn("Measure", columns);
    for (int i = 0; i < domainValue.getSize(); i++) {
      // Null is tested before the value is read, so null rows land only in nullCount.
      if (domainValue.isNull(i)) {
        nullCount += count.get(i);
      } else if (domainValue.get(i)) {
        trueCount += count.get(i);
      } else {
        falseCount += count.get(i);
      }
    }
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    // Stays null when no semantic role is set; any semantic role whose binned-value state is
    // missing or not VALID sets it to false.
    Boolean hasSemanticRole = null;

    if (binnerProperties != null && binnerProperties.semanticRole != null) {
      BinnedValueState binnedValueState = binnerProperties.getBinnedValueState();
      if (binnedValueState != null) {
        // With a semantic role and a VALID state, an empty discrete result with hash, min and max
        // of zero is returned and the counts are ignored.
        if (binnedValueState == BinnedValueState.VALID) {
          BinResultProperties properties = new BinResultProperties(BinResultType.discrete, 0, 0, 0);
          return new BinningResult(version, new ArrayList<>(), properties);
        } else {
          hasSemanticRole = false;
        }
      } else {
        hasSemanticRole = false;
      }
    }

    List<Bin> results = new ArrayList<>(3);
    // A bin is made only for a value with a positive count, and false is added before true, which
    // gives the ascending order false, true.
    if (falseCount > 0) {
      results.add(BinnerHelpers.createSingleValueBinWithBinStat(false, falseCount, hasSemanticRole));
    }
    if (trueCount > 0) {
      results.add(BinnerHelpers.createSingleValueBinWithBinStat(true, trueCount, hasSemanticRole));
    }


    // Reversal happens before the null bin is inserted, so the null bin sits at index 0 in both
    // directions.
    if (!ascending) {
      results = Lists.reverse(results);
    }

    if (nullCount > 0) {
      results.add(0, BinnerHelpers.createNullsBin(nullCount));
    }

    long currHash = contentHash();
    // With both counts positive, min is false and max is true. With only true rows, both are true.
    // With no non-null rows, both are null even if a null bin exists.
    Boolean minVal = falseCount > 0 ? Boolean.FALSE : trueCount > 0 ? Boolean.TRUE : null;
    Boolean maxVal = trueCount > 0 ? Boolean.TRUE : falseCount > 0 ? Boolean.FALSE : null;
    BinResultProperties properties = new BinResultProperties(BinResultType.discrete, currHash, minVal, maxVal);

    return new BinningResult(version, results, properties);
  }


  @VisibleForTesting
  final long getNumNulls() {
    return nullCount;
  }

  @Override
  public void clear() {

  }

  /**
   * Each murmur3 step is seeded with the previous hash, so both the field order and every value
   * affect the result. The same counts and direction always give the same hash.
   */
  protected long contentHash() {
    long currHash = LongHashFunction.murmur_3().hashLong(nullCount);
    currHash = LongHashFunction.murmur_3(currHash).hashLong(trueCount);
    currHash = LongHashFunction.murmur_3(currHash).hashLong(falseCount);
    currHash = LongHashFunction.murmur_3(currHash).hashBoolean(ascending);
    return currHash;
  }
}
