/*
 * Matches when hyper.port is unset or blank and the prep service is enabled; for example, with
 * neither property set, the port counts as empty and start_prep_service defaults to "true", so it
 * matches.
 */
package com.vallalor.loom.rest.spring.minerva;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class BuilderMinervaCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        String propName = "hyper.port";
        String prop = context.getEnvironment().getProperty(propName);
        // A value of only spaces counts as empty, like a missing property.
        boolean isEmptyHyperPort = (prop == null) || prop.isBlank();
        // parseBoolean returns false for any text except a case-insensitive "true", so a value
        // such as "yes" disables the service.
        boolean startPrepService = Boolean.parseBoolean(context.getEnvironment().getProperty(
                "maestro.start_prep_service",
                "true"
        ));
        return isEmptyHyperPort && startPrepService;
    }
}
