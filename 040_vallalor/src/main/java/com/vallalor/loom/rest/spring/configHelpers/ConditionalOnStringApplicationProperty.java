/*
 * An annotation that pairs a property name with an expected string.
 * OnStringApplicationPropertyCondition reads both attributes and does the test.
 */
package com.vallalor.loom.rest.spring.configHelpers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * Registers the bean or configuration only when the setting {@link #property()} is exactly the
 * string {@link #val()}. A missing setting never matches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Conditional(OnStringApplicationPropertyCondition.class)
public @interface ConditionalOnStringApplicationProperty {
  // The name of the environment property, looked up exactly as given.
  String property();

  // Compared with equals, so letter case and whitespace must match exactly.
  String val();
}
