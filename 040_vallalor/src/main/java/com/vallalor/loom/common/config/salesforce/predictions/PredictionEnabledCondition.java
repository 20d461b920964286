package com.vallalor.loom.common.config.salesforce.predictions;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches when maestro.prediction.mode names a prediction service version (v1 or v2). */
public class PredictionEnabledCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    String mode = context.getEnvironment().getProperty("maestro.prediction.mode");
    return "v1".equals(mode) || "v2".equals(mode);
  }
}
