package com.vallalor.loom.augmenteddataprep.analyzers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This analyzer looks at string values to see if there is a consistent splitting point within strings.
 *
 * This looks for whitespace "rivers", vertical separators where every string has a whitespace character
 * in the same position.
 */
public class WhitespaceRiverAnalyzer<T extends WhitespaceRiverAnalyzerResult> extends SingleFieldAnalyzer {
    /**
     * Values whose first whitespace lies before this index are shifted so it lands here. The same
     * value also offsets the end marker that countsToSplits appends.
     */
    private static final int PADDING_SHIFT = 32;

    private static final double RIVER_THRESHOLD = 0.99;
    /**
     * Compared with the number of distinct entries in the value map, not with rows.
     */
    private static final int MIN_VALUES = 4;
    /**
     * Below this many rows every row must share the whitespace. From here on 99% suffice, so 8
     * rows already allow one miss (8 * 0.99 truncates to 7).
     */
    private static final int MIN_VALUES_FOR_RIVER_THRESHOLD = 8;
    /**
     * Bounds the count arrays, whose length is the longest value plus up to PADDING_SHIFT.
     */
    private static final int MAX_VALUE_LENGTH = 3000;

    public WhitespaceRiverAnalyzer(Field analysisData) {
        super(analysisData);
    }

    @Override
    public void analyze() {
        Field field = (Field) this.analysisData;
        // Non-string columns and columns with too few distinct values get a zero rate, which never
        // yields a suggestion.
        if (field.getDatatype() != ADPDataType.STRING || field.getValueCounts().size() < MIN_VALUES) {
            setEmptyResult();
            return;
        }

        Map<Value<String>, Long> valueCounts = field.getValueCounts();
        // Null values are skipped here and below, so sampleSize counts only non-null rows,
        // weighted by count.
        SampleProperties sampleProperties = getSampleProperties(valueCounts);

        // Do not check columns that have very long values
        if (sampleProperties.maxLineLength > MAX_VALUE_LENGTH) {
            setEmptyResult();
            return;
        }

        // Find the whitespace indices for each value to check
        List<WhitespaceCounts> whitespaceIndexes = valueCounts.entrySet().stream()
                .filter(e -> e.getKey().getValue() != null)
                .map(e -> whitespaceIndexes(e.getKey().getValue(), e.getValue()))
                .collect(Collectors.toList());

        // Find any rivers that are present with no padding
        long[] countsNoPadding = sumWhitespaceIndexes(whitespaceIndexes, sampleProperties.maxLineLength, null);
        List<Integer> splits = countsToSplits(countsNoPadding, getRiverThreshold(sampleProperties.sampleSize));

        // Check if padding is possible
        Integer padFirstSpaceTo = null;
        // Padding is only tried when some value has its first whitespace before PADDING_SHIFT;
        // otherwise shifting would change nothing.
        if (canPadWhitespace(whitespaceIndexes)) {
            // Find rivers with padding
            long[] countsPadded = sumWhitespaceIndexes(whitespaceIndexes, sampleProperties.maxLineLength, PADDING_SHIFT);
            List<Integer> splitsPadded = countsToSplits(countsPadded, getRiverThreshold(sampleProperties.sampleSize));
            // padFirstSpaceTo stays null unless the padded splits are taken, so splitSamples then
            // matches without shifting.
            if (usePaddedSplits(splits, splitsPadded)) {
                splits = splitsPadded;
                padFirstSpaceTo = PADDING_SHIFT;
            }
        }

        // Also reached when every value is null: the arrays are empty and no split is found, so
        // the division below never sees a zero sampleSize.
        if (splits.isEmpty()) {
            // No rivers found in the data
            setEmptyResult();
            return;
        }

        // Map values which line up perfectly vs those that don't line up
        Map<Boolean, List<WhitespaceCounts>> splitSamples = splitSamples(whitespaceIndexes, splits, padFirstSpaceTo);

        // Set the result
        analyzerResult = new WhitespaceRiverAnalyzerResult(
                ((Field) analysisData).getName(),
                (double) splitSamples.get(true).stream().mapToLong(wc -> wc.count).sum() / sampleProperties.sampleSize,
                splits,
                toSampleArray(splitSamples.get(false)),
                toSampleArray(splitSamples.get(true)),
                padFirstSpaceTo
        );
    }

    /**
     * A zero rate with no splits or samples, which never passes the suggestion threshold.
     */
    private void setEmptyResult() {
        analyzerResult = new WhitespaceRiverAnalyzerResult(
                ((Field) analysisData).getName(),
                0.0,
                ImmutableList.of(),
                new Object[0],
                new Object[0],
                null
        );
    }

