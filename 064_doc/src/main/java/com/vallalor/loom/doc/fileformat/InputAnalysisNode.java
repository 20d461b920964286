package com.vallalor.loom.doc.fileformat;

/**
 * Marks the input nodes that describe a source for analysis only (the "Analysis" variants of the
 * input unions): such a node can be run to like an output.
 */
public interface InputAnalysisNode {
}
