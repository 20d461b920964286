/*
 * Builds a serializable binning result from a BinningResult by separating nested sub-bins from the
 * top-level bins. The private constructor leaves createFromBinningResult as the only way to make
 * one. It copies each bin with its sub-bin list dropped. For discrete or predefined result types
 * it also moves the sub-bins into a map keyed by the parent bin's position. The copy keeps list
 * order, so map key i refers to getBins().get(i).
 */
package com.vallalor.loom.analyzers.api.binv2;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class BinV2Result extends AnalysisResult {
  @Nonnull
  @JsonProperty
  private final List<Bin> bins;
  /**
   * Null when the result type is neither discrete nor predefined; otherwise non-null but possibly
   * empty.
   */
  @JsonProperty
  // This map only contains an entry for each parent bin with its corresponding list of subbins if a client cares about the discrete values.
  private final Map<Integer, List<Bin>> discreteValues;
  @Nonnull
  @JsonProperty
  private final BinResultProperties resultProperties;

  private BinV2Result(final long version,
                      final List<AnalyzerException> errors,
                      @Nonnull final List<Bin> bins,
                      final Map<Integer, List<Bin>> discreteValues,
                      @Nonnull final BinResultProperties resultProperties) {
    super(version, errors);
    this.bins = bins;
    this.discreteValues = discreteValues;
    this.resultProperties = resultProperties;
  }

  @Nonnull
  public List<Bin> getBins() {
    return bins;
  }

  public Map<Integer, List<Bin>> getDiscreteValues() {
    return discreteValues;
  }

  @Nonnull
  public BinResultProperties getResultProperties() {
    return resultProperties;
  }

  @Nonnull
  private static boolean resultContainsDiscreteValues(final BinResultType resultType) {
    return resultType == BinResultType.discrete || resultType == BinResultType.predefined;
  }

  @Nonnull
  public static BinV2Result createFromBinningResult(@Nonnull final BinningResult binningResult) {
    Preconditions.checkArgument(binningResult.getResultProperties() != null);
    return new BinV2Result(binningResult.getVersion(),
        binningResult.getErrors(),
        copyBinsWithoutSubBins(binningResult.getBins()),
        resultContainsDiscreteValues(binningResult.getResultProperties().getResultType()) ? createDiscreteValuesMap(binningResult.getBins()) : null,
        binningResult.getResultProperties());
  }

  /**
   * Walks the bins by index and records only bins with a non-empty sub-bin list. Example: A (3
   * sub-bins, 3 values), B (none) and C (2 sub-bins, 2 values) give {0: A's sub-bins, 2: C's
   * sub-bins}. If A had 2 sub-bins but 3 values, checkState would throw IllegalStateException. A
   * null list yields an empty map.
   */
  private static Map<Integer, List<Bin>> createDiscreteValuesMap(final List<Bin> bins) {
    final ImmutableMap.Builder<Integer, List<Bin>> mapBuilder = new ImmutableMap.Builder<>();
    if (bins != null) {
      for (int i = 0; i < bins.size(); i++) {
        final Bin bin = bins.get(i);
        final List<Bin> subBins = bin.getSubBins();
        if (subBins != null && subBins.size() > 0) {
          Preconditions.checkState(subBins.size() == bin.getNumValuesInBin(), "Bins with partial subbin lists are not supported");
          mapBuilder.put(i, subBins);
        }
      }
    }
    return mapBuilder.build();
  }

  /**
   * Copy the given bins but exclude any sub-bins.
   */
  private static List<Bin> copyBinsWithoutSubBins(final List<Bin> bins) {
    // Passing null for sub-bins keeps each copy flat, while bounds, inclusivity, counts, statistic
    // and semantic-role flag carry over. A null input gives an empty immutable list.
    if (bins != null) {
      return bins.stream()
          .map(bin -> new Bin(
              bin.getStartValue(),
              bin.isStartInclusive(),
              bin.getEndValue(),
              bin.isEndInclusive(),
              bin.getCount(),
              bin.getNumValuesInBin(),
              null,
              bin.getBinStat(),
              bin.getHasSemanticRole()))
          .collect(Collectors.toList());
    }
    return ImmutableList.of();
  }
}
