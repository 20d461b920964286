/*
 * Closes the generic type of LoadStatInputUnion over itself and marks the result as an
 * InputAnalysisNode. It adds no fields, so its JSON and equality are exactly those of the
 * superclass.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;

/**
 * A filtered statistical-file input union described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadStatInputUnionAnalysis extends LoadStatInputUnion<LoadStatInputUnionAnalysis> implements InputAnalysisNode {

    public LoadStatInputUnionAnalysis() {
    }

}