    /**
     * Find the indices that are whitespace for a single value
     */
    static WhitespaceCounts whitespaceIndexes(String s, long count) {
        // Indexes are ascending, so get(0) is the first whitespace, which the padding logic relies
        // on. Character.isWhitespace excludes the no-break space.
        List<Integer> whitespace = IntStream.range(0, s.length())
                .filter(i -> Character.isWhitespace(s.charAt(i)))
                .boxed()
                .collect(Collectors.toList());

        return new WhitespaceCounts(whitespace, count, s);
    }

    /**
     * Aggregate whitespace indexes by character position.
     *
     * If padFirstSpaceToHere is set, values whose first whitespace lies before this index have all their
     * whitespace shifted such that the first whitespace lands at this index.
     */
    static long[] sumWhitespaceIndexes(
            List<WhitespaceCounts> whitespaceCounts,
            int maxLength,
            Integer padFirstSpaceToHere
    ) {
        // Zero is accepted and behaves like no padding.
        Preconditions.checkArgument(
                padFirstSpaceToHere == null || padFirstSpaceToHere >= 0,
                "River alignment shift must be positive"
        );
        int paddedLength = padFirstSpaceToHere == null ? maxLength : maxLength + padFirstSpaceToHere;
        long[] result = new long[paddedLength];
        for (WhitespaceCounts wc : whitespaceCounts) {
            // Values without whitespace add nothing to any position.
            if (wc.whitespaceIndexes.isEmpty()) {
                continue;
            }
            // Shifting only moves values forward. For example, with 32, whitespace at {5, 12}
            // lands at {32, 39}, while a first whitespace at 40 stays put. Every index stays below
            // maxLength plus the shift.
            final int shiftBy = padFirstSpaceToHere != null && padFirstSpaceToHere > wc.whitespaceIndexes.get(0) ?
                    padFirstSpaceToHere - wc.whitespaceIndexes.get(0) :
                    0;
            // Weighted by row count so positions compare directly with a row-based threshold.
            wc.whitespaceIndexes.forEach(wsi -> result[wsi + shiftBy] += wc.count);
        }

        return result;
    }

    /**
     * Determine if any data has whitespace before index PADDING_SHIFT
     */
    static boolean canPadWhitespace(List<WhitespaceCounts> whitespaceCounts) {
        return whitespaceCounts.stream()
                .anyMatch(wc -> wc.whitespaceIndexes.size() > 0 && wc.whitespaceIndexes.get(0) < PADDING_SHIFT);
    }

    /**
     * Compute the sample size, mean line length, and max line length of a dataset.
     */
    static SampleProperties getSampleProperties(Map<Value<String>, Long> valueCounts) {
        // The identity starts at zero rows; mergeOther only combines partial results of a parallel
        // stream.
        return valueCounts.entrySet().stream()
                .filter(e -> e.getKey().getValue() != null)
                .reduce(
                        new SampleProperties(0, 0.0, 0),
                        SampleProperties::mergeValueCount,
                        SampleProperties::mergeOther
                );
    }

    /**
     * Convert per-column sums of whitespace indexes to split indexes.
     *
     * A position is part of a river when its count reaches the threshold. A split is recorded at the last
     * river position before an island, provided an island has been seen before.
     */
    static List<Integer> countsToSplits(long[] counts, int threshold) {
        List<Integer> splits = new ArrayList<>();
        Integer lastIsland = null;
        Integer lastRiver = null;

        // Example with threshold 3: counts [0,0,3,3,0,0,3,0] give splits 3 and 6, then the end
        // marker 8 + 32 = 40. A river starting at index 0 or running to the end gives no split.
        for (int i = 0; i < counts.length; i++) {
            final boolean isRiver = counts[i] >= threshold;
            if (isRiver) {
                lastRiver = i;
            } else if (lastRiver != null && lastIsland != null && lastRiver == i - 1) {
                splits.add(lastRiver);
            }
            // This is updated after the split check, so during that check lastIsland refers to an
            // island before the current river.
            if (!isRiver) {
                lastIsland = i;
            }
        }

        // The marker lies beyond every real position and splitSamples drops it. A non-empty list
        // therefore always has at least two entries.
        if (!splits.isEmpty()) {
            // Finalize the last split
            splits.add(counts.length + PADDING_SHIFT);
        }

        return splits;
    }

    /**
     * If the dataset is small, the river must be seen in all samples. Otherwise, it must be seen in
     * 99% of samples.
     */
    static int getRiverThreshold(long totalValues) {
        // For example, 7 rows need 7, 8 rows need 7, and 100 rows need 99.
        return totalValues < MIN_VALUES_FOR_RIVER_THRESHOLD ? (int) totalValues : (int) (totalValues * RIVER_THRESHOLD);
    }

    /**
     * Use padded splits only if they yield at least two more splits than the non-padded ones
     */
    static boolean usePaddedSplits(List<Integer> unpaddedSplits, List<Integer> paddedSplits) {
        // A padded list needs at least two real splits plus the end marker. No unpadded splits and
        // three padded entries switch to padding; two unpadded entries need four padded ones.
        return paddedSplits.size() > 2 && paddedSplits.size() >= unpaddedSplits.size() + 2;
    }

