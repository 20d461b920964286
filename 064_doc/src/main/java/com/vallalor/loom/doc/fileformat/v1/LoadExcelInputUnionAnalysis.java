/*
 * Marks an Excel input union as an InputAnalysisNode without adding any state. It inherits equals
 * and hashCode, and their class check keeps it from ever equalling a plain LoadExcelInputUnion.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;

/**
 * An Excel input union described for analysis only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadExcelInputUnionAnalysis extends LoadExcelInputUnion implements InputAnalysisNode {

    public LoadExcelInputUnionAnalysis() {
    }

}
