/*
 * Serializable analyzer output holding a version and the collected rows. Jackson builds it through
 * the annotated constructor and writes the rows under the "rows" key.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

public class FixedLODCalcAnalyzerResult extends AnalysisResult {
    @JsonProperty("rows")
    List<FixedLODCalcAnalyzerRow> rows;

    @JsonCreator
    public FixedLODCalcAnalyzerResult(
            @JsonProperty("version") long version,
            @JsonProperty("rows") List<FixedLODCalcAnalyzerRow> rows) {
        super(version);
        // Keeps the caller's list reference as given.
        this.rows = rows;
    }
}
