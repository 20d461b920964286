/*
 * Keeps the JSON shape of LoadSqlInputUnion and adds only the InputAnalysisNode marker, so code
 * can tell it apart by type. It has no copy constructor of its own.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;

/**
 * A database input union described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlInputUnionAnalysis extends LoadSqlInputUnion implements InputAnalysisNode {

    public LoadSqlInputUnionAnalysis() {
    }

}
