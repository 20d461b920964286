/*
 * Spring AOP around-advice that asks an optional enablement bean before each annotated method
 * runs. A no, or no bean at all, becomes an HTTP 403 and the method is skipped.
 */
package com.vallalor.loom.rest.spring.tabagent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * Runs a {@link RequireTableauAgentEnabled} method only while the role's agent enablement says
 * yes; without one (a role with no agent) the agent counts as disabled.
 */
@Aspect
@Component
public class TableauAgentEnablementAspect {
  /**
   * An ObjectProvider rather than a direct dependency, so the aspect can be created even in roles
   * that define no enablement bean.
   */
  private final ObjectProvider<ITableauAgentEnablement> enablement;

  public TableauAgentEnablementAspect(ObjectProvider<ITableauAgentEnablement> enablement) {
    this.enablement = enablement;
  }

  @Around("@annotation(com.vallalor.loom.rest.spring.tabagent.RequireTableauAgentEnabled)")
  public Object requireEnabled(ProceedingJoinPoint pjp) throws Throwable {
    // Resolved on every call, and null when no such bean exists.
    ITableauAgentEnablement agent = enablement.getIfAvailable();
    // An absent bean and a false answer both end in a ResponseStatusException with FORBIDDEN, and
    // the target method never runs.
    if (agent == null || !agent.isEnabled()) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Tableau Agent is not enabled for this user");
    }
    // Returns the method's own result, and any exception it throws passes through unchanged.
    return pjp.proceed();
  }
}
