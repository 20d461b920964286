/*
 * Registers, when prediction is enabled, a map from prediction node document classes to the
 * compiler factory that compiles them. The maestro.prediction.mode property picks one of two bean
 * methods, v1 or v2. They differ only in the legacy flag they pass to a shared builder. Both are
 * lazy singletons, so the runner, prediction service, credentials provider and other dependencies
 * are resolved only when the map is first requested.
 */
package com.vallalor.loom.common.config.salesforce.predictions;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionNode;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.salesforce.PredictionNodesCompilerFactory;
import com.vallalor.loom.salesforce.prediction.service.BatchPredictionRunner;
import com.vallalor.loom.salesforce.prediction.service.SalesforcePredictionService;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.utils.SiteSettingsService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;

@Configuration
@Conditional(PredictionEnabledCondition.class)
public class PredictionConfig {

  @Bean
  @Scope("singleton")
  @ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v1")
  @Lazy
  public Map<Class<?>, NodeCompilerFactory> legacyPredictionCompilerFactories(
      BatchPredictionRunner predictionRunner,
      SalesforcePredictionService predictionService,
      SalesforceCredentialsProvider credentialsProvider,
      PrepAppContext appContext,
      SiteSettingsService siteSettingsService) {
    // The true argument is the only difference from the v2 bean below.
    return createPredictionCompilerFactories(
        predictionRunner, predictionService, credentialsProvider, true, appContext, siteSettingsService);
  }

  @Bean
  @Scope("singleton")
  @ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v2")
  @Lazy
  public Map<Class<?>, NodeCompilerFactory> predictionCompilerFactories(
      BatchPredictionRunner predictionRunner,
      SalesforcePredictionService predictionService,
      SalesforceCredentialsProvider credentialsProvider,
      PrepAppContext appContext,
      SiteSettingsService siteSettingsService) {
    return createPredictionCompilerFactories(
        predictionRunner, predictionService, credentialsProvider, false, appContext, siteSettingsService);
  }

  private Map<Class<?>, NodeCompilerFactory> createPredictionCompilerFactories(
      BatchPredictionRunner predictionRunner,
      SalesforcePredictionService predictionService,
      SalesforceCredentialsProvider credentialsProvider,
      boolean useLegacy,
      PrepAppContext appContext,
      SiteSettingsService siteSettingsService) {
    // A plain mutable HashMap. With two distinct keys, it always ends up holding exactly two
    // entries.
    Map<Class<?>, NodeCompilerFactory> registrations = new HashMap<>();
    // The flow edit session is passed as a method reference, so the factory reads it each time it
    // calls it rather than capturing one session when the map is built.
    PredictionNodesCompilerFactory factory =
        new PredictionNodesCompilerFactory(
            predictionRunner, predictionService, credentialsProvider, useLegacy, appContext::getFlowEditSession, siteSettingsService);
    // One factory instance serves both node types, so any state it holds is shared by ordinary and
    // super prediction nodes.
    registrations.put(PredictionNode.class, factory);
    registrations.put(SuperPredictionNode.class, factory);
    return registrations;
  }
}
