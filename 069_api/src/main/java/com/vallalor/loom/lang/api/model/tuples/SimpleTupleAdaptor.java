/*
 * Turns rows of a set of column providers into tuples and compares, copies and rebuilds them
 * column by column. createMembers reads one row into boxed values, and compare orders two rows
 * using per-column comparators supplied at construction. copy writes a row into TupleCopyState
 * buffers, which come from createCopyBuffers and are turned back into column providers by
 * createAbstractProviders. Both of those methods must therefore receive the same type list, and
 * copy's source providers must follow that list column for column.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.SpatialColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.vallalor.loom.lang.api.model.types.Spatial;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.BitSet;
import java.util.List;

/** A generic tuple adaptor that builds a tuple out of the contained column providers. */
public class SimpleTupleAdaptor implements TupleAdaptor {
  /**
   * Indexed by column, so it needs an entry for each provider passed to compare, in the same
   * order; ProviderComparators.fromTupleElements builds one per member in order.
   */
  private final ProviderComparator[] columnComparators;

  public SimpleTupleAdaptor(ProviderComparator[] columnComparators) {
    this.columnComparators = columnComparators;
  }

  @Override
  public Tuple createTuple(AbstractColumnProvider[] columnProviders, int row) {
    return new Tuple(createMembers(columnProviders, row));
  }

  /** Calculate the tuple members for the given list of column providers at the given row. */
  @Override
  public Comparable[] createMembers(AbstractColumnProvider[] columnProviders, int row) {
    Comparable[] retVals = new Comparable[columnProviders.length];
    for (int i = 0; i < retVals.length; i++) {
      AbstractColumnProvider columnProvider = columnProviders[i];
      // A null cell becomes a null member whatever its type, so no typed getter is called on it.
      if (columnProvider.isNull(row)) {
        retVals[i] = null;
      } else {
        switch (columnProviders[i].getBasicType()) {
          case Str:
          case Localstr:
            {
              retVals[i] = ((StringColumnProvider) columnProvider).get(row);
              break;
            }

          case Bool:
            {
              retVals[i] = ((BoolColumnProvider) columnProvider).get(row);
              break;
            }

          case Date:
            {
              retVals[i] = ((DateColumnProvider) columnProvider).get(row);
              break;
            }

          case Datetime:
            {
              retVals[i] = ((DateTimeColumnProvider) columnProvider).get(row);
              break;
            }

          case Int:
          case Localint:
            {
              retVals[i] = ((LongColumnProvider) columnProvider).get(row);
              break;
            }

          case Real:
          case Localreal:
            {
              retVals[i] = ((DoubleColumnProvider) columnProvider).get(row);
              break;
            }

          case Spatial:
            {
              // Keeps only the shape type string, not the shape, matching the spatial comparator,
              // which also looks only at the shape type.
              retVals[i] = ((SpatialColumnProvider) columnProvider).get(row).getShapeType();
              break;
            }

          default:
            {
              // With assertions off, an unknown type leaves the member null.
              assert (false);
            }
        }
      }
    }
    return retVals;
  }

  /**
   * Compare the slot values between two tuples, element by element. A NULL value sorts before any
   * non-NULL value, and two NULL values are equal.
   */
  @Override
  public int compare(
      AbstractColumnProvider[] columnProviders,
      int row1,
      AbstractColumnProvider[] columnProviders2,
      int row2) {
    // Both rows must have the same column count; this is checked only when assertions are on.
    assert (columnProviders.length == columnProviders2.length);
    for (int column = 0; column < columnProviders.length; ++column) {
      boolean isVal1Null = columnProviders[column].isNull(row1);
      boolean isVal2Null = columnProviders2[column].isNull(row2);

      // Nulls are settled here, so the typed comparators never read a null cell; e.g. null against
      // 5 returns -1 at once, and null against null moves on to the next column.
      if (isVal1Null && !isVal2Null) {
        return -1;
      }
      if (!isVal1Null && isVal2Null) {
        return 1;
      }
      if (isVal1Null && isVal2Null) {
        continue;
      }

      int compareVal =
          columnComparators[column].compare(
              columnProviders[column], row1, columnProviders2[column], row2);
      // The first differing column decides and later columns only break ties, e.g. (1, "b") sorts
      // before (2, "a").
      if (compareVal != 0) {
        return compareVal;
      }
    }
    // Reached when every column is equal or null on both sides, including a tuple with no columns.
    return 0;
  }

