/*
 * Serializable result of a lookup calc analysis: a version and the collected rows under "rows".
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

public class LookupCalcAnalyzerResults extends AnalysisResult {
    @JsonProperty("rows")
    List<LookupCalcAnalyzerRow> rows;

    /**
     * Jackson builds instances from "version" and "rows" through this constructor.
     */
    public LookupCalcAnalyzerResults(@JsonProperty("version") long version,
                                     @JsonProperty("rows") List<LookupCalcAnalyzerRow> rows) {
        super(version);
        this.rows = rows;
    }
}
