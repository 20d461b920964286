/*
 * Keeps the JSON shape of LoadSqlWithVariables and adds only the InputAnalysisNode marker. Because
 * equals there compares exact classes, an instance never equals a plain LoadSqlWithVariables.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;

/**
 * A relation with variables described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlWithVariablesAnalysis extends LoadSqlWithVariables implements InputAnalysisNode {

    public LoadSqlWithVariablesAnalysis() {
    }

}
