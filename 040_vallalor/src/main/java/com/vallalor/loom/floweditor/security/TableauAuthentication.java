/*
 * Carries a caller through Spring Security in two stages. An unauthenticated token holds only the
 * session id and XSRF token. TableauAuthenticationProvider then returns a new instance with the
 * actor and authorities filled in. The session id serves as credentials and the actor as
 * principal, so the principal is null until authentication. getInfo packs the three values for
 * code outside the security layer.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.microservices.common.v1.Actor;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * A flow editor caller: the server session id (workgroup_session_id cookie) and XSRF token it came
 * with; once authenticated, also the actor the server session belongs to and its authorities.
 */
public class TableauAuthentication extends AbstractAuthenticationToken {
  private final String workgroupSessionId;
  private final String xsrfToken;
  private final Actor actor;

  /** Not yet authenticated: only what the request carries. */
  public TableauAuthentication(String workgroupSessionId, String xsrfToken) {
    // This form has a null actor and no authorities, and AbstractAuthenticationToken starts
    // unauthenticated.
    this(workgroupSessionId, xsrfToken, null, Collections.emptyList());
  }

  public TableauAuthentication(String workgroupSessionId, String xsrfToken, Actor actor,
      Collection<? extends GrantedAuthority> authorities) {
    // Authorities can be given only through the base constructor, which keeps them fixed; it does
    // not mark the token authenticated.
    super(authorities);
    this.workgroupSessionId = workgroupSessionId;
    this.xsrfToken = xsrfToken;
    this.actor = actor;
  }

  public String getWorkgroupSessionId() {
    return workgroupSessionId;
  }

  public String getXsrfToken() {
    return xsrfToken;
  }

  public Actor getActor() {
    return actor;
  }

  /** What the request filters hand on to the serving code. */
  public AuthenticationInfo getInfo() {
    // Each call builds a new AuthenticationInfo, and its actor is null for an unauthenticated
    // token.
    return new AuthenticationInfo(actor, workgroupSessionId, xsrfToken);
  }

  @Override
  public Object getCredentials() {
    return workgroupSessionId;
  }

  @Override
  public Object getPrincipal() {
    return actor;
  }
}
