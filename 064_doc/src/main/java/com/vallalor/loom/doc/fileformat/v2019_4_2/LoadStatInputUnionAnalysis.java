/*
 * Marks a statistical-file input union as an InputAnalysisNode and adds no fields; because the
 * inherited equals compares classes, it never equals a plain LoadStatInputUnion with the same
 * values.
 */
package com.vallalor.loom.doc.fileformat.v2019_4_2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;

/**
 * A statistical-file input union described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadStatInputUnionAnalysis extends LoadStatInputUnion implements InputAnalysisNode {

    public LoadStatInputUnionAnalysis() {
    }

}
