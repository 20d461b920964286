/*
 * A package-private condition that reads the annotation's two attributes from the metadata and
 * compares them with the environment.
 */
package com.vallalor.loom.rest.spring.configHelpers;

import java.util.Map;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** The test behind {@link ConditionalOnStringApplicationProperty}. */
class OnStringApplicationPropertyCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    Map<String, Object> attributes =
        metadata.getAnnotationAttributes(ConditionalOnStringApplicationProperty.class.getName());
    // getProperty returns null when the property is unset.
    String actual = context.getEnvironment().getProperty((String) attributes.get("property"));
    // equals is called on the expected value, never on actual. A null property therefore gives
    // false instead of throwing.
    return attributes.get("val").equals(actual);
  }
}
