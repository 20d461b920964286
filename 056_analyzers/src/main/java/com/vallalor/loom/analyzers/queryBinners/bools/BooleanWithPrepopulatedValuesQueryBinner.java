/*
 * Extends the boolean binner so that values listed up front always get a bin, even when no rows
 * contain them. The constructor records which of null, true and false appear in the list.
 * getResult then follows the parent's ordering but emits a bin for each recorded value, even with
 * a zero count, and skips the parent's semantic-role handling. contentHash adds the three flags,
 * so a different list changes the hash.
 */
package com.vallalor.loom.analyzers.queryBinners.bools;

import com.google.common.collect.Lists;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;

import java.util.ArrayList;
import java.util.List;

import net.openhft.hashing.LongHashFunction;

public class BooleanWithPrepopulatedValuesQueryBinner extends BooleanQueryBinner{
  private boolean nullPrepopulated;
  private boolean truePrepopulated;
  private boolean falsePrepopulated;

  /**
   * Each entry must be null or a Boolean, or the cast fails. Duplicates just set the same flag
   * again.
   */
  public BooleanWithPrepopulatedValuesQueryBinner(boolean ascending, String columnName, List<? extends Comparable> values) {
    super(columnName, ascending);

    for (Object value : values) {
      if (value == null) {
        nullPrepopulated = true;
      } else if ((Boolean)value) {
        truePrepopulated = true;
      } else if (!(Boolean)value) {
        falsePrepopulated = true;
      }
    }
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    List<Bin> results = new ArrayList<>(3);
    // With values [true] and no data rows, the result is a single true bin with a count of 0.
    if (falseCount > 0 || falsePrepopulated) {
      results.add(BinnerHelpers.createSingleValueBinWithBinStat(false, falseCount, null));
    }
    if (trueCount > 0 || truePrepopulated) {
      results.add(BinnerHelpers.createSingleValueBinWithBinStat(true, trueCount, null));
    }


    if (!ascending) {
      results = Lists.reverse(results);
    }

    // A prepopulated null bin is still inserted at index 0 after any reversal, matching the
    // parent's placement.
    if (nullCount > 0 || nullPrepopulated) {
      results.add(0, BinnerHelpers.createNullsBin(nullCount));
    }

    long currHash = contentHash();
    // Min and max come from the counts only, so bins that exist only because of prepopulation
    // leave them null.
    Boolean minVal = falseCount > 0 ? Boolean.FALSE : trueCount > 0 ? Boolean.TRUE : null;
    Boolean maxVal = trueCount > 0 ? Boolean.TRUE : falseCount > 0 ? Boolean.FALSE : null;
    BinResultProperties properties = new BinResultProperties(BinResultType.discrete, currHash, minVal, maxVal);

    return new BinningResult(version, results, properties);
  }

  /**
   * The chain matches the parent's, followed by the three flags, so the same counts with a
   * different prepopulated list hash differently.
   */
  @Override
  protected long contentHash() {
    long currHash = LongHashFunction.murmur_3().hashLong(nullCount);
    currHash = LongHashFunction.murmur_3(currHash).hashLong(trueCount);
    currHash = LongHashFunction.murmur_3(currHash).hashLong(falseCount);
    currHash = LongHashFunction.murmur_3(currHash).hashBoolean(ascending);
    currHash = LongHashFunction.murmur_3(currHash).hashBoolean(nullPrepopulated);
    currHash = LongHashFunction.murmur_3(currHash).hashBoolean(truePrepopulated);
    currHash = LongHashFunction.murmur_3(currHash).hashBoolean(falsePrepopulated);
    return currHash;
  }
}
