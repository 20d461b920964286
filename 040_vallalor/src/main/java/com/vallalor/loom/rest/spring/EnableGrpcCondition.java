/*
 * A Spring condition that hands its whole decision to EnableFloweditorOrConductorCondition. The
 * gRPC beans therefore load in exactly the roles where that condition matches.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches in the server roles (flow editor, flow orchestration), which call the server's gRPC services. */
public class EnableGrpcCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    // The same context and metadata are passed through, so every property the delegate reads comes
    // from this environment.
    return new EnableFloweditorOrConductorCondition().matches(context, metadata);
  }
}
