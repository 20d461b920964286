/*
 * Delegates to a new DesktopCondition, so desktop editing is enabled exactly when the desktop
 * property is true, and both conditions always agree.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches in the desktop role, where flows are edited in the desktop app. */
public class EnableDesktopEditCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    return new DesktopCondition().matches(context, metadata);
  }
}
