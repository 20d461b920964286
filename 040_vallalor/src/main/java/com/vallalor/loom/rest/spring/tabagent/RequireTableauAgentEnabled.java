package com.vallalor.loom.rest.spring.tabagent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an endpoint of the Tableau Agent: it answers only while the agent is enabled for the
 * user ({@link ITableauAgentEnablement}), else the request is refused as forbidden.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequireTableauAgentEnabled {
}
