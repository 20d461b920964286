/*
 * Wraps a NodeSignature, which holds the per-column samples, cardinalities and null counts of a
 * node, as a versioned AnalysisResult. The version goes to the base class, and the getter returns
 * the signature as given.
 */
package com.vallalor.loom.adp.suggestions;

import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.analyzers.api.AnalysisResult;

/** What a suggestion analyzer learned about the node's columns, for the suggestion engine. */
public class SuggestionAnalyzerResult extends AnalysisResult
{
    private final NodeSignature nodeSignature;

    public SuggestionAnalyzerResult(long version, NodeSignature nodeSignature)
    {
        super(version);
        this.nodeSignature = nodeSignature;
    }

    public NodeSignature getNodeSignature()
    {
        return nodeSignature;
    }
}
