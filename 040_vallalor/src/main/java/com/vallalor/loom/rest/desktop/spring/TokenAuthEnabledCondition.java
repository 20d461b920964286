/*
 * Spring condition that turns token checking on exactly where the desktop condition matches, by
 * building a DesktopCondition and handing it the same context and metadata.
 */
package com.vallalor.loom.rest.desktop.spring;

import com.vallalor.loom.rest.spring.DesktopCondition;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches in the desktop role: every /api request must carry the access token its app was given. */
public class TokenAuthEnabledCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    return new DesktopCondition().matches(context, metadata);
  }
}
