/*
 * Turns a spatial domain-count provider into a discrete BinningResult with one bin per shape type.
 * generate drains the provider through generateBinValueCounts, which merges entries sharing a
 * shape type, then orders the merged counts with sort according to byDomainOrder and ascending. A
 * nulls bin is placed ahead of the shape bins when numNulls is positive. The min and max values
 * are the shape types of the first and last bins after sorting, so they follow the chosen order,
 * and contentHash is taken only after the provider has been iterated to its end.
 */
package com.vallalor.loom.analyzers.queryBinners.spatials;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.SpatialDomainCountProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpatialDomainBinCreator extends HashableBinner<SpatialDomainCountProvider> {

  private static final String POINT = "Point";
  private static final String LINESTRING = "LineString";
  private static final String POLYGON = "Polygon";
  private static final String MULTIPOINT = "MultiPoint";
  private static final String MULTILINESTRING = "MultiLineString";
  private static final String MULTIPOLYGON = "MultiPolygon";
  private static final String MIXED = "Mixed";
  private static final String EMPTY = "Empty";

  /**
   * Closed set of accepted shape type names: any other name read from the provider makes
   * generateBinValueCounts throw, so a result holds at most eight shape bins plus the nulls bin.
   */
  private static final Set<String> ALL_POSSIBLE_BINS = new HashSet<>(Arrays.asList(POINT, LINESTRING, POLYGON,
    MULTIPOINT, MULTILINESTRING, MULTIPOLYGON, MIXED, EMPTY));

  /**
   * Mutable accumulator pairing a shape type with its running count; add folds several provider
   * entries with the same shape type into one bin.
   */
  private static class BinValueCount {
    private String shapeType;
    private long count;

    BinValueCount(String shapeType, long count) {
      this.shapeType = shapeType;
      this.count = count;
    }

    void add(long cnt) {
      count += cnt;
    }

    final long count() {
      return count;
    }

    final String getShapeType() {
      return shapeType;
    }
  }

  /**
   * Kept next to the copy handed to super so that sort can read byDomainOrder and ascending.
   */
  private final BinnerProperties binnerProperties;

  public SpatialDomainBinCreator(BinnerProperties binnerProperties) {
    super(binnerProperties);
    this.binnerProperties = binnerProperties;
  }

  /**
   * Creates one bin per shape type from the count provider, preceded by a nulls bin when
   * there are nulls.
   */
  @Override
  public AnalysisResult generate(long version, SpatialDomainCountProvider domainCountProvider, long numNulls) {
    List<BinValueCount> binValueCounts = generateBinValueCounts(domainCountProvider);
    sort(binValueCounts);
    // Capacity counts one extra slot only when a nulls bin will be added.
    List<Bin> bins = new ArrayList<>(binValueCounts.size() + (numNulls > 0 ? 1 : 0));
    if (numNulls > 0) {
      // The nulls bin always comes first, before the sorted shape bins, whatever the sort
      // direction.
      bins.add(BinnerHelpers.createNullsBin(numNulls));
    }
    for (BinValueCount vc : binValueCounts) {
      bins.add(BinnerHelpers.createSingleValueBinWithBinStat(vc.getShapeType(), vc.count(), true));
    }
    long contentHash = contentHash(domainCountProvider);
    // Both ends come from the sorted list, e.g. ascending domain order over Point and Polygon
    // gives min Point and max Polygon, while ascending count order puts the least frequent type
    // first; an empty provider gives null for both.
    String minValue = binValueCounts.isEmpty() ? null : binValueCounts.get(0).getShapeType();
    String maxValue = binValueCounts.isEmpty() ? null : binValueCounts.get(binValueCounts.size() - 1).getShapeType();
    BinResultProperties binResultProperties = new BinResultProperties(
        BinResultType.discrete, contentHash, minValue, maxValue);
    // Nothing is ever added here, because an unknown shape type throws instead of being recorded
    // as an error.
    List<AnalyzerException> errors = new ArrayList<>();
    return new BinningResult(version, bins, binResultProperties, errors);
  }

  /**
   * By domain order, shape names are compared with String.compareTo; otherwise by count, e.g.
   * Point 5 and Polygon 9 descending gives Polygon then Point. List.sort is stable, so equal
   * counts keep the unspecified HashMap order.
   */
  private void sort(List<BinValueCount> binValueCounts) {
    if (binnerProperties.byDomainOrder) {
      if (binnerProperties.ascending) {
        binValueCounts.sort((bin1, bin2) -> bin1.getShapeType().compareTo(bin2.getShapeType()));
      } else {
        binValueCounts.sort((bin1, bin2) -> bin2.getShapeType().compareTo(bin1.getShapeType()));
      }
    } else {
      if (binnerProperties.ascending) {
        // Equivalent to Long.compare on the counts; comparing with < and > avoids the overflow a
        // subtraction of longs could hit.
        binValueCounts.sort((bin1, bin2) -> {
          if (bin1.count() < bin2.count()) {
            return -1;
          } else {
            if (bin1.count() > bin2.count()) {
              return 1;
            } else {
              return 0;
            }
          }
        });
      } else {
        // Same comparison with the signs swapped, giving the largest count first.
        binValueCounts.sort((bin1, bin2) -> {
          if (bin1.count() < bin2.count()) {
            return 1;
          } else {
            if (bin1.count() > bin2.count()) {
              return -1;
            } else {
              return 0;
            }
          }
        });
      }
    }
  }

  /**
   * Reads entries until pastEnd, summing counts per shape type, e.g. Point 3 and Point 4 become
   * one Point bin of 7. An unknown shape type throws at once and leaves the provider partly
   * consumed.
   */
  private List<BinValueCount> generateBinValueCounts(SpatialDomainCountProvider domainCountProvider) {
    Map<String, BinValueCount> binValueCounts = new HashMap<>(ALL_POSSIBLE_BINS.size());
    while (!domainCountProvider.pastEnd()) {
      long count = domainCountProvider.peekCount();
      String shapeType = domainCountProvider.peekDomain().getShapeType();
      if (!ALL_POSSIBLE_BINS.contains(shapeType)) {
        throw new RuntimeException("Unexpected shape type: " + shapeType);
      }
      if (binValueCounts.containsKey(shapeType)) {
        binValueCounts.get(shapeType).add(count);
      } else {
        binValueCounts.put(shapeType, new BinValueCount(shapeType, count));
      }
      domainCountProvider.next();
    }
    // HashMap values come back in no defined order; generate relies on sort to fix it.
    return new ArrayList<>(binValueCounts.values());
  }
}
