/*
 * Reads one Spring environment property with a default of "false", so an absent value leaves the
 * desktop role off. Any value other than "true" in any case, such as "yes", also fails to match.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches when maestro.desktop.app.enabled is "true" in any letter case: the desktop role. */
public class DesktopCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    return Boolean.parseBoolean(
        context.getEnvironment().getProperty("maestro.desktop.app.enabled", "false"));
  }
}
