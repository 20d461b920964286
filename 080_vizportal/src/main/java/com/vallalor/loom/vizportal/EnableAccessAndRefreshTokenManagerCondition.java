/*
 * Spring condition that lets a bean load only when the environment property
 * maestro.register_token_manager_component parses as true; an unset property counts as false.
 */
package com.vallalor.loom.vizportal;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when maestro.register_token_manager_component is "true", the setting the server
 * resources read to hand sessions to the token manager.
 */
public class EnableAccessAndRefreshTokenManagerCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    // Boolean.parseBoolean ignores case and gives false for anything else, so "TRUE" matches while
    // "yes", "1" or an unset property do not.
    return Boolean.parseBoolean(
        context.getEnvironment().getProperty("maestro.register_token_manager_component", "false"));
  }
}
