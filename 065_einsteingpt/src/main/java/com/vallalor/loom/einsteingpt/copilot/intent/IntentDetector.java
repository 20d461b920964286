/*
 * Works out which Intent a Copilot request carries by having a language model classify the user's
 * words. It takes one of two paths, chosen by the bypassContentService property. One path calls
 * the Einstein generations endpoint directly with a prompt built from every user utterance. The
 * other posts the current message and its conversation context to the content service. Both paths
 * turn the returned text into an Intent through Intent.fromString. Status updates before and after
 * detection are written under the caller's StatusMapId, and each path maps its transport failures
 * to Copilot exceptions.
 */
package com.vallalor.loom.einsteingpt.copilot.intent;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.contentservice.client.model.Accept;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantRequest;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantResponse;
import com.vallalor.loom.contentservice.client.model.DatasourceMetadata;
import com.vallalor.loom.contentservice.client.model.Utterance;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;
import com.vallalor.loom.einsteingpt.client.exception.ToxicResponseException;
import com.vallalor.loom.einsteingpt.client.model.GenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.adapter.LocalizationAdapter;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.exception.ContentServiceProcessingException;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotException;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotVizportalAuthenticationException;
import com.vallalor.loom.einsteingpt.copilot.exception.LLMGatewayException;
import com.vallalor.loom.einsteingpt.copilot.exception.ToxicResponse;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.einsteingpt.copilot.util.AnalyticsAssistantRequestResponseUtils;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

