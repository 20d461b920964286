/*
 * Immutable result of JoinSummaryAnalyzer holding five join row counts, created through the
 * Jackson constructor or directly by the analyzer. The version goes to AnalysisResult, while
 * equals and hashCode use only the five counts.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.vallalor.loom.analyzers.api.AnalysisResult;

/**
 * Result class for {@link JoinSummaryAnalyzer}
 */
public class JoinSummaryAnalyzerResult extends AnalysisResult {
    /**
     * JoinSummaryAnalyzer sets this to the smaller of left pre-join rows minus left unmatched and
     * the matched count; for 9 left rows, 4 unmatched and 5 matched that is min(5, 5) = 5.
     */
    @JsonProperty("leftMatched")
    private final long leftMatched;
    @JsonProperty("rightMatched")
    private final long rightMatched;
    @JsonProperty("leftUnmatched")
    private final long leftUnmatched;
    @JsonProperty("rightUnmatched")
    private final long rightUnmatched;
    /**
     * Count of rows in the matched category, returned by getTotalMatched rather than a getter of
     * its own name.
     */
    @JsonProperty("innerMatched")
    private final long innerMatched;

    @JsonCreator
    public JoinSummaryAnalyzerResult(@JsonProperty("version")long version, @JsonProperty("leftMatched")long leftMatched,
                                     @JsonProperty("rightMatched")long rightMatched,
                                     @JsonProperty("leftUnmatched")long leftUnmatched,
                                     @JsonProperty("rightUnmatched")long rightUnmatched,
                                     @JsonProperty("innerMatched")long innerMatched)
    {
        super(version);
        this.leftMatched = leftMatched;
        this.rightMatched = rightMatched;
        this.leftUnmatched = leftUnmatched;
        this.rightUnmatched = rightUnmatched;
        this.innerMatched = innerMatched;
    }

    public long getLeftMatched() { return leftMatched; }

    public long getRightMatched() { return rightMatched; }

    public long getLeftUnmatched() { return leftUnmatched; }

    public long getRightUnmatched() { return rightUnmatched; }

    public long getTotalMatched() { return innerMatched; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final JoinSummaryAnalyzerResult that = (JoinSummaryAnalyzerResult) obj;
        // Version is not compared, so two results with equal counts but different versions are
        // equal.
        return this.leftMatched == that.leftMatched && this.rightMatched == that.rightMatched &&
            this.leftUnmatched == that.leftUnmatched && this.rightUnmatched == that.rightUnmatched &&
            this.innerMatched == that.innerMatched;
    }

    @Override
    public int hashCode(){
        // Hashes the same five fields that equals compares, so equal results share a hash code.
        return Objects.hashCode(leftMatched, rightMatched, leftUnmatched, rightUnmatched, innerMatched);
    }
}
