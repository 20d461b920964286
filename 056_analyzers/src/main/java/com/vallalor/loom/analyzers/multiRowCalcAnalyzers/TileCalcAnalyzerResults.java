/*
 * Holds the serialized result of the tile analysis: a version number and the collected rows, both
 * bound to JSON properties through Jackson.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

public class TileCalcAnalyzerResults extends AnalysisResult {

    @JsonProperty("rows")
    List<TileCalcAnalyzerRow> rows;

    public TileCalcAnalyzerResults(@JsonProperty("version") long version,
                                   @JsonProperty("rows") List<TileCalcAnalyzerRow> rows) {
        super(version);
        this.rows = rows;
    }
}
