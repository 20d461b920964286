/*
 * Converts one FlatBuffer column set into typed column providers. Each column's own data type
 * chooses which value vector is read: integers for boolean, integer, date and timestamp, reals for
 * real, and strings for everything else. The caller's type names are only passed on as labels.
 * Each column's row count comes from its own nulls vector, and the null rows are gathered into a
 * BitSet before the values are copied.
 */
package com.vallalor.loom.lang.api.parsing;

import com.vallalor.data.flatbuffer.Column;
import com.vallalor.data.flatbuffer.ColumnSet;
import com.vallalor.data.flatbuffer.DataType;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.BitSet;
import java.util.List;

/**
 * Turns one FlatBuffer column set of query results into column providers, one per column: the
 * column's data type picks its value vector (dates as epoch milliseconds of the day's start,
 * date-times as epoch milliseconds, both in the integer vector).
 */
public final class FlatbufResultSetParser2 {
    private FlatbufResultSetParser2() {
    }

    public static AbstractColumnProvider[] parse(ColumnSet columnSet, int batchNumber, List<String> columnNames,
                                                 List<String> columnTypes) {
        // Columns beyond the shorter of the name list and the column set are skipped.
        int count = Math.min(columnNames.size(), columnSet.columnsLength());
        AbstractColumnProvider[] providers = new AbstractColumnProvider[count];
        for (int c = 0; c < count; c++) {
            Column column = columnSet.columns(c);
            String name = columnNames.get(c);
            // Row count is taken per column from the length of its nulls vector, so the columns in
            // one set may differ in length.
            int size = column.nullsLength();
            BitSet nulls = new BitSet(size);
            for (int r = 0; r < size; r++) {
                if (column.nulls(r)) {
                    nulls.set(r);
                }
            }
            // The branch is chosen by the column's stored data type, not by the matching entry in
            // columnTypes.
            switch (column.type()) {
                case DataType.BOOLEAN: {
                    boolean[] values = new boolean[size];
                    for (int r = 0; r < size; r++) {
                        // Booleans are read from the integer vector, and any non-zero value counts
                        // as true.
                        values[r] = column.integers(r) != 0;
                    }
                    providers[c] = new BoolColumnProvider(name, columnTypes.get(c), size, nulls, values, batchNumber);
                    break;
                }
                // Integer, date and timestamp columns all copy the integer vector through longs;
                // only the provider type differs.
                case DataType.INTEGER:
                    providers[c] = new LongColumnProvider(name, columnTypes.get(c), size, nulls, longs(column, size), batchNumber);
                    break;
                // Values are used as stored, so the writer must already have put dates in epoch
                // milliseconds.
                case DataType.DATE:
                    providers[c] = new DateColumnProvider(name, size, nulls, longs(column, size), batchNumber);
                    break;
                case DataType.TIMESTAMP:
                    providers[c] = new DateTimeColumnProvider(name, size, nulls, longs(column, size), batchNumber);
                    break;
                case DataType.REAL: {
                    double[] values = new double[size];
                    for (int r = 0; r < size; r++) {
                        // Reals are copied for every row, null or not; the bitset marks which ones
                        // are null.
                        values[r] = column.reals(r);
                    }
                    providers[c] = new DoubleColumnProvider(name, columnTypes.get(c), size, nulls, values, batchNumber);
                    break;
                }
                default: {
                    String[] values = new String[size];
                    for (int r = 0; r < size; r++) {
                        // Only string columns skip reading null rows; those rows stay null.
                        values[r] = nulls.get(r) ? null : column.strings(r);
                    }
                    providers[c] = new StringColumnProvider(name, columnTypes.get(c), size, nulls, values, batchNumber);
                }
            }
        }
        return providers;
    }

    /**
     * Copies the first size entries of the integer vector into a new array.
     */
    private static long[] longs(Column column, int size) {
        long[] values = new long[size];
        for (int r = 0; r < size; r++) {
            values[r] = column.integers(r);
        }
        return values;
    }
}
