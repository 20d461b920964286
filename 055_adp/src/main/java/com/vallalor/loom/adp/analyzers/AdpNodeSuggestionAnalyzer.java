/*
 * Node-level variant of AdpSuggestionAnalyzer.
 */
package com.vallalor.loom.adp.analyzers;

import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.utils.MaestroAdpHelpers;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.TableSuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;

/** The suggestion engine's suggestions about the node as a whole (pivots of its columns). */
public class AdpNodeSuggestionAnalyzer extends AdpSuggestionAnalyzer
{
    public AdpNodeSuggestionAnalyzer(NodeSignature nodeSignature, AsyncRunner asyncRunner)
    {
        // Uses the same node-signature table as the field analyzer, but a
        // TableSuggestionAnalysisTaskDescriptor takes the place of the field-suggestion
        // descriptor.
        super(MaestroAdpHelpers.createAdpTableFromNodeSignature(nodeSignature),
            new TableSuggestionAnalysisTaskDescriptor(), asyncRunner);
    }
}
