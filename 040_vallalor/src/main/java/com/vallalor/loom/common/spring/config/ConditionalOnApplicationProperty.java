package com.vallalor.loom.common.spring.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * Registers the bean or configuration only when the setting {@link #value()} equals
 * {@link #expected()}, ignoring letter case. A missing setting never matches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Conditional(OnApplicationPropertyCondition.class)
public @interface ConditionalOnApplicationProperty {
  /** The setting's name. */
  String value();

  String expected() default "true";
}
