package com.vallalor.loom.einsteingpt.copilot.pipeline;

import com.vallalor.loom.einsteingpt.copilot.exception.PreconditionsNotMet;

/**
 * Steps share data only through the context. A step whose preconditions return false is skipped,
 * and the pipeline continues.
 */
public interface IPipelineStep {

    /**
     * Execute this step and update the BasePipelineContext instance it uses
     * with any new information it gains.
     *
     * @param context the BasePipelineContext to be used.
     */
    void executeStep(BasePipelineContext context);

    /**
     * Check if the preconditions needed to execute the given step are met by the given context.
     *
     * @param context the BasePipelineContext to be checked.
     * @return True if preconditions are met and false otherwise.
     */
    boolean preconditionsMet(BasePipelineContext context) throws PreconditionsNotMet;
}
