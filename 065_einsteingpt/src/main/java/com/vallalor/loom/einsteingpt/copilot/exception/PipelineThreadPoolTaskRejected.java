/*
 * Reports that the pipeline's executor refused a task, mapping to HTTP 503 Service Unavailable
 * with a dedicated error id.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

/**
 * Wrapper for RejectedExecution exception thrown by a ThreadPoolExecutor
 */
public class PipelineThreadPoolTaskRejected extends CopilotException {

    /**
     * Takes only a message, so no cause is attached to this error.
     */
    public PipelineThreadPoolTaskRejected(String errorDetails) {
        super(errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.PipelineThreadPoolTaskRejected;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_SERVICE_UNAVAILABLE;
    }
}
