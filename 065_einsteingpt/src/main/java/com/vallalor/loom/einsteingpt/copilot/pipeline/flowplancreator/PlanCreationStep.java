/*
 * Pipeline step that turns the user's message and the selected data string into a structured Plan
 * by asking a language model, then stores the plan and an assistant reply in the pipeline context.
 * executeStep sets a status, optionally wraps the data string in a Step tag that describes the one
 * selected node, then runs a retry loop. Each attempt sends the request either straight to the
 * Einstein GPT client or through the Content Service, chosen by a configuration flag, and parses
 * the returned JSON into a Plan. Every request and every parse attempt emits telemetry from a
 * finally block, so records are sent whether the call succeeds or throws.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.contentservice.client.model.Accept;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantRequest;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantResponse;
import com.vallalor.loom.contentservice.client.model.ConversationContext;
import com.vallalor.loom.contentservice.client.model.DatasourceMetadata;
import com.vallalor.loom.contentservice.client.model.Utterance;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperAggregate;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperJoin;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperTransform;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperUnion;
import com.vallalor.loom.doc.fileformat.v2018_3_3.SuperPivot;
import com.vallalor.loom.doc.fileformat.v2018_3_4.SuperUnpivotExtended;
import com.vallalor.loom.doc.fileformat.v2019_2_2.SuperExtensibilityNode;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode;
import com.vallalor.loom.doc.fileformat.v2021_3_1.SuperNewRows;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;
import com.vallalor.loom.einsteingpt.client.exception.ToxicResponseException;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.ChatMessageRequest;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationSettings;
import com.vallalor.loom.einsteingpt.client.util.ChatUtils;
import com.vallalor.loom.einsteingpt.copilot.adapter.LocalizationAdapter;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.exception.ContentServiceProcessingException;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotVizportalAuthenticationException;
import com.vallalor.loom.einsteingpt.copilot.exception.LLMGatewayException;
import com.vallalor.loom.einsteingpt.copilot.exception.PreconditionsNotMet;
import com.vallalor.loom.einsteingpt.copilot.exception.ToxicResponse;
import com.vallalor.loom.einsteingpt.copilot.exception.UnableToParseFlowPlan;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IPipelineStep;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Plan;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Step;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.telemetry.ITelemetryService;
import com.vallalor.loom.einsteingpt.copilot.util.AnalyticsAssistantRequestResponseUtils;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.utils.LoomDocFinders;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

import jakarta.ws.rs.client.ResponseProcessingException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

@SuppressWarnings("java:S1192")
public class PlanCreationStep implements IPipelineStep {
  /**
   * Model identifier sent with every direct Einstein request; the Content Service path does not
   * use it.
   */
  private static final String LLM_MODEL_USED = "sfdc_ai__DefaultGPT4Omni";
  private static final Logger LOGGER = LoggerFactory.getLogger(PlanCreationStep.class);
  private ContentServiceClient contentServiceClient;
  private EinsteinGptClient einsteinGptClient;
  private ICopilotStatusService statusService;

  private PromptProvider promptProvider;
  private ITelemetryService telemetryService;
  private CopilotProperties copilotProperties;

  /**
   * Stores the six collaborators as given; none is checked for null, so a missing one fails only
   * when the path that uses it runs.
   */
  public PlanCreationStep(
      ContentServiceClient contentServiceClient,
      EinsteinGptClient client,
      ICopilotStatusService statusService,
      PromptProvider promptProvider,
      ITelemetryService telemetryService,
      CopilotProperties copilotProperties) {
    this.contentServiceClient = contentServiceClient;
    this.einsteinGptClient = client;
    this.statusService = statusService;
    this.promptProvider = promptProvider;
    this.telemetryService = telemetryService;
    this.copilotProperties = copilotProperties;
  }

  /**
   * Builds a GENERATE_FLOW_PLAN_PREP_COPILOT request from the context's locale, message, history
   * and data string, and posts it with the Vizportal server auth info. The two known client
   * failures are rethrown as copilot exceptions.
   */
  private AnalyticsAssistantResponse requestFlowPlanFromContentService(
      FlowPlanCreatorPipelineContext context) {
    AnalyticsAssistantRequest flowPlanRequest = new AnalyticsAssistantRequest();
    flowPlanRequest.setLocalization(
        LocalizationAdapter.fromLocaleString(context.getLocale()));
    flowPlanRequest.setIntentApplicationAccepts(
        ImmutableList.of(
            new Accept().intent(Accept.IntentEnum.GENERATE_FLOW_PLAN_PREP_COPILOT)));
    flowPlanRequest.setUtterance(
        new Utterance().content(context.getMessage().getContent()).source(Utterance.SourceEnum.USER));
    ObjectNode additionalContext = new ObjectMapper().createObjectNode();
    additionalContext.put("prep.flowPlan.userDataString", context.getDataString());
    // Each capability reported by the client becomes a boolean flag, so a capability "x" is sent
    // as "prep.flowPlan.x": true. A capability repeated in the list just overwrites the same key.
    for (String s : contentServiceClient.getVersionCapabilities()) {
      additionalContext.put("prep.flowPlan." + s, true);
    }

    // The history is converted first and the extra context is attached afterwards, so the data
    // string and capability flags travel inside the conversation context.
    ConversationContext conversationContext = AnalyticsAssistantRequestResponseUtils.createConversationContext(
        context.getConversationHistory());
    conversationContext.context(additionalContext);

    flowPlanRequest.setConversationContext(conversationContext);

    flowPlanRequest.setDatasourceMetadata(
        new DatasourceMetadata().datasourceIdentifier("Prep"));

    // Stays null until the post returns, so the telemetry in finally reports an empty id when the
    // call threw.
    AnalyticsAssistantResponse assistantResponse = null;
    String errorMessage = "";

    try {
      VizportalAdaptor adapter = context.getVizportalAdaptor();
      assistantResponse =
          contentServiceClient.postConversations(flowPlanRequest, adapter.getServerAuthInfo());
      return assistantResponse;
    } catch (ResponseProcessingException ex) {
      errorMessage = ex.getMessage();
      throw new ContentServiceProcessingException(ex, ex.getMessage());
    } catch (VizportalAuthenticationException ex) {
      errorMessage = ex.getMessage();
      throw new CopilotVizportalAuthenticationException(ex, ex.getMessage());
    } finally {
      // Runs on success and on failure. errorMessage stays empty on success and also for any
      // exception type not caught above.
      telemetryService.sendCopilotConversationsTelemetry(
          MDC.get("requestId"),
          assistantResponse != null ? assistantResponse.getResponse().getId() : "",
          Intent.FlowPlan.toString(),
          context.getFlowEditSession(),
          context.getSelectedNodePaths(),
          context.getMessage().getContent(),
          context.getFlowHash(),
          context.getDataString(),
          errorMessage);
    }
  }

  /**
   * Direct path: builds the system prompt from the data string, adds history and the current
   * message, and calls the chat endpoint with JSON-mode settings. Gateway errors and toxic-content
   * errors are mapped to copilot exceptions.
   */
  private ChatMessagesGenerationResponse requestFlowPlanFromEinstein(
      FlowPlanCreatorPipelineContext context) {
    ChatMessagesGenerationResponse response = null;
    String errorMessage = "";
    try {

      String systemPrompt = promptProvider.getFlowPlanPrompt(context.getDataString());

      List<ChatMessageRequest> messageList =
          ChatUtils.buildMessageList(
              systemPrompt, context.getConversationHistory(), context.getMessage());
      // Temperature 0.0 keeps output as repeatable as the model allows, and JSON mode is what lets
      // the reply be read straight into a Plan; 4000 caps the reply length.
      GenerationSettings generationSettings =
          ChatUtils.getJsonModeGenerationSettings().temperature(0.0).maxTokens(4000);
      ChatMessagesRequest chatMessagesRequest =
          new ChatMessagesRequest()
              .messages(messageList)
              .model(LLM_MODEL_USED)
              .generationSettings(generationSettings);
      response =
          einsteinGptClient.chatMessages(chatMessagesRequest, EinsteinFeatureId.Copilot);

    } catch (EinsteinException einsteinException) {
      errorMessage = einsteinException.getMessage();
      throw new LLMGatewayException(einsteinException);
    } catch (ToxicResponseException toxicResponseException) {
      errorMessage = toxicResponseException.getMessage();
      throw new ToxicResponse();
    } finally {
      telemetryService.sendCopilotConversationsTelemetry(
          MDC.get("requestId"),
          response != null ? response.getId() : "",
          Intent.FlowPlan.toString(),
          context.getFlowEditSession(),
          context.getSelectedNodePaths(),
          context.getMessage().getContent(),
          context.getFlowHash(),
          context.getDataString(),
          errorMessage);
    }
    return response;
  }

  /**
   * Sends one record for the whole plan, even when plan is null after a parse failure, then one
   * record per step.
   */
  private void emitTelemetry(
      String generationId, Plan plan, FlowEditSession flowEditSession, String errorMessage) {
    telemetryService.sendCopilotPlanTelemetry(generationId, flowEditSession, plan, errorMessage);
    if (plan != null && plan.getSteps() != null) {
      for (int index = 0; index < plan.getSteps().size(); index++) {
        Step step = plan.getSteps().get(index);
        // Step numbers are one-based: the step at list index 0 is reported as "1".
        telemetryService.sendCopilotPlanStepTelemetry(generationId, String.valueOf(index + 1), step);
      }
    }
  }

  /**
   * Only the first generation is read; any further generations in the response are ignored.
   */
  private void parseResponseIntoPlan(
      FlowPlanCreatorPipelineContext context, ChatMessagesGenerationResponse response) {
    String rawLlmResponseText =
        response.getGenerationDetails().getGenerations().get(0).getContent();
    parseLlmResponseToPlan(context, rawLlmResponseText, response.getId());
  }

  private void parseResponseIntoPlan(
      FlowPlanCreatorPipelineContext context, AnalyticsAssistantResponse response) {
    String rawLlmResponseText = response.getResponse().getContent();
    parseLlmResponseToPlan(context, rawLlmResponseText, response.getResponse().getId());
  }

  /**
   * Shared by both request paths. It logs the raw text with the prompt version, deserializes it,
   * and on success stores the plan plus an assistant message whose content is the plan's
   * explanation and whose id is the response id.
   */
  private void parseLlmResponseToPlan(
      FlowPlanCreatorPipelineContext context, String rawLlmResponseText, String responseId) {
    Plan plan = null;
    String errorMessage = "";
    try {
      LOGGER.debug(
          String.format(
              "Prompt Version: %s | Raw Response: %s",
              promptProvider.getCurrentFlowPlanPromptVersion(), rawLlmResponseText));

      plan = PlanCreationStep.deserializeLlmResponseToPlan(rawLlmResponseText);
      // The context is changed only after deserialization succeeds, so a parse failure leaves any
      // earlier plan and message in place.
      context.setPlan(plan);
      context.setNewMessage(
          new ChatMessage()
              .role(ChatMessage.RoleEnum.ASSISTANT)
              .content(plan.getExplanation())
              .id(responseId));
      statusService.updateStatusEnum(context.getStatusMapId(), CopilotStatus.Status.PLAN_FORMED);
    } catch (JsonProcessingException e) {
      // A JSON failure becomes UnableToParseFlowPlan, the one exception the retry loop catches; a
      // failure here therefore causes a fresh request, not just a second parse.
      errorMessage = "Failed to parse JSON Plan into Plan POJO" + e.getMessage();
      LOGGER.error(errorMessage);
      throw new UnableToParseFlowPlan(errorMessage);
    } finally {
      emitTelemetry(responseId, plan, context.getFlowEditSession(), errorMessage);
    }
  }

  /**
   * Each attempt repeats both the network request and the parse. Only parse failures are retried;
   * request errors escape on the first attempt.
   */
  private void requestFlowPlanAndParseResponseIntoPlanWithRetry(
      FlowPlanCreatorPipelineContext context) {
    int retries = 0;
    // todo: parameratize retries
    final Integer MAX_RETRIES = 2;
    // With MAX_RETRIES at 2 there are at most two attempts. If both fail, retries ends at 2 and
    // the check below throws. If the second one succeeds, the loop breaks with retries at 1 and
    // nothing is thrown.
    while (retries < MAX_RETRIES) {
      try {
        // Check if we should bypass Content Service
        if (copilotProperties.isBypassContentService()) {
          // The flag is read on every attempt, so both attempts in one call use the same path only
          // while the setting stays the same.
          LOGGER.info("Bypassing Content Service - using Einstein GPT directly for flow plan generation");

          // Make the request to EinsteinGPT
          ChatMessagesGenerationResponse response = requestFlowPlanFromEinstein(context);

          // Parse the response into a Plan
          parseResponseIntoPlan(context, response);
        } else {
          LOGGER.info("Using Content Service for flow plan generation");

          // Make the request to Content Service
          AnalyticsAssistantResponse response = requestFlowPlanFromContentService(context);

          // Parse the response into a Plan
          parseResponseIntoPlan(context, response);
        }
        // Reached only after a successful parse; without it the loop would request a new plan
        // again.
        break;
      } catch (UnableToParseFlowPlan e) {
        LOGGER.warn(
            String.format(
                "Failed to parse response into Plan. Retrying. Attempt %d of %d",
                retries + 1, MAX_RETRIES));
        retries++;
      }
    }

    // Equality holds only when every attempt failed, because a success leaves the loop through
    // break before the counter reaches the limit.
    if (retries == MAX_RETRIES) {
      throw new UnableToParseFlowPlan(
          String.format("Failed to parse response into Plan after %d attempts.", MAX_RETRIES));
    }
  }

  @Override
  public void executeStep(BasePipelineContext context) {
    // The pipeline must hand this step a FlowPlanCreatorPipelineContext; any other context type
    // fails here with a ClassCastException.
    FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext =
        (FlowPlanCreatorPipelineContext) context;

    statusService.updateStatusEnum(
        flowPlanCreatorPipelineContext.getStatusMapId(), CopilotStatus.Status.FORMING_PLAN);

    // Must run before the request, because both request paths, and their telemetry, read the data
    // string from the context, and this call replaces it there.
    wrapDataStringInStepTags(flowPlanCreatorPipelineContext);

    requestFlowPlanAndParseResponseIntoPlanWithRetry(flowPlanCreatorPipelineContext);

    // PLAN_FORMED was already set during the parse; setting it again here is reached only when the
    // retry loop returned without throwing.
    statusService.updateStatusEnum(
        flowPlanCreatorPipelineContext.getStatusMapId(), CopilotStatus.Status.PLAN_FORMED);
  }

  @Override
  public boolean preconditionsMet(BasePipelineContext context) throws PreconditionsNotMet {
    FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext =
        (FlowPlanCreatorPipelineContext) context;
    // A null or empty data string throws instead of returning false, so this method either returns
    // true or throws.
    if (StringUtils.isEmpty(flowPlanCreatorPipelineContext.getDataString())) {
      throw new PreconditionsNotMet("No data to send to LLM");
    }
    return true;
  }

  /**
   * Acts only when exactly one node path is selected; with zero or several selections the data
   * string is left unchanged. For a node named "Clean 1" at path p, the result is a Step element
   * with name "Clean 1", id p and type "Clean Step", wrapped around the original data string.
   */
  public void wrapDataStringInStepTags(
      FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext) {
    if (flowPlanCreatorPipelineContext.getSelectedNodePaths().size() == 1) {
      String nodePathString = flowPlanCreatorPipelineContext.getSelectedNodePaths().get(0);
      NodePath nodePath = NodePath.from(nodePathString);
      // The path is looked up in the context's document; a path that no longer resolves gives null
      // and is handled below.
      Node node = LoomDocFinders.findInDoc(nodePath, flowPlanCreatorPipelineContext.getLoomDoc());
      if (node != null) {
        String dataStringWrappedInStep = String.format(
            "<Step name=\"%s\" id=\"%s\" type=\"%s\">\n%s\n</Step>",
            node.getName(),
            nodePathString,
            getLlmFriendlyNodeType(node),
            flowPlanCreatorPipelineContext.getDataString());
        flowPlanCreatorPipelineContext.setDataString(dataStringWrappedInStep);
      } else {
        // The data string is left unwrapped and the request continues with it as it was.
        LOGGER.warn(String.format("Selected node %s not found in LoomDoc", nodePathString));
      }
    }
  }

  // Returns the value used for the "type" field in the Step tags
  protected String getLlmFriendlyNodeType(Node node) {
    // The first matching check wins, so order matters if a node class extends another class tested
    // here. Pivot and extended unpivot nodes share one label.
    if (node instanceof SuperTransform) {
      return "Clean Step";
    } else if (node instanceof OutputNode) {
      return "Output Step";
    } else if (node instanceof InputNode) {
      return "Input Step";
    } else if (node instanceof SuperAggregate) {
      return "Aggregate Step";
    } else if (node instanceof SuperPivot || node instanceof SuperUnpivotExtended) {
      return "Pivot Step";
    } else if (node instanceof SuperJoin) {
      return "Join Step";
    } else if (node instanceof SuperUnion) {
      return "Union Step";
    } else if (node instanceof SuperNewRows) {
      return "New Rows Step";
    } else if (node instanceof SuperPredictionNode) {
      return "Prediction Step";
    } else if (node instanceof SuperExtensibilityNode) {
      return "Script Step";
    } else {
      // Unknown node types are logged at error level but do not stop the request; they get the
      // generic label instead.
      LOGGER.error(
          String.format(
              "Do not have an LLM friendly Node Name for %s. Using \"General Step\" in prompt.",
              node.getClass().getSimpleName()));
      return "General Step";
    }
  }

  /**
   * Static and public so the same JSON-to-Plan mapping can be used outside the pipeline. Malformed
   * JSON surfaces as JsonProcessingException for the caller to handle.
   */
  public static Plan deserializeLlmResponseToPlan(String rawLlmResponse)
      throws JsonProcessingException {
    // A new mapper with default settings is created on every call; no configuration is shared with
    // other mappers.
    ObjectMapper objectMapper = new ObjectMapper();
    return objectMapper.readValue(rawLlmResponse, Plan.class);
  }
}
