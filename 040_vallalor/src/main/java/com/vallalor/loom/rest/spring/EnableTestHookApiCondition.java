/*
 * A Spring condition that gates the test hook beans on one boolean setting.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches when maestro.test_hook_api.enabled is "true" in any letter case: test runs only. */
public class EnableTestHookApiCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    // A missing property defaults to "false". parseBoolean turns any value other than true in some
    // letter case, such as "yes" or "1", into false.
    return Boolean.parseBoolean(
        context.getEnvironment().getProperty("maestro.test_hook_api.enabled", "false"));
  }
}
