package com.vallalor.loom.floweditor.config;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches when maestro.floweditor.enabled is "true" in any letter case: the flow-editor role. */
public class FlowEditorMode implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    return Boolean.parseBoolean(
        context.getEnvironment().getProperty("maestro.floweditor.enabled", "false"));
  }
}