import jakarta.ws.rs.client.ResponseProcessingException;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class IntentDetector {
    private final static Logger LOGGER = LoggerFactory.getLogger(IntentDetector.class);
    private ContentServiceClient contentServiceClient;
    private EinsteinGptClient einsteinGptClient;
    private ICopilotStatusService statusService;
    private PromptProvider promptProvider;
    private CopilotProperties copilotProperties;

    @Autowired
    public IntentDetector(ContentServiceClient contentServiceClient,
                          EinsteinGptClient einsteinGptClient,
                          ICopilotStatusService statusService,
                          PromptProvider provider,
                          CopilotProperties copilotProperties) {
        this.contentServiceClient = contentServiceClient;
        this.einsteinGptClient = einsteinGptClient;
        this.statusService = statusService;
        this.promptProvider = provider;
        this.copilotProperties = copilotProperties;
    }

    /**
     * DETERMINED_INTENT is written only after a label parses. If the model returns text that
     * matches no label, UnknownIntent escapes from parseIntent and the status stays at
     * DETERMINING_INTENT.
     */
    public Intent detect(EinsteinCopilotRequest request,
                             StatusMapId statusMapId,
                             VizportalAdaptor vizportalAdaptor) {
        this.statusService.updateStatusEnum(statusMapId, CopilotStatus.Status.DETERMINING_INTENT);

        Intent intent;
        // When the flag is set, the content service is skipped entirely and the vizportalAdaptor
        // argument is not used.
        if (copilotProperties.isBypassContentService()) {
            GenerationResponse generationResponse = sendRequestToEinstein(request);
            intent = parseIntent(generationResponse);
        } else {
            AnalyticsAssistantResponse analyticsAssistantResponse = sendRequestToContentService(request, vizportalAdaptor);
            intent = parseIntent(analyticsAssistantResponse);
        }

        this.statusService.updateStatusEnum(statusMapId, CopilotStatus.Status.DETERMINED_INTENT);
        return intent;
    }

    /**
     * Joins the user turns of the history and the current message into one newline-separated block
     * for the intent prompt. For example, history [user "sum sales", assistant "done", user "by
     * region"] with current message "drop nulls" yields "sum sales\nby region\ndrop nulls".
     * Assistant turns are left out, and a null history counts as empty.
     */
    private GenerationResponse sendRequestToEinstein(EinsteinCopilotRequest request) {
        try {
            // Include all user utterances in conversation history
            final List<String> userUtterances = Optional.ofNullable(request.getConversationHistory())
                    .orElse(Collections.emptyList()).stream()
                    .filter(userChatMessage -> "user".equals(userChatMessage.getRole()))
                    .map(UserChatMessage::getContent)
                    .collect(Collectors.toList());
            // The current message always goes last, after every earlier user turn.
            userUtterances.add(request.getMessage().getContent());
            String newLineSeparatedUserUtterances = String.join("\n", userUtterances);

            String systemPrompt = promptProvider.getIntentDetectionPrompt(newLineSeparatedUserUtterances);

            // Temperature 0.0 keeps the classification as repeatable as the model allows, so the
            // same utterances should map to the same label.
            GenerationRequest generationRequest = new GenerationRequest()
                    .temperature(0.0)
                    .model("sfdc_ai__DefaultGPT4Omni")
                    .prompt(systemPrompt);

            GenerationResponse response = this.einsteinGptClient.generations(generationRequest, EinsteinFeatureId.Copilot);
            return response;
        } catch (EinsteinException einsteinException) {
            // Gateway errors are wrapped with their cause. A toxic-content verdict becomes a
            // ToxicResponse that carries no cause.
            throw new LLMGatewayException(einsteinException);
        } catch (ToxicResponseException toxicResponseException) {
            throw new ToxicResponse();
        }
    }

    /**
     * Only the first generation is read. Its text must equal a label exactly ("calc", "flow-plan"
     * or "other"), because fromString compares with equals: there is no trimming or case folding,
     * so "calc\n" or "Calc" raises UnknownIntent.
     */
    private Intent parseIntent(GenerationResponse response) {
        String rawLlmResponseText = response.getGenerations().get(0).getText();
        LOGGER.debug("Prompt Version: {} | Raw Response: {}", promptProvider.getCurrentIntentDetectionPromptVersion(), rawLlmResponseText);
        Intent intent = Intent.fromString(rawLlmResponseText);
        return intent;
    }

    /**
     * Follows the same exact-match rule as the generations path, but logs nothing, so raw
     * content-service replies are not visible in debug output.
     */
    private Intent parseIntent(AnalyticsAssistantResponse response) {
        String rawLlmResponseText = response.getResponse().getContent();
        return Intent.fromString(rawLlmResponseText);
    }

    /**
     * Sends only the current message as the utterance. Earlier turns travel separately in the
     * conversation context built from the history. The request accepts only the
     * DETECT_INTENT_PREP_COPILOT intent and names "Prep" as the datasource, and localization comes
     * from the request's locale string.
     */
    private AnalyticsAssistantResponse sendRequestToContentService(EinsteinCopilotRequest request, VizportalAdaptor vizportalAdaptor) {
        AnalyticsAssistantRequest intentDetectionRequest = new AnalyticsAssistantRequest();

        intentDetectionRequest.setIntentApplicationAccepts(ImmutableList.of(
                new Accept().intent(Accept.IntentEnum.DETECT_INTENT_PREP_COPILOT)));

        Utterance utterance = new Utterance()
                .content(request.getMessage().getContent())
                .source(Utterance.SourceEnum.USER);
        intentDetectionRequest.setUtterance(utterance);

        intentDetectionRequest.setConversationContext(
                AnalyticsAssistantRequestResponseUtils.createConversationContext(request.getConversationHistory()));

        intentDetectionRequest.setDatasourceMetadata(new DatasourceMetadata()
                .datasourceIdentifier("Prep"));

        intentDetectionRequest.setLocalization(LocalizationAdapter.fromLocaleString(request.getLocale()));

        try {
            // getServerAuthInfo runs inside the try, so its authentication failure is also
            // translated; its other failures become a CopilotException.
            AnalyticsAssistantResponse assistantResponse = this.contentServiceClient.postConversations(
                    intentDetectionRequest,
                    vizportalAdaptor.getServerAuthInfo()
            );
            return assistantResponse;
        } catch (ResponseProcessingException ex) {
            // Each client failure is rewrapped with its message so callers deal only in Copilot
            // exception types.
            throw new ContentServiceProcessingException(ex, ex.getMessage());
        } catch (VizportalAuthenticationException ex) {
            throw new CopilotVizportalAuthenticationException(ex, ex.getMessage());
        } catch (VizportalApiException ex) {
            throw new CopilotException(ex, ex.getMessage());
        }
    }
}
