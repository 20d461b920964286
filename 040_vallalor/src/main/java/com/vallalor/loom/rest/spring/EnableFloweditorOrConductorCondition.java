package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when either property is "true", in any letter case, as read by Boolean.valueOf. A
 * missing property or any other value counts as false.
 */
public class EnableFloweditorOrConductorCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Register flow editor and conductor beans if the service is configured to be floweditor or conductor
        return Boolean.valueOf(context.getEnvironment().getProperty("maestro.register_flow_orchestration_beans", "false")) ||
               Boolean.valueOf(context.getEnvironment().getProperty("maestro.floweditor.enabled", "false"));
    }
}
