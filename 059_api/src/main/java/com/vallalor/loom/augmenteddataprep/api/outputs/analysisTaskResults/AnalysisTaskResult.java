/*
 * Empty base type shared by the result of each kind of analysis task.
 */
package com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults;

public class AnalysisTaskResult {
}
