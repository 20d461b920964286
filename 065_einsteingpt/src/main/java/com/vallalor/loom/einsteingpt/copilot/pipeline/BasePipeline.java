/*
 * Runs a pipeline's steps one after another over a single shared context. A step is executed only
 * when its preconditionsMet check returns true. The time taken by each step, and the total for the
 * pipeline labelled by its registered intent, are logged at info level. Subclasses supply the
 * intent and the request/response adapters declared by IPipeline.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePipeline implements IPipeline {
    private final static Logger LOGGER = LoggerFactory.getLogger(BasePipeline.class);
    /**
     * List order is execution order, so a step that reads context written by another step must
     * come after it.
     */
    private List<IPipelineStep> pipelineSteps;

    public BasePipeline(List<IPipelineStep> pipelineSteps) {
        this.pipelineSteps = pipelineSteps;
    }

    /**
     * Execute all of the steps in this pipeline.
     * @param context the BasePipelineContext that holds all the necessary data
     * for this pipeline to run its steps.
     */
    @Override
    public void execute(BasePipelineContext context) {
        ZonedDateTime startTime = null;
        ZonedDateTime initialStartTime = ZonedDateTime.now(ZoneId.of("UTC"));

        try {
            // If a step throws, the loop stops, later steps do not run and that step's time is not
            // logged. The finally block still logs the total.
            for (IPipelineStep step : this.getSteps()) {
                startTime = ZonedDateTime.now(ZoneId.of("UTC"));
                if (step.preconditionsMet(context)) {
                    step.executeStep(context);
                }
                ZonedDateTime endTime = ZonedDateTime.now(ZoneId.of("UTC"));
                Duration duration = Duration.between(startTime, endTime);
                LOGGER.info(String.format("%s step took %s ms", step.getClass().getSimpleName(), duration.toMillis()));
            }
        } finally {
            ZonedDateTime endTime = ZonedDateTime.now(ZoneId.of("UTC"));
            Duration duration = Duration.between(initialStartTime, endTime);
            LOGGER.info(String.format("%s pipeline took %s ms total", this.getRegisteredIntent().toString(), duration.toMillis()));
        }
    }

    @Override
    public List<IPipelineStep> getSteps() {
        return this.pipelineSteps;
    }
}
