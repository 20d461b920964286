/*
 * Measures how many of a field's values carry leading or trailing whitespace, and keeps a few
 * examples. analyze reads the field's value-to-count map, tests each distinct value against the
 * trim pattern, and weights matches by their counts. The rate and samples are stored in a
 * TrimSpacesAnalyzerResult, which decides later whether to suggest trimming.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This analyzer calculates the ratio of values that contain more spaces than needed, for example: in "   example    " only "example" is needed.
 *
 * */
public class TrimSpacesAnalyzer<T extends TrimSpacesAnalyzerResult> extends SingleFieldAnalyzer {

    /**
     * Group 1 spans from the first to the last non-whitespace character, so inner runs such as "a
     * b" stay inside it; empty or all-whitespace values do not match at all.
     */
    private static final String pattern = "^\\s*((?:\\s*[^\\s]+)+)\\s*$";

    public TrimSpacesAnalyzer(Field analysisData) {
        super(analysisData);
    }


    @Override
    public void analyze() {
        Map<Value, Long> valueCounts = ((Field) analysisData).getValueCounts();
        // Only checked when assertions are enabled; otherwise a null map fails at the loop with a
        // NullPointerException.
        assert valueCounts != null;

        Pattern valuePattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        List<Object> sampleValues = new ArrayList<>();
        int withSpacesDistinctCount = 0;
        long withSpacesCount = 0;
        long totalCount = 0;
        for (Map.Entry<Value, Long> entry : valueCounts.entrySet()) {
            totalCount += entry.getValue();
            Matcher matcher = valuePattern.matcher(String.valueOf(entry.getKey().getValue()));
            // A value counts only when its trimmed form differs from it, e.g. " a " gives "a".
            if (matcher.find() && !matcher.group(1).equalsIgnoreCase(String.valueOf(entry.getKey().getValue()))) {
                // Keeps at most 10 distinct samples, in map iteration order.
                if(withSpacesDistinctCount < 10) {
                    sampleValues.add(entry.getKey().getValue());
                    withSpacesDistinctCount++;
                }
                withSpacesCount += entry.getValue();
            }
        }
        // Weighted by counts: {" a"=3, "b"=7} gives 3/10 = 0.3; an empty map gives 0/0 = NaN.
        double withSpacesRate = (double) withSpacesCount / totalCount;
        analyzerResult = new TrimSpacesAnalyzerResult(
                ((Field) analysisData).getName(),
                withSpacesRate,
                sampleValues.toArray()
        );
    }

}
