/*
 * Converts one Arrow batch into typed column providers. For each column, parse first records the
 * null rows in a BitSet. It then picks a value array by the caller's type name ("integer", "real",
 * "boolean", "date", "datetime", or string for anything else) and fills it from the vector. Null
 * rows get a placeholder value (0, false or null), and the bitset is what marks them as null. Date
 * and date-time values go through epochMillis, which reads the vector's own time unit and returns
 * epoch milliseconds. Every provider carries the batch number it came from.
 */
package com.vallalor.loom.lang.api.parsing;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.BitSet;
import java.util.List;

import org.apache.arrow.vector.DateDayVector;
import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.TimeStampMicroVector;
import org.apache.arrow.vector.TimeStampMilliVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * Turns one Arrow batch of query results into column providers, one per column, typed by the
 * logical types of the query's fields (dates as epoch milliseconds of the day's start, date-times as
 * epoch milliseconds).
 */
public final class ArrowResultSetParser {
    private ArrowResultSetParser() {
    }

    /**
     * columnNames and columnTypes are read by the same column index as the vectors, so position c
     * in each list must describe vector c.
     */
    public static AbstractColumnProvider[] parse(VectorSchemaRoot root, int batchNumber, List<String> columnNames,
                                                 List<String> columnTypes) {
        // The batch's row count sets the length of every value array and null bitset in the
        // result.
        int size = root.getRowCount();
        // Only columns that have both a name and a vector are parsed. For example, 3 names and 5
        // vectors give 3 providers, and the last 2 vectors are ignored.
        int count = Math.min(columnNames.size(), root.getFieldVectors().size());
        AbstractColumnProvider[] providers = new AbstractColumnProvider[count];
        for (int c = 0; c < count; c++) {
            FieldVector vector = root.getVector(c);
            String name = columnNames.get(c);
            String type = columnTypes.get(c);
            // Nulls are collected before the typed loop so that every branch can skip them without
            // calling getObject on a null slot.
            BitSet nulls = new BitSet(size);
            for (int r = 0; r < size; r++) {
                if (vector.isNull(r)) {
                    nulls.set(r);
                }
            }
            switch (type) {
                case "integer": {
                    long[] values = new long[size];
                    for (int r = 0; r < size; r++) {
                        // A null row stores 0, so a real zero is told apart from a null only
                        // through the bitset.
                        values[r] = nulls.get(r) ? 0 : ((Number) vector.getObject(r)).longValue();
                    }
                    providers[c] = new LongColumnProvider(name, type, size, nulls, values, batchNumber);
                    break;
                }
                case "real": {
                    double[] values = new double[size];
                    for (int r = 0; r < size; r++) {
                        values[r] = nulls.get(r) ? 0 : ((Number) vector.getObject(r)).doubleValue();
                    }
                    providers[c] = new DoubleColumnProvider(name, type, size, nulls, values, batchNumber);
                    break;
                }
                case "boolean": {
                    boolean[] values = new boolean[size];
                    for (int r = 0; r < size; r++) {
                        // A row is true only when it is non-null and the vector returns
                        // Boolean.TRUE; both null rows and false rows store false.
                        values[r] = !nulls.get(r) && Boolean.TRUE.equals(vector.getObject(r));
                    }
                    providers[c] = new BoolColumnProvider(name, type, size, nulls, values, batchNumber);
                    break;
                }
                case "date": {
                    long[] values = new long[size];
                    for (int r = 0; r < size; r++) {
                        // Dates become the epoch milliseconds of the day's start, through
                        // epochMillis.
                        values[r] = nulls.get(r) ? 0 : epochMillis(vector, r);
                    }
                    providers[c] = new DateColumnProvider(name, size, nulls, values, batchNumber);
                    break;
                }
                case "datetime": {
                    long[] values = new long[size];
                    for (int r = 0; r < size; r++) {
                        // Date-times use the same conversion as dates; only the provider type
                        // differs.
                        values[r] = nulls.get(r) ? 0 : epochMillis(vector, r);
                    }
                    providers[c] = new DateTimeColumnProvider(name, size, nulls, values, batchNumber);
                    break;
                }
                default: {
                    String[] values = new String[size];
                    for (int r = 0; r < size; r++) {
                        // Any other type name is kept as text from the value's String.valueOf;
                        // null rows stay null.
                        values[r] = nulls.get(r) ? null : String.valueOf(vector.getObject(r));
                    }
                    providers[c] = new StringColumnProvider(name, type, size, nulls, values, batchNumber);
                }
            }
        }
        return providers;
    }

    /**
     * Reads the typed vectors directly first and only falls back to getObject when none of them
     * matches.
     */
    private static long epochMillis(FieldVector vector, int row) {
        if (vector instanceof DateDayVector days) {
            // Day count times milliseconds per day; for example, day 1 gives 86,400,000.
            return days.get(row) * 86_400_000L;
        }
        if (vector instanceof TimeStampMicroVector micros) {
            // Microseconds become milliseconds by integer division; for example, 1,500,000 gives
            // 1,500.
            return micros.get(row) / 1000;
        }
        if (vector instanceof TimeStampMilliVector millis) {
            return millis.get(row);
        }
        Object value = vector.getObject(row);
        if (value instanceof LocalDateTime dateTime) {
            // A LocalDateTime with no zone is read as UTC.
            return dateTime.toInstant(ZoneOffset.UTC).toEpochMilli();
        }
        if (value instanceof LocalDate date) {
            return date.toEpochDay() * 86_400_000L;
        }
        // Anything else must be a Number; any other value type throws ClassCastException.
        return ((Number) value).longValue();
    }
}
