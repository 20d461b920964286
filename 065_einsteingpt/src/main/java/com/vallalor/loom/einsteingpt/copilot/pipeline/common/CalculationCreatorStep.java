/*
 * Creates a calculation from the user's message and the context's intermediate fields, by one of
 * two routes chosen by CopilotProperties: a conversation request to the Content Service, or a
 * direct chat request to Einstein GPT whose JSON reply is parsed here. Each route writes an
 * assistant ChatMessage into the context, plus a Calculation when the reply yields one. Each route
 * also sends a conversation telemetry record from a finally block, so failures are reported too.
 * executeStep brackets the work with CREATING_CALC and CREATED_CALC status updates.
 * preconditionsMet throws instead of returning false when there is no field data.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableList;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.contentservice.client.model.Accept;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantRequest;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantResponse;
import com.vallalor.loom.contentservice.client.model.Utterance;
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
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IPipelineStep;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.telemetry.ITelemetryService;
import com.vallalor.loom.einsteingpt.copilot.util.AnalyticsAssistantRequestResponseUtils;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

import jakarta.ws.rs.client.ResponseProcessingException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class CalculationCreatorStep implements IPipelineStep {
    /**
     * Model identifier placed on every direct Einstein GPT request. The Content Service route does
     * not use it.
     */
    private static final String LLM_MODEL_USED = "sfdc_ai__DefaultGPT4Omni";
    private static final Logger LOGGER = LoggerFactory.getLogger(CalculationCreatorStep.class);
    /**
     * Reused by parseResponse to read the model's JSON reply. The Content Service route builds its
     * own mapper just for the context node.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    private ContentServiceClient contentServiceClient;
    private EinsteinGptClient einsteinGptClient;
    private ICopilotStatusService statusService;
    private PromptProvider promptProvider;
    private FeatureFlagService featureFlagService;
    private ITelemetryService telemetryService;
    /**
     * Its bypass flag picks the route in executeStep on each call, so changing it switches routes
     * without rebuilding the step.
     */
    private CopilotProperties copilotProperties;


    public CalculationCreatorStep(
            ICopilotStatusService statusService, ContentServiceClient contentServiceClient,
            EinsteinGptClient einsteinGptClient, PromptProvider promptProvider,
            FeatureFlagService featureFlagService, ITelemetryService telemetryService,
            CopilotProperties copilotProperties) {
        this.statusService = statusService;
        this.contentServiceClient = contentServiceClient;
        this.einsteinGptClient = einsteinGptClient;
        this.promptProvider = promptProvider;
        this.featureFlagService = featureFlagService;
        this.telemetryService = telemetryService;
        this.copilotProperties = copilotProperties;
    }

    @Override
    public void executeStep(BasePipelineContext context) {
        CalculationCreatorPipelineContext calculationCreatorPipelineContext = (CalculationCreatorPipelineContext) context;
        // Status is set before routing. An exception from either route skips the CREATED_CALC
        // update below, so the status map is left at CREATING_CALC.
        statusService.updateStatusEnum(calculationCreatorPipelineContext.getStatusMapId(), CopilotStatus.Status.CREATING_CALC);

        // Route directly to Einstein GPT or through the Content Service, per configuration
        if (copilotProperties.isBypassContentService()) {
            LOGGER.info("Bypassing Content Service - using Einstein GPT directly for calculation creation");
            sendCalcRequestDirectlyToEGPT(calculationCreatorPipelineContext);
        } else {
            LOGGER.info("Using Content Service for calculation creation");
            sendRequestToContentExplorationService(calculationCreatorPipelineContext);
        }

        statusService.updateStatusEnum(calculationCreatorPipelineContext.getStatusMapId(), CopilotStatus.Status.CREATED_CALC);
    }

    @Override
    public boolean preconditionsMet(BasePipelineContext context) throws PreconditionsNotMet {
        CalculationCreatorPipelineContext calculationCreatorPipelineContext = (CalculationCreatorPipelineContext) context;
        // Null and empty lists both fail. With no fields there is nothing to describe in the
        // prompt or the datasource metadata.
        if (calculationCreatorPipelineContext.getIntermediateFields() != null && !calculationCreatorPipelineContext.getIntermediateFields().isEmpty()) {
            return true;
        }
        // Failure is signalled only by this exception, so the method never returns false.
        throw new PreconditionsNotMet("No data to send to LLM");
    }

    /**
     * Builds the field list for the direct prompt. For example, fields Sales and Region whose
     * datatypes print as real and string give "'Sales' (real), 'Region' (string)". A null or empty
     * list gives "".
     */
    public static String getFieldNamesAsString(List<IntermediateField> fields){
        String commaSeparateFieldsWithDatatypes = "";
        if (fields != null && !fields.isEmpty()) {
            commaSeparateFieldsWithDatatypes = fields.stream()
                    .map(field -> String.format("'%s' (%s)", field.name, field.datatype))
                    .collect(Collectors.joining(", "));
        }
        return commaSeparateFieldsWithDatatypes;
    }

    private void sendRequestToContentExplorationService(CalculationCreatorPipelineContext calculationCreatorPipelineContext) {
        // Create an instance of the request
        AnalyticsAssistantRequest calcRequest = new AnalyticsAssistantRequest();
        // Declares CALC_PREP as the only intent the Content Service may apply to this
        // conversation.
        calcRequest.setIntentApplicationAccepts(ImmutableList.of(
                new Accept().intent(Accept.IntentEnum.CALC_PREP)));
        calcRequest.setUtterance(new Utterance()
                .content(calculationCreatorPipelineContext.getMessage().getContent())
                .source(Utterance.SourceEnum.USER));

        // context
        ObjectNode additionalContext = new ObjectMapper().createObjectNode();
        // Each capability the client reports becomes a true flag keyed "prep.flowPlan." plus its
        // name. For example, a capability abc adds prep.flowPlan.abc = true. No capabilities means
        // an empty context node.
        for (String capability : contentServiceClient.getVersionCapabilities()) {
            additionalContext.put("prep.flowPlan." + capability, true);
        }
        // The conversation context is built from the prior history, and the capability flags are
        // attached as its extra context.
        calcRequest.setConversationContext(AnalyticsAssistantRequestResponseUtils.createConversationContext(
                calculationCreatorPipelineContext.getConversationHistory()).context(additionalContext));

        // schema
        calcRequest.setDatasourceMetadata(AnalyticsAssistantRequestResponseUtils.convertOutputFieldsToDatasourceMetadata(
                calculationCreatorPipelineContext.getIntermediateFields()));
        // The context's locale string is converted to the Content Service localization model so
        // the reply matches the user's language.
        calcRequest.setLocalization(LocalizationAdapter.fromLocaleString(calculationCreatorPipelineContext.getLocale()));

        // These start as null and "" so the finally block can still report telemetry when the call
        // fails before a response arrives.
        AnalyticsAssistantResponse assistantResponse = null;
        String errorMessage = "";
        try
        {
            // Get the Vizportal adaptor from the context
            VizportalAdaptor adapter = calculationCreatorPipelineContext.getVizportalAdaptor();
            // Post the conversation to the Content Service
            assistantResponse = contentServiceClient.postConversations(calcRequest, adapter.getServerAuthInfo());

            // The Content Service reply id is reused as the chat message id, so telemetry and the
            // message share one id.
            ChatMessage assistantResponseMessage = new ChatMessage()
                    .role(ChatMessage.RoleEnum.ASSISTANT)
                    .content(assistantResponse.getResponse().getContent())
                    .id(assistantResponse.getResponse().getId());
            calculationCreatorPipelineContext.setNewMessage(assistantResponseMessage);
            // The calculation text comes from the detection result itself. Caption and type come
            // from its calculated field formula.
            Calculation calculation = Calculation.builder()
                    .calculation(assistantResponse.getIntentApplicationDetection().getResult().getCalc())
                    .caption(assistantResponse.getIntentApplicationDetection().getResult().getCalculatedFieldFormula().getCaption())
                    .calcType(assistantResponse.getIntentApplicationDetection().getResult().getCalculatedFieldFormula().getType())
                    .build();
            calculationCreatorPipelineContext.setCalculation(calculation);
        }
        catch (ResponseProcessingException ex) {
            // Only these two exception types fill errorMessage and are rewrapped as copilot
            // exceptions. Any other exception passes through unchanged, and telemetry then records
            // an empty error.
            errorMessage = ex.getMessage();
            throw new ContentServiceProcessingException(ex, ex.getMessage());
        } catch (VizportalAuthenticationException ex) {
            errorMessage = ex.getMessage();
            throw new CopilotVizportalAuthenticationException(ex, ex.getMessage());
        }
        finally {
            // Runs on success and failure alike. The response id is sent when a response was
            // received, otherwise "". The request id is taken from the logging MDC.
            telemetryService.sendCopilotConversationsTelemetry(MDC.get("requestId"), assistantResponse != null ? assistantResponse.getResponse().getId():"", Intent.Calc.toString(),
                    calculationCreatorPipelineContext.getFlowEditSession(), calculationCreatorPipelineContext.getSelectedNodePaths(),
                    calculationCreatorPipelineContext.getMessage().getContent(), calculationCreatorPipelineContext.getFlowHash(),
                    calculationCreatorPipelineContext.getDataString(), errorMessage);
        }
    }


    /**
     * Direct route. The system prompt carries the field list and locale, and the model is asked to
     * answer in JSON, which parseResponse turns into the calculation and the explanation shown to
     * the user.
     */
    private void sendCalcRequestDirectlyToEGPT(CalculationCreatorPipelineContext calculationCreatorPipelineContext) {
        ChatMessagesGenerationResponse response = null;
        String errorMessage = "";
        try {
            String systemPrompt = promptProvider.getCalcPrompt(
                    getFieldNamesAsString(calculationCreatorPipelineContext.getIntermediateFields()),
                    calculationCreatorPipelineContext.getLocale()
            );


            // The system prompt goes first, followed by the earlier conversation and then the
            // current user message.
            List<ChatMessageRequest> messageList = ChatUtils.buildMessageList(
                    systemPrompt, calculationCreatorPipelineContext.getConversationHistory(),
                    calculationCreatorPipelineContext.getMessage()
            );

            // JSON mode makes the reply parseable by parseResponse. Temperature 0.0 keeps sampling
            // randomness as low as possible, and 1200 caps the reply length in tokens.
            GenerationSettings generationSettings = ChatUtils.getJsonModeGenerationSettings()
                    .temperature(0.0)
                    .maxTokens(1200);

            ChatMessagesRequest chatMessagesRequest = new ChatMessagesRequest()
                    .messages(messageList)
                    .model(LLM_MODEL_USED)
                    .generationSettings(generationSettings);

            // Parsing happens inside the try, so telemetry in the finally block still carries the
            // response id once a response exists. JSON errors are handled inside parseResponse and
            // do not reach these catch blocks.
            response = einsteinGptClient.chatMessages(chatMessagesRequest, EinsteinFeatureId.Copilot);
            parseResponse(calculationCreatorPipelineContext, response);
        } catch (EinsteinException einsteinException) {
            // Gateway failures keep their cause inside LLMGatewayException. A toxic reply becomes
            // ToxicResponse without its cause, and only the message survives, in telemetry.
            errorMessage = einsteinException.getMessage();
            throw new LLMGatewayException(einsteinException);
        } catch (ToxicResponseException toxicResponseException) {
            errorMessage = toxicResponseException.getMessage();
            throw new ToxicResponse();
        } finally {
            telemetryService.sendCopilotConversationsTelemetry(MDC.get("requestId"), response != null ? response.getId(): "", Intent.Calc.toString(),
                    calculationCreatorPipelineContext.getFlowEditSession(), calculationCreatorPipelineContext.getSelectedNodePaths(),
                    calculationCreatorPipelineContext.getMessage().getContent(), calculationCreatorPipelineContext.getFlowHash(),
                    calculationCreatorPipelineContext.getDataString(), errorMessage);
        }
    }

    /**
     * Reads the first generation only, so the response must hold at least one. On success it sets
     * both the calculation and the message. On a parse failure it sets only a message holding the
     * raw text.
     */
    private void parseResponse(CalculationCreatorPipelineContext context, ChatMessagesGenerationResponse response) {
        String rawLlmResponseText = response.getGenerationDetails().getGenerations().get(0).getContent();
        LOGGER.debug(String.format("Calc Prompt Raw Response: %s", rawLlmResponseText));

        Calculation calculation = null;
        String userFriendlyExplanation = "";
        String errorMessage = "";


        try {
            // Expects a JSON object with string values. For example,
            // {"calc":"[Sales]*2","name":"Double
            // Sales","type":"real","userFriendlyExplanation":"Doubles sales"} yields calculation
            // [Sales]*2, caption Double Sales, type real. A missing key leaves that part null.
            Map<String, String> responseMap = objectMapper.readValue(rawLlmResponseText, new TypeReference<Map<String, String>>() {});
            calculation = Calculation.builder()
                    .calculation(responseMap.get("calc"))
                    .caption(responseMap.get("name"))
                    .calcType(responseMap.get("type"))
                    .build();
            context.setCalculation(calculation);
            userFriendlyExplanation = responseMap.get("userFriendlyExplanation");
            ChatMessage assistantResponseMessage = new ChatMessage()
                    .role(ChatMessage.RoleEnum.ASSISTANT)
                    .content(userFriendlyExplanation)
                    .id(response.getId());
            context.setNewMessage(assistantResponseMessage);
        } catch (JsonProcessingException exception) {

            // The failure is logged and kept local instead of rethrown. The user still sees the
            // raw model text, but without an id or a calculation, and executeStep goes on to mark
            // CREATED_CALC.
            errorMessage = "exception trying to parse prep calc response into JSON : " + exception.getMessage();
            LOGGER.error(errorMessage);
            ChatMessage assistantResponseMessage = new ChatMessage()
                    .role(ChatMessage.RoleEnum.ASSISTANT)
                    .content(rawLlmResponseText);
            context.setNewMessage(assistantResponseMessage);
        } finally {
            // Always reported. After a parse failure the calculation is null and the explanation
            // is "", with the parse error as the message.
            telemetryService.sendCopilotCalculationTelemetry(response.getId(), context.getFlowEditSession(), userFriendlyExplanation, calculation, errorMessage);
        }
    }
}
