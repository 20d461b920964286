/*
 * Holder with final fields that analyzers return and MaestroAdpAnalysisTaskBase.mergeResults
 * combines.
 */
package com.vallalor.loom.adp;

import java.util.List;

/**
 * What a suggestion analysis gave so far: whether every analyzer finished, the errors they met and
 * the merged result (null when none gave one).
 */
public class MaestroAdpResult
{
    public final boolean analysisComplete;
    /**
     * May be null; mergeResults skips a null list.
     */
    public final List<Exception> errors;
    public final Object analysisResult;

    public MaestroAdpResult(boolean analysisComplete, List<Exception> errors, Object analysisResult)
    {
        this.analysisComplete = analysisComplete;
        this.errors = errors;
        this.analysisResult = analysisResult;
    }
}
