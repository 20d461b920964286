/*
 * Fixes the CSV input union's type argument to LoadCsv and marks it as an InputAnalysisNode. It
 * adds no fields, so it reads and writes the same JSON properties as its parent.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;

/**
 * A filtered CSV input union described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadCsvInputUnionAnalysis extends LoadCsvInputUnion<LoadCsv> implements InputAnalysisNode {

    public LoadCsvInputUnionAnalysis() {
    }

}
