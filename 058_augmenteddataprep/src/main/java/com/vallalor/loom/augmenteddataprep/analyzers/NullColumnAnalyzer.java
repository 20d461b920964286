package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This analyzer infers if a column is invalid by checking the rate of null values in a column.
 * The threshold to deem a column invalid is defined in {@link NullColumnAnalyzerResult}.
 *
 */
public class NullColumnAnalyzer <T extends NullColumnAnalyzerResult> extends SingleFieldAnalyzer {

    public NullColumnAnalyzer(Field analysisData) {
        super(analysisData);
    }

    @Override
    public void analyze() {

        // Maps each distinct value to its row count. The null value is looked up as the key new
        // Value(null).
        Map<Value, Long> valueCounts = ((Field) analysisData).getValueCounts();
        assert (valueCounts != null);

        Value nullValue = new Value(null);
        Long nullValueCount = valueCounts.get(nullValue);

        // No null key means a null rate of 0, so no suggestion follows. Here every distinct value
        // becomes a sample, with no limit of 10.
        if (nullValueCount == null) {
            analyzerResult = new NullColumnAnalyzerResult (
                    ((Field) analysisData).getName(),
                    0,
                    valueCounts.keySet().toArray());
            return;
        }

        // select sample values from column
        List<Object> nonNullValues = new ArrayList<>();
        int nonNullValueDistinctCount = 0;
        // Total rows across all distinct values, null included.
        long totalCount = 0;
        for (Map.Entry<Value, Long> entry : valueCounts.entrySet()) {

            // count number of total values
            totalCount += entry.getValue();

            // pick up the first 10 non null values to use as samples
            if (nonNullValueDistinctCount < 10 && entry.getKey().getValue() != null) {
                // Samples are the first 10 distinct non-null values in the map's iteration order,
                // not the most frequent ones.
                nonNullValues.add(entry.getKey().getValue());
                nonNullValueDistinctCount++;
            }
        }

        // Example: counts {null: 7, "a": 2, "b": 1} give 7 / 10 = 0.7. A null count of 0 with a
        // total of 0 gives NaN, which never passes the threshold.
        double nullValueRate = (double) nullValueCount / (double) totalCount;

        analyzerResult = new NullColumnAnalyzerResult(
                ((Field) analysisData).getName(),
                nullValueRate,
                nonNullValues.toArray());
    }
}
