/*
 * Matches when either the desktop condition or the flow-editor mode condition matches. One check
 * lets the REST controllers load in both roles.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.floweditor.config.FlowEditorMode;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches in the roles that serve the REST API to an editor: the desktop app and the flow editor.
 * A flow-orchestration-only process does not serve it.
 */
public class EnableRestApiCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    // A short-circuit OR: when DesktopCondition matches, FlowEditorMode is never asked. A process
    // that matches neither gets no beans guarded by this condition.
    return new DesktopCondition().matches(context, metadata)
        || new FlowEditorMode().matches(context, metadata);
  }
}
