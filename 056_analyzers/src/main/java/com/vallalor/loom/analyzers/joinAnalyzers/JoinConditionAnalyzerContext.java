package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.format.BinStrategy;

/**
 * Jackson-mapped input for a join-condition analysis: the bin strategy, condition field, domain
 * counts, analyzer name, chunk index and size, a top-level flag and the input namespace.
 */
public class JoinConditionAnalyzerContext
{
    /**
     * createJoinConditionBinner casts this to JoinConditionBinStrategy, so any other subclass
     * fails there with ClassCastException.
     */
    @JsonProperty("binStrategy")
    public BinStrategy binStrategy;

    @JsonProperty("conditionField")
    public String conditionField;

    @JsonProperty("joinConditionAnalyzerDomain")
    JoinConditionAnalyzerDomain joinConditionAnalyzerDomain;

    @JsonProperty("analyzerName")
    String analyzerName;

    @JsonProperty("chunkIndex")
    int chunkIndex;

    @JsonProperty("chunkSize")
    int chunkSize;

    @JsonProperty("isTopLevelRun")
    boolean isTopLevelRun;

    /**
     * The JSON name is "namespace", but the Java field is inputNamespace.
     */
    @JsonProperty("namespace")
    public String inputNamespace;
}
