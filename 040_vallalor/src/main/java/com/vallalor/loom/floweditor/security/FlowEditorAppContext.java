/*
 * Supplies the caller context that shared code asks for, read from two thread-bound sources: the
 * holder's thread-local session and Spring Security's SecurityContextHolder. Both are read at call
 * time, so the results mean something only on the request's own thread after those were set.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The flow editor's caller context: the flow edit session the session mapper filter set for this
 * request's thread, and the authenticated caller of the security context.
 */
public class FlowEditorAppContext implements PrepAppContext {
  @Override
  public FlowEditSession getFlowEditSession() {
    return ThreadLocalFlowEditSessionHolder.getSession();
  }

  @Override
  public AuthenticationInfo getAuthenticationInfo() {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // Any other authentication type, or none at all, yields null rather than an error, so callers
    // must check the result.
    if (authentication instanceof TableauAuthentication) {
      return ((TableauAuthentication) authentication).getInfo();
    }
    return null;
  }
}
