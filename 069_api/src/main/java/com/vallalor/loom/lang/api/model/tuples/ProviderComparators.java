/*
 * Builds per-column comparators that order two rows, each given as a column provider plus a row
 * index, by the value in that row. fromTupleElement picks a comparator from the member's basic
 * type and ascending flag. Every descending variant calls its ascending form with the two
 * provider-row pairs swapped, so no result is negated. Callers must pass providers whose class
 * matches the member type, since each comparator casts them. Null cells are left to the caller, as
 * SimpleTupleAdaptor.compare checks them before calling in.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.SpatialColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.Comparator;
import java.util.List;

public class ProviderComparators {
  public static ProviderComparator[] fromTupleElements(List<? extends TupleMemberDef> elements) {
    // One comparator per tuple member, in the same order, so entry i compares column i.
    ProviderComparator[] retVal = new ProviderComparator[elements.size()];

    for (int i = 0; i < retVal.length; i++) {
      retVal[i] = fromTupleElement(elements.get(i));
    }
    return retVal;
  }

  public static ProviderComparator fromTupleElement(TupleMemberDef element) {
    switch (element.type) {
      case Str:
      // Both string types share one wrapper, which orders strings by the member's collation rather
      // than by raw char values.
      case Localstr:
        {
          return new StringCompareWrapper(
              element.ascending, new CollationBasedComparator(element.collation));
        }

      case Bool:
        {
          return element.ascending ? ProviderComparators::boolCompare : ProviderComparators::boolCompareDesc;
        }

      case Date:
      case Int:
      case Localint:
      // Date and Datetime share the long comparator with the integer types, so their values are
      // ordered as plain longs.
      case Datetime:
        {
          return element.ascending ? ProviderComparators::longCompare : ProviderComparators::longCompareDesc;
        }

      case Real:
      case Localreal:
        {
          return element.ascending ? ProviderComparators::doubleCompare : ProviderComparators::doubleCompareDesc;
        }

      case Spatial:
        {
          return element.ascending ? ProviderComparators::spatialCompare : ProviderComparators::spatialCompareDesc;
        }

      default:
        {
          // With assertions off, an unknown type falls through to return null, so the caller
          // receives a null comparator.
          assert (false);
        }
    }
    return null;
  }

  public static int boolCompare(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    boolean bool1 = ((BoolColumnProvider) columnProvider1).get(row1);
    boolean bool2 = ((BoolColumnProvider) columnProvider2).get(row2);
    // Boolean.compare puts false before true.
    return Boolean.compare(bool1, bool2);
  }

  public static int boolCompareDesc(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    return boolCompare(columnProvider2, row2, columnProvider1, row1);
  }

  public static int longCompare(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    long long1 = ((LongColumnProvider) columnProvider1).get(row1);
    long long2 = ((LongColumnProvider) columnProvider2).get(row2);
    // Long.compare avoids the overflow that subtracting two longs could cause, e.g. Long.MIN_VALUE
    // minus 1.
    return Long.compare(long1, long2);
  }

  public static int longCompareDesc(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    return longCompare(columnProvider2, row2, columnProvider1, row1);
  }

  public static int doubleCompare(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    double double1 = ((DoubleColumnProvider) columnProvider1).get(row1);
    double double2 = ((DoubleColumnProvider) columnProvider2).get(row2);
    // Double.compare gives a total order, unlike <: NaN sorts above positive infinity and -0.0
    // sorts before 0.0.
    return Double.compare(double1, double2);
  }

  public static int doubleCompareDesc(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    return doubleCompare(columnProvider2, row2, columnProvider1, row1);
  }

  /** Wrapper class for String-like columns that have one of the string types: Str and Localstr. */
  public static class StringCompareWrapper implements ProviderComparator {
    private final boolean ascending;
    /**
     * Used in both directions; fromTupleElement supplies a CollationBasedComparator built from the
     * member's collation.
     */
    private final Comparator<String> stringComparator;

    public StringCompareWrapper(boolean ascending, Comparator<String> stringComparator) {
      this.ascending = ascending;
      this.stringComparator = stringComparator;
    }

    @Override
    public int compare(
        AbstractColumnProvider columnProvider1,
        int row1,
        AbstractColumnProvider columnProvider2,
        int row2) {
      // Both string types share a common get method, so cast to a StringColumnProvider.
      String str1 = ((StringColumnProvider) columnProvider1).get(row1);
      String str2 = ((StringColumnProvider) columnProvider2).get(row2);
      // Descending order swaps the arguments instead of negating the result, which stays correct
      // even if the comparator returns Integer.MIN_VALUE.
      return ascending ? stringComparator.compare(str1, str2) : stringComparator.compare(str2, str1);
    }
  }

  /**
   * Compare two spatial objects only based on the shape type. Null shape types sort first, the
   * rest by the natural order of the shape type names.
   */
  public static int spatialCompare(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    // Only the shape type is compared, so two different shapes of the same type compare equal.
    String s1 = ((SpatialColumnProvider) columnProvider1).get(row1).getShapeType();
    String s2 = ((SpatialColumnProvider) columnProvider2).get(row2).getShapeType();

    if (s1 == null && s2 == null) {
      return 0;
    } else if (s1 == null) {
      return -1;
    } else if (s2 == null) {
      return 1;
    } else {
      // String.compareTo orders by UTF-16 code units, e.g. "Point" sorts after "LineString".
      return s1.compareTo(s2);
    }
  }

  public static int spatialCompareDesc(
      AbstractColumnProvider columnProvider1,
      int row1,
      AbstractColumnProvider columnProvider2,
      int row2) {
    return spatialCompare(columnProvider2, row2, columnProvider1, row1);
  }
}
