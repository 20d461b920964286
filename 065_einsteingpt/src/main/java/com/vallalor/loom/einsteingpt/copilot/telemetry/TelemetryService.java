/*
 * Builds telemetry rows as lists of string-typed columns and hands each list to the shared
 * LoomEmitter instance, one table per kind of event. Plan, calculation and copilot-conversation
 * rows go through emitTelemetryWithSessionAttributes, which first stamps the session identity onto
 * the current tracing span. Feedback, plan-step and calc-assistant rows are emitted directly and
 * leave the span alone. A null plan, step or calculation produces empty-string columns, and a JSON
 * serialisation failure is logged and leaves that column empty. No state is shared between calls:
 * each call builds its own payload, and the two methods that serialise JSON create their own
 * ObjectMapper.
 */
package com.vallalor.loom.einsteingpt.copilot.telemetry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.telemetry.ColumnDetail;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.contentservice.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Plan;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Step;
import com.elverel.endeavour.client.Endeavour;
import com.elverel.endeavour.client.StandardStringAttributes;
import com.elverel.endeavour.client.utils.EndeavourUtils;

import io.pelsatro.common.AttributeName;
import io.pelsatro.common.AttributeValue;
import io.pelsatro.trace.Span;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class TelemetryService implements ITelemetryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TelemetryService.class);

    /**
     * Destination table names, package-visible so that same-package code can refer to them; each
     * send method writes to exactly one of these.
     */
    static final String CALC_ASSISTANT_CONVERSATION_TELEMETRY_TABLE_NAME = "maestro_calc_assistant_conversations";
    static final String COPILOT_FEEDBACK_TELEMETRY_TABLE_NAME = "maestro_copilot_feedback";
    static final String COPILOT_PLAN_TELEMETRY_TABLE_NAME = "maestro_copilot_plan";
    static final String COPILOT_PLAN_STEP_TELEMETRY_TABLE_NAME = "maestro_copilot_plan_step";
    static final String COPILOT_CALCULATION_TELEMETRY_TABLE_NAME = "maestro_copilot_calculation";
    static final String COPILOT_CONVERSATION_TELEMETRY_TABLE_NAME = "maestro_copilot_conversation";

    /**
     * Emits session telemetry with the provided table name and payload.
     * Session attributes will be added to the current span.
     * Note: Session attributes must have already been initialized prior to a call to this function
     */
    public void emitTelemetryWithSessionAttributes(final FlowEditSession session,
                                                   final String tableName,
                                                   final List<ColumnDetail> payload) {
        // get a reference to the current span
        final Span span = Endeavour.getTracer().getCurrentSpan();

        // With a null session the span gets no attributes, only a debug log, and the row is still
        // emitted afterwards.
        if (session != null) {
            // Standard attributes
            span.setAttribute(StandardStringAttributes.SITE_LUID, session.getSiteLuid());
            // User id and user name pass through anonymizeString before reaching the span, while
            // the site, domain, session, role and system-user ids are set as they are.
            span.setAttribute(StandardStringAttributes.USER_LUID, EndeavourUtils.anonymizeString(session.getUserLuid()));
            span.setAttribute(AttributeName.Standard.DOMAIN_ID, session.getDomainId());
            span.setAttribute(AttributeName.Standard.USER_NAME, EndeavourUtils.anonymizeString(session.getUserName()));
            span.setAttribute(StandardStringAttributes.SESSION_ID, session.getSessionId());
            span.setAttribute(AttributeName.Standard.SITE_ROLE_ID, session.getSiteRoleId());
            span.setAttribute(AttributeName.Standard.SYSTEM_USER_ID, session.getSystemUserId());
        } else {
            LOGGER.debug("FlowEditSession is null (should only happen prior to session initialization)");
        }

        // Emit the row to the table
        LoomEmitter.getInstance().emit(tableName, payload);
    }

    /**
     * Emit a copilot_feedback telemetry row
     */
    public void sendCopilotFeedbackTelemetry(
        EinsteinFeatureId einsteinFeatureId,
        FeedbackRequest feedbackRequest
    ) {
        // Overload for the content-service FeedbackRequest type; it is not part of the interface
        // but builds the same five columns as the overridden version below.
        List<ColumnDetail> payload = new ArrayList<>();

        payload.add(new ColumnDetail("generation_id", feedbackRequest.getGenerationId(), AttributeValue.Type.STRING));
        // getFeedback() must return non-null, because getValue is called on it directly.
        payload.add(new ColumnDetail("feedback", feedbackRequest.getFeedback().getValue(), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("feedback_text", feedbackRequest.getFeedbackText(), AttributeValue.Type.STRING));
        // einsteinFeatureId must be non-null; its toString text becomes the column value.
        payload.add(new ColumnDetail("einstein_feature_id", einsteinFeatureId.toString(), AttributeValue.Type.STRING));
        // String.valueOf renders the value as text, so if getAppFeedback returns a null reference
        // the column holds the text "null" rather than no value.
        payload.add(new ColumnDetail("app_feedback", String.valueOf(feedbackRequest.getAppFeedback()), AttributeValue.Type.STRING));

        // Emit the row to the table
        LoomEmitter.getInstance().emit(COPILOT_FEEDBACK_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Interface implementation for the einsteingpt client FeedbackRequest. Its columns and table
     * match the overload above, and it is also emitted without session span attributes.
     */
    @Override
    public void sendCopilotFeedbackTelemetry(EinsteinFeatureId einsteinFeatureId, com.vallalor.loom.einsteingpt.client.model.FeedbackRequest feedbackRequest) {
        List<ColumnDetail> payload = new ArrayList<>();

        payload.add(new ColumnDetail("generation_id", feedbackRequest.getGenerationId(), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("feedback", feedbackRequest.getFeedback().getValue(), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("feedback_text", feedbackRequest.getFeedbackText(), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("einstein_feature_id", einsteinFeatureId.toString(), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("app_feedback", String.valueOf(feedbackRequest.getAppFeedback()), AttributeValue.Type.STRING));

        // Emit the row to the table
        LoomEmitter.getInstance().emit(COPILOT_FEEDBACK_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Emit a copilot_plan telemetry row
     */
    @Override
    public void sendCopilotPlanTelemetry(
        String generationId,
        FlowEditSession flowEditSession,
        Plan plan,
        String errorMessage
    ) {
        List<ColumnDetail> payload = new ArrayList<>();
        // The defaults stay empty when plan is null, so a failed generation still yields a row in
        // which mainly generation_id, session_id and error_message carry data.
        String explanation = "";
        String numberOfSteps = "";
        if (plan != null) {
            explanation = plan.getExplanation();
            // The step count is written as decimal text, for example a plan with 3 steps gives
            // "3". plan.getSteps() must be non-null whenever plan is.
            numberOfSteps = String.valueOf(plan.getSteps().size());
        }

        payload.add(new ColumnDetail("generation_id", generationId, AttributeValue.Type.STRING));
        // flowEditSession must be non-null here because getSessionId is called on it while the
        // payload is built; String.valueOf keeps the column textual.
        payload.add(new ColumnDetail("session_id", String.valueOf(flowEditSession.getSessionId()), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("explanation", explanation, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("number_of_steps", numberOfSteps, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("error_message", errorMessage, AttributeValue.Type.STRING));

        // Unlike plan-step rows, plan rows also put the session identity on the current span.
        emitTelemetryWithSessionAttributes(flowEditSession, COPILOT_PLAN_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Emit a copilot_plan_step telemetry row
     */
    @Override
    public void sendCopilotPlanStepTelemetry(
        String generationId,
        String stepId,
        Step step
    ) {
        // A fresh mapper is created on every call and used only for input_arguments.
        ObjectMapper objectMapper = new ObjectMapper();
        List<ColumnDetail> payload = new ArrayList<>();
        String title = "";
        String explanation = "";
        String functionName = "";
        String inputArguments = "";

        // A null step leaves title, explanation, function name and input arguments as empty
        // strings, and the row is still emitted.
        if (step != null) {
            title = step.getTitle();
            explanation = step.getExplanation();
            functionName = step.getFunctionName();
            try {
                // Input arguments are stored as JSON text; for example a map with key a and value
                // 1 becomes {"a":1}.
                inputArguments = objectMapper.writeValueAsString(step.getInputArguments());
            } catch (JsonProcessingException e) {
                // On a serialisation failure inputArguments stays empty and the rest of the row is
                // still sent.
                LOGGER.error("Failed to parse input_arguments to String", e);
            }
        }

        // Step rows carry no session column and are emitted without span attributes, so
        // generation_id together with step_id is what ties them to their plan row.
        payload.add(new ColumnDetail("generation_id", generationId, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("step_id", stepId, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("title", title, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("explanation", explanation, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("function_name", functionName, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("input_arguments", inputArguments, AttributeValue.Type.STRING));

        // Emit the row to the table
        LoomEmitter.getInstance().emit(COPILOT_PLAN_STEP_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Emit a copilot_calculation telemetry row
     */
    @Override
    public void sendCopilotCalculationTelemetry(
        String generationId,
        FlowEditSession flowEditSession,
        String explanation,
        Calculation calculation,
        String errorMessage
    ) {
        List<ColumnDetail> payload = new ArrayList<>();
        String caption = "";
        String value = "";
        // A null calculation gives an empty caption and value, while explanation comes from the
        // caller's argument and is recorded regardless.
        if (calculation != null) {
            caption = calculation.getCaption();
            value = calculation.getCalculation();
        }

        payload.add(new ColumnDetail("generation_id", generationId, AttributeValue.Type.STRING));
        // The same non-null session precondition applies as for plan rows.
        payload.add(new ColumnDetail("session_id", String.valueOf(flowEditSession.getSessionId()), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("explanation", explanation, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("calculation_caption", caption, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("calculation_value", value, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("error_message", errorMessage, AttributeValue.Type.STRING));

        emitTelemetryWithSessionAttributes(flowEditSession, COPILOT_CALCULATION_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Emit a copilot_conversation telemetry row
     */
    @Override
    public void sendCopilotConversationsTelemetry(
        String requestId,
        String generationId,
        String intent,
        FlowEditSession flowEditSession,
        List<String> selectedNodePaths,
        String userMessage,
        String flowHash,
        String dataString,
        String errorMessage
    ) {
        ObjectMapper objectMapper = new ObjectMapper();
        String selectedNodePathsString = "";
        try {
            // The node path list is stored as a JSON array, for example ["a","b"]; a null list
            // serialises to the text "null".
            selectedNodePathsString = objectMapper.writeValueAsString(selectedNodePaths);
        } catch (JsonProcessingException e) {
            // On failure the column stays an empty string and the row is still emitted.
            LOGGER.error("Failed to parse selected node paths to String", e);
        }

        List<ColumnDetail> payload = new ArrayList<>();
        payload.add(new ColumnDetail("request_id", requestId, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("generation_id", generationId, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("intent", intent, AttributeValue.Type.STRING));
        // flowEditSession must be non-null because its session id is read here before the span
        // helper runs.
        payload.add(new ColumnDetail("session_id", String.valueOf(flowEditSession.getSessionId()), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("user_message", userMessage, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("flow_hash", flowHash, AttributeValue.Type.STRING));
        // data_string is the only payload column passed through anonymizeString; user_message and
        // flow_hash are stored exactly as given.
        payload.add(new ColumnDetail("data_string", EndeavourUtils.anonymizeString(dataString), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("selected_node_paths", selectedNodePathsString, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("error_message", errorMessage, AttributeValue.Type.STRING));

        emitTelemetryWithSessionAttributes(flowEditSession, COPILOT_CONVERSATION_TELEMETRY_TABLE_NAME, payload);
    }

    /**
     * Calc-assistant rows are emitted directly without session span attributes, and they name the
     * error column error_msg rather than error_message.
     */
    @Override
    public void sendCalcAssistantConversationsTelemetry(
        String requestId,
        String generationId,
        FlowEditSession flowEditSession,
        String userMessage,
        String response,
        String errorMessage
    ) {
        List<ColumnDetail> payload = new ArrayList<>();
        payload.add(new ColumnDetail("request_id",     requestId, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("generation_id",  generationId, AttributeValue.Type.STRING));
        // flowEditSession must be non-null here, since getSessionId is called on it while the
        // payload is built.
        payload.add(new ColumnDetail("session_id",     String.valueOf(flowEditSession.getSessionId()), AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("user_message",   userMessage, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("gpt_response",   response, AttributeValue.Type.STRING));
        payload.add(new ColumnDetail("error_msg",      errorMessage, AttributeValue.Type.STRING));

        LoomEmitter.getInstance().emit(CALC_ASSISTANT_CONVERSATION_TELEMETRY_TABLE_NAME, payload);
    }

}
