/*
 * Declares the operations that record copilot and calculation-assistant activity as telemetry
 * rows: user feedback, generated plans, single plan steps, calculations and conversation turns. A
 * generation id passed to each method lets rows from one generation be joined, and most methods
 * also take the edit session and an error message for failed attempts.
 */
package com.vallalor.loom.einsteingpt.copilot.telemetry;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Plan;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Step;

import java.util.List;

public interface ITelemetryService {
    /**
     * The FeedbackRequest here is the one from the einsteingpt client model package.
     */
    void sendCopilotFeedbackTelemetry(EinsteinFeatureId einsteinFeatureId, FeedbackRequest feedbackRequest);

    void sendCopilotPlanTelemetry(String generationId, FlowEditSession flowEditSession, Plan plan, String errorMessage);

    void sendCopilotPlanStepTelemetry(String generationId, String stepId, Step step);

    void sendCopilotCalculationTelemetry(String generationId, FlowEditSession flowEditSession, String explanation, Calculation calculation, String errorMessage);

    void sendCopilotConversationsTelemetry(String requestId, String generationId, String intent, FlowEditSession flowEditSession, List<String> selectedNodePaths, String userMessage, String flowHash, String dataString, String errorMessage);

    void sendCalcAssistantConversationsTelemetry(String requestId, String generationId, FlowEditSession flowEditSession, String userMessage, String response, String errorMessage);
}
