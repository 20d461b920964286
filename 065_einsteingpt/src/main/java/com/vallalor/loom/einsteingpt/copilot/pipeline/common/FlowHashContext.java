/*
 * Context a data-fetching pipeline step works on: it reads the flow hash, document and selected
 * node paths, and writes back the row flag, data string and intermediate fields.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.common;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;

public interface FlowHashContext {
    String getFlowHash();

    LoomDoc getLoomDoc();

    List<String> getSelectedNodePaths();

    void setContainsRows(boolean containsRows);

    void setDataString(String dataString);

    void setIntermediateFields(List<IntermediateField> intermediateFields);
}
