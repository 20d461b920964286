/*
 * A table-level suggestion task whose flag set is always empty.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors;

public class TableSuggestionAnalysisTaskDescriptor extends AnalysisTaskDescriptor {
}