    /**
     * Split the samples into valid and invalid based on whether the value has whitespace at every recommended split
     *
     * Optionally pad the first space to be at a set index.
     */
    static Map<Boolean, List<WhitespaceCounts>> splitSamples(
            List<WhitespaceCounts> whitespaceCounts,
            List<Integer> recommendedSplits,
            Integer padFirstSpaceTo
    ) {
        // Drops the end marker. The list must be non-empty, since subList would throw on size 0.
        List<Integer> splitsWithoutEnd = recommendedSplits.subList(0, recommendedSplits.size() - 1);
        return whitespaceCounts.stream()
                .collect(Collectors.partitioningBy(wc -> {
                    // Uses the same shift as sumWhitespaceIndexes: a first whitespace at or after
                    // padFirstSpaceTo is not moved.
                    int shiftBy = padFirstSpaceTo == null || wc.whitespaceIndexes.isEmpty() ||
                            wc.whitespaceIndexes.get(0) > padFirstSpaceTo ?
                            0 :
                            padFirstSpaceTo - wc.whitespaceIndexes.get(0);
                    boolean isValid = true;
                    for (Integer i : splitsWithoutEnd) {
                        // Checking i - shiftBy in the original indexes equals checking i in the
                        // shifted ones. Values without whitespace always fail here.
                        if (!wc.whitespaceIndexes.contains(i - shiftBy)) {
                            isValid = false;
                            break;
                        }
                    }
                    return isValid;
                }));
    }

    /**
     * Aggregates value counts into 3 values:
     *   - the total number of values
     *   - the mean value length
     *   - the longest value's length in characters
     */
    static class SampleProperties {
        final long sampleSize;
        final double meanLineLength;
        final int maxLineLength;

        public SampleProperties(long sampleSize, double meanLineLength, int maxLineLength) {
            this.sampleSize = sampleSize;
            this.meanLineLength = meanLineLength;
            this.maxLineLength = maxLineLength;
        }

        SampleProperties mergeOther(SampleProperties other) {
            return new SampleProperties(
                    this.sampleSize + other.sampleSize,
                    (this.meanLineLength * this.sampleSize + other.meanLineLength * other.sampleSize) /
                            (this.sampleSize + other.sampleSize),
                    Math.max(this.maxLineLength, other.maxLineLength)
            );
        }

        /**
         * Running mean weighted by count. For example, (2 rows, mean 3.0, max 3) plus "abcde"
         * twice gives (4, 4.0, 5).
         */
        SampleProperties mergeValueCount(Map.Entry<Value<String>, Long> valueCount) {
            int thisLength = valueCount.getKey().getValue().length();
            return new SampleProperties(
                    this.sampleSize + valueCount.getValue(),
                    (this.meanLineLength * this.sampleSize + thisLength * valueCount.getValue()) /
                            (this.sampleSize + valueCount.getValue()),
                    Math.max(thisLength, this.maxLineLength)
            );
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SampleProperties that = (SampleProperties) o;
            return sampleSize == that.sampleSize &&
                    meanLineLength == that.meanLineLength &&
                    maxLineLength == that.maxLineLength;
        }

        @Override
        public int hashCode() {
            return Objects.hash(sampleSize, meanLineLength, maxLineLength);
        }

        @Override
        public String toString() {
            return "SampleProperties{" +
                    "sampleSize=" +
                    sampleSize +
                    ", meanLineLength=" +
                    meanLineLength +
                    ", maxLineLength=" +
                    maxLineLength +
                    '}';
        }
    }

    /**
     * Class used to wrap information about which whitespace indexes exist in a value
     */
    static class WhitespaceCounts {
        /**
         * Ascending positions of whitespace characters in value.
         */
        final List<Integer> whitespaceIndexes;
        final long count;
        /**
         * Kept so samples can be reported as the original strings.
         */
        final String value;

        WhitespaceCounts(List<Integer> whitespaceIndexes, long count, String value) {
            this.whitespaceIndexes = whitespaceIndexes;
            this.count = count;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            WhitespaceCounts that = (WhitespaceCounts) o;
            return count == that.count &&
                    Objects.equals(whitespaceIndexes, that.whitespaceIndexes) &&
                    Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(whitespaceIndexes, count, value);
        }

        @Override
        public String toString() {
            return "WhitespaceCounts{" +
                    "whitespaceIndexes=" +
                    whitespaceIndexes +
                    ", count=" +
                    count +
                    ", value='" +
                    value +
                    '\'' +
                    '}';
        }
    }

    /**
     * Convert whitespace samples to an "Object" array of Values.
     */
    static Object[] toSampleArray(List<WhitespaceCounts> samples) {
        // Every value in the list is returned; the number of samples has no cap.
        return samples.stream().map(wc -> new Value<>(wc.value)).toArray();
    }
}
