/*
 * Matches when hyper.port has non-blank text and the prep service is enabled; it tests the reverse
 * port check from BuilderMinervaCondition, so with prep enabled exactly one of the two matches.
 */
package com.vallalor.loom.rest.spring.minerva;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class ConductorMinervaCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        String propName = "hyper.port";
        String prop = context.getEnvironment().getProperty(propName);
        // For example, a hyper.port of "  " fails here but passes the empty check in
        // BuilderMinervaCondition.
        boolean containsHyperPort = (prop != null) && (!prop.isBlank());
        // Defaults to "true" when unset; with prep disabled, both this condition and
        // BuilderMinervaCondition fail.
        boolean startPrepService = Boolean.parseBoolean(context.getEnvironment().getProperty(
                "maestro.start_prep_service",
                "true"
        ));
        return containsHyperPort && startPrepService;
    }
}
