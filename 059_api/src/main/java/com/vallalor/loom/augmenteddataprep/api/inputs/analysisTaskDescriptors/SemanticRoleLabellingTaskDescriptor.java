/*
 * Describes a task that labels data against one semantic role. It carries that role, and its flag
 * set is empty because the parent's no-argument constructor is used.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors;

import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;

public class SemanticRoleLabellingTaskDescriptor extends AnalysisTaskDescriptor {
    private final SemanticRole semanticRole;

    public SemanticRoleLabellingTaskDescriptor(SemanticRole semanticRole) {
        this.semanticRole = semanticRole;
    }

    public SemanticRole getSemanticRole() {
        return semanticRole;
    }
}
