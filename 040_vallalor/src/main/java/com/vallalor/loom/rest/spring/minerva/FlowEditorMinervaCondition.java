/*
 * Matches only when maestro.start_prep_service is the text "false", in any letter case.
 */
package com.vallalor.loom.rest.spring.minerva;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class FlowEditorMinervaCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // An unset property gives null, and because the literal is the receiver, the check returns
        // false without an exception.
        String prop = context.getEnvironment().getProperty("maestro.start_prep_service");
        // Matches only when the prep service is explicitly disabled
        return "false".equalsIgnoreCase(prop);
    }
}
