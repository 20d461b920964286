/*
 * Reads its own property, independent of the desktop one, so both roles can match at once. An
 * absent value defaults to "false", and values such as "1" or "yes" do not match.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when maestro.register_flow_orchestration_beans is "true" in any letter case: the
 * flow-orchestration role, alone or beside the flow editor.
 */
public class EnableFlowOrchestrationCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    return Boolean.parseBoolean(
        context.getEnvironment().getProperty("maestro.register_flow_orchestration_beans", "false"));
  }
}
