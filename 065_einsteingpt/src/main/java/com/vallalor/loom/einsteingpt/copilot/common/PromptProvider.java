/*
 * Renders the LLM prompts for flow planning, intent detection and calculations. Each getter fills
 * a small scope map and hands it, with a fixed template path, to
 * MustacheReloadableTemplateFactory. Two getters return the flow-plan and intent-detection
 * template file names without extension, to serve as version labels. Because each template path is
 * a single constant, switching a prompt version means changing one constant, and the version label
 * follows automatically.
 */
package com.vallalor.loom.einsteingpt.copilot.common;

import com.google.common.collect.ImmutableMap;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy()
public class PromptProvider {

  /**
   * Injected once and shared by all three prompt getters; it decides where templates are read
   * from.
   */
  private final MustacheReloadableTemplateFactory mustacheReloadableTemplateFactory;

  // Please make sure to follow the below file name pattern for an newer prompt version:
  // flowplan-prompt-<model-info>-v<next-version>.mustache
  // with incremented version number and updating the path here.
  private static final String CURRENT_FLOW_PLAN_PROMPT =
      "llm-prompt-templates/flowplan/flowplan-prompt-gpt4o-json-v12.mustache";

  private static final String CURRENT_INTENT_DETECTION_PROMPT =
      "llm-prompt-templates/intentdetection/intentdetection-prompt-gpt35turbo-json-v3.mustache";

  private static final String CURRENT_CALC_PROMPT =
      "llm-prompt-templates/calc/prep-calc-system-prompt-gpt4.mustache";

  @Autowired
  public PromptProvider(MustacheReloadableTemplateFactory mustacheReloadableTemplateFactory) {
    this.mustacheReloadableTemplateFactory = mustacheReloadableTemplateFactory;
  }

  public String getCurrentFlowPlanPromptVersion() {
    // Extracts "flowplan-prompt-gpt4o-json-v12" from
    // "llm-prompt-templates/flowplan/flowplan-prompt-gpt4o-json-v12.mustache"
    Path path = Paths.get(CURRENT_FLOW_PLAN_PROMPT);
    String fileNameWithExtension = path.getFileName().toString();
    // lastIndexOf strips only the final extension, e.g. "a.b.mustache" gives "a.b"; a name without
    // a dot would make substring(0, -1) throw, so the constant must keep its extension.
    return fileNameWithExtension.substring(0, fileNameWithExtension.lastIndexOf('.'));
  }

  public String getCurrentIntentDetectionPromptVersion() {
    // Extracts "intentdetection-prompt-gpt35turbo-json-v3" from
    // "llm-prompt-templates/intentdetection/intentdetection-prompt-gpt35turbo-json-v3.mustache"
    Path path = Paths.get(CURRENT_INTENT_DETECTION_PROMPT);
    String fileNameWithExtension = path.getFileName().toString();
    return fileNameWithExtension.substring(0, fileNameWithExtension.lastIndexOf('.'));
  }

  public String getFlowPlanPrompt(String dataString) {
    // Guava's ImmutableMap.of rejects null values, so a null dataString throws
    // NullPointerException before any rendering.
    Map<String, ?> scope = ImmutableMap.of("user_data", dataString);

    return mustacheReloadableTemplateFactory.compileWithTemplateAndScope(
        CURRENT_FLOW_PLAN_PROMPT, scope);
  }

  public String getIntentDetectionPrompt(String userUtterance) {
    // The template reads the utterance under user_utterance; a null utterance fails here as in
    // getFlowPlanPrompt.
    Map<String, ?> parameters = ImmutableMap.of("user_utterance", userUtterance);

    return mustacheReloadableTemplateFactory.compileWithTemplateAndScope(
        CURRENT_INTENT_DETECTION_PROMPT, parameters);
  }

  public String getCalcPrompt(String fieldsAsStrings, String locale) {
    // The locale is exposed to the template under the key "language", not "locale"; either
    // argument being null throws NullPointerException.
    Map<String, ?> scope =
        ImmutableMap.of("column_names_and_types", fieldsAsStrings, "language", locale);

    return mustacheReloadableTemplateFactory.compileWithTemplateAndScope(
        CURRENT_CALC_PROMPT, scope);
  }
}
