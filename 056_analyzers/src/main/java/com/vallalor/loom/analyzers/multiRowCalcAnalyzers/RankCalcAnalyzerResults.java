/*
 * Serializable result of a rank calc analysis: a version and the rows gathered under "rows".
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

public class RankCalcAnalyzerResults extends AnalysisResult {
    @JsonProperty("rows")
    List<RankCalcAnalyzerRow> rows;

    /**
     * Jackson builds instances from "version" and "rows" through this constructor.
     */
    public RankCalcAnalyzerResults(@JsonProperty("version") long version,
                                     @JsonProperty("rows") List<RankCalcAnalyzerRow> rows) {
        super(version);
        this.rows = rows;
    }
}
