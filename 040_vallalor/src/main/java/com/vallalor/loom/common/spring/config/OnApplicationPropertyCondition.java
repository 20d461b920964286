package com.vallalor.loom.common.spring.config;

import java.util.Map;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** The test behind {@link ConditionalOnApplicationProperty}. */
class OnApplicationPropertyCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    Map<String, Object> attributes =
        metadata.getAnnotationAttributes(ConditionalOnApplicationProperty.class.getName());
    String actual = context.getEnvironment().getProperty((String) attributes.get("value"));
    return actual != null && actual.trim().equalsIgnoreCase((String) attributes.get("expected"));
  }
}
