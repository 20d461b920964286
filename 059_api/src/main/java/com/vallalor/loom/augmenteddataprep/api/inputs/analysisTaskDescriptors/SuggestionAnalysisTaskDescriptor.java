/*
 * Describes a suggestion analysis task, with either no flags or flags parsed from their names by
 * the parent.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors;

import java.util.Set;

public class SuggestionAnalysisTaskDescriptor extends AnalysisTaskDescriptor {
    public SuggestionAnalysisTaskDescriptor() {
    }

    public SuggestionAnalysisTaskDescriptor(Set<String> flagNames) {
        super(flagNames);
    }
}
