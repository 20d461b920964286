/*
 * Declares the engine-facing calls for flow runs. startFlow returns the RunningFlowState of a new
 * run, cancelFlow and checkStatus address a run by its UUID, and compileFlow compiles without
 * running. All but cancelFlow take the caller's FlowEditSession.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.FlowQueryContext;
import com.vallalor.loom.execution.engine.LoomCompileResults;
import com.vallalor.loom.execution.engine.RunningFlowState;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Starts, cancels and compiles flow runs on the engine and reads their status. */
public interface FlowExecutorService {
    /**
     * analysisContext, assignedUuid and flowEditSession may be null. Failures come back as
     * LoomException.
     */
    RunningFlowState startFlow(@Nonnull FlowQueryContext flowQueryContext,
                               @Nullable AnalysisContext analysisContext,
                               @Nullable UUID assignedUuid,
                               @Nonnull Locale locale,
                               @Nullable FlowEditSession flowEditSession,
                               FlowRequestSource flowRequestSource) throws LoomException;

    void cancelFlow(@Nonnull UUID uuid);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    FlowState checkStatus(@Nonnull UUID uuid,
                          long version,
                          boolean excludeStats,
                          boolean excludeSchema,
                          Locale locale,
                          FlowEditSession flowEditSession);

    /**
     * Returns LoomCompileResults and starts no run. Failures come back as LoomException.
     */
    LoomCompileResults compileFlow(FlowQueryContext flowQueryContext,
                                   AnalysisContext analysisContext,
                                   FlowEditSession flowEditSession) throws LoomException;
}