  @Override
  public void copy(
      AbstractColumnProvider[] src,
      int row,
      TupleCopyState[] dest,
      int rowDest) {
    // Loops over dest, so src needs at least as many providers as dest has buffers.
    for (int i = 0; i < dest.length; i++) {
      AbstractColumnProvider columnProvider = src[i];
      if (columnProvider.isNull(row)) {
        // The value slot keeps whatever it held before, so readers must check the null bit first.
        dest[i].nulls.set(rowDest);
      } else {
        // Clears a null bit that an earlier copy to the same rowDest may have set.
        dest[i].nulls.clear(rowDest);
        switch (src[i].getBasicType()) {
          case Str:
          case Localstr:
            ((String[]) dest[i].vals)[rowDest] = ((StringColumnProvider) columnProvider).get(row);
            break;
          case Bool:
            // Booleans are stored as bits, so false must clear the bit just as true sets it.
            if (((BoolColumnProvider) columnProvider).get(row)) {
              ((BitSet) dest[i].vals).set(rowDest);
            } else {
              ((BitSet) dest[i].vals).clear(rowDest);
            }
            break;
          case Date:
          case Int:
          case Localint:
          case Datetime:
            ((long[]) dest[i].vals)[rowDest] = ((LongColumnProvider) columnProvider).get(row);
            break;
          case Real:
          case Localreal:
            ((double[]) dest[i].vals)[rowDest] = ((DoubleColumnProvider) columnProvider).get(row);
            break;
          case Spatial:
            ((Spatial[]) dest[i].vals)[rowDest] =
                ((SpatialColumnProvider) columnProvider).get(row);
            break;
          default:
            assert (false) : String.format("Unknown type: %s", src[i].getBasicType());
        }
      }
    }
  }

  public static TupleCopyState[] createCopyBuffers(
      List<BasicType> tupleTypes, int batchSize) {

    // Each column gets a value array of batchSize slots plus a null BitSet; the array type must
    // match what copy casts to, e.g. long[] for Date.
    TupleCopyState[] retVal = new TupleCopyState[tupleTypes.size()];
    for (int i = 0; i < tupleTypes.size(); ++i) {
      switch (tupleTypes.get(i)) {
        case Str:
        case Localstr:
          retVal[i] = new TupleCopyState(new String[batchSize], new BitSet(batchSize));
          break;
        case Bool:
          retVal[i] = new TupleCopyState(new BitSet(batchSize), new BitSet(batchSize));
          break;
        case Date:
        case Int:
        case Localint:
        case Datetime:
          retVal[i] = new TupleCopyState(new long[batchSize], new BitSet(batchSize));
          break;
        case Real:
        case Localreal:
          retVal[i] = new TupleCopyState(new double[batchSize], new BitSet(batchSize));
          break;
        case Spatial:
          retVal[i] = new TupleCopyState(new Spatial[batchSize], new BitSet(batchSize));
          break;
        // Nested tuples get no buffer; with assertions off the slot stays null.
        case Tuple:
          {
            assert (false);
          }
          break;
        default:
          {
            assert (false);
          }
      }
    }
    return retVal;
  }

  public static AbstractColumnProvider[] createAbstractProviders(
      String columnName,
      int size,
      List<BasicType> tupleTypes,
      TupleCopyState[] vals,
      int batchNumber) {
    // Every provider gets the same column name, size and batch number. The type list must be the
    // one the buffers were created from, since each case casts vals[i].vals to the array type it
    // expects, e.g. long[] for Int.
    AbstractColumnProvider[] retVal = new AbstractColumnProvider[tupleTypes.size()];
    for (int i = 0; i < tupleTypes.size(); ++i) {
      switch (tupleTypes.get(i)) {
        case Str:
        case Localstr:
          retVal[i] =
              new StringColumnProvider(
                  columnName,
                  "string",
                  size,
                  vals[i].nulls,
                  (String[]) vals[i].vals,
                  batchNumber);
          break;
        case Bool:
          retVal[i] =
              new BoolColumnProvider(
                  columnName, "boolean", size, vals[i].nulls, (BitSet) vals[i].vals, batchNumber);
          break;
        // Date and Datetime share long[] buffers with Int but get their own provider types.
        case Date:
          retVal[i] =
              new DateColumnProvider(
                  columnName, size, vals[i].nulls, (long[]) vals[i].vals, batchNumber);
          break;
        case Int:
        case Localint:
          retVal[i] =
              new LongColumnProvider(
                  columnName, "integer", size, vals[i].nulls, (long[]) vals[i].vals, batchNumber);
          break;
        case Datetime:
          retVal[i] =
              new DateTimeColumnProvider(
                  columnName, size, vals[i].nulls, (long[]) vals[i].vals, batchNumber);
          break;
        case Real:
        case Localreal:
          retVal[i] =
              new DoubleColumnProvider(
                  columnName, "real", size, vals[i].nulls, (double[]) vals[i].vals, batchNumber);
          break;
        case Spatial:
          retVal[i] =
              new SpatialColumnProvider(
                  columnName, "spatial", size, vals[i].nulls, (Spatial[]) vals[i].vals, batchNumber);
          break;
        default:
          {
            assert (false);
          }
      }
    }
    return retVal;
  }
}
