/*
 * Holds the three column names JoinSummaryAnalyzer reads: the left and right pre-join row count
 * columns and the join type column. Jackson builds it through the annotated constructor, and
 * JoinSummaryAnalyzerRegister copies the getters' values into a new analyzer.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Input to {@link JoinSummaryAnalyzer}
 */
public class JoinSummaryAnalyzerContext {
    @JsonProperty("leftPreJoinRowCountFieldName")
    private final String leftPreJoinRowCountFieldName;
    @JsonProperty("rightPreJoinRowCountFieldName")
    private final String rightPreJoinRowCountFieldName;
    @JsonProperty("joinTypeFieldName")
    private final String joinTypeFieldName;

    /**
     * Each parameter's JSON name matches the name on its field, so serializing and deserializing
     * use the same property names.
     */
    @JsonCreator
    public JoinSummaryAnalyzerContext(
        @JsonProperty("leftPreJoinRowCountFieldName") String leftPreJoinRowCountFieldName,
        @JsonProperty("rightPreJoinRowCountFieldName") String rightPreJoinRowCountFieldName,
        @JsonProperty("joinTypeFieldName") String joinTypeFieldName)
    {
        this.leftPreJoinRowCountFieldName = leftPreJoinRowCountFieldName;
        this.rightPreJoinRowCountFieldName = rightPreJoinRowCountFieldName;
        this.joinTypeFieldName = joinTypeFieldName;
    }

    public String getLeftPreJoinRowCountFieldName() {
        return leftPreJoinRowCountFieldName;
    }

    public String getRightPreJoinRowCountFieldName() {
        return rightPreJoinRowCountFieldName;
    }

    public String getJoinTypeFieldName() {
        return joinTypeFieldName;
    }
}
