/*
 * Spring's authentication manager sends this provider any TableauAuthentication, as supports
 * declares. authenticate rejects a missing session id, asks the authentication service for the
 * session's actor, and asks the authority service for that actor's authorities. It returns a new
 * authenticated token that keeps the original session id and XSRF token. An AccessDeniedException
 * from the service becomes BadCredentialsException, which Spring treats as a failed login.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.rest.authentication.AuthenticationServiceClient;
import com.vallalor.loom.rest.exceptions.AccessDeniedException;
import com.vallalor.microservices.common.v1.Actor;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * Checks a caller's server session with the server's authentication service, which gives the
 * actor it belongs to, then grants the authorities the authority service finds for that actor.
 */
public class TableauAuthenticationProvider implements AuthenticationProvider {
  private final AuthenticationServiceClient authenticationServiceClient;
  private final FlowEditorAuthorityService flowEditorAuthorityService;

  public TableauAuthenticationProvider(AuthenticationServiceClient authenticationServiceClient,
      FlowEditorAuthorityService flowEditorAuthorityService) {
    this.authenticationServiceClient = authenticationServiceClient;
    this.flowEditorAuthorityService = flowEditorAuthorityService;
  }

  @Override
  public Authentication authenticate(Authentication auth) throws AuthenticationException {
    // The cast depends on supports, so this method is called only with TableauAuthentication
    // instances.
    TableauAuthentication authentication = (TableauAuthentication) auth;
    String workgroupSessionId = authentication.getWorkgroupSessionId();
    // Without a session id there is nothing to check, so it fails before any remote call.
    if (workgroupSessionId == null) {
      throw new BadCredentialsException("No server session");
    }
    try {
      Actor actor = authenticationServiceClient.authenticate(workgroupSessionId);
      // A new token is built rather than changing the incoming one, which stays unauthenticated.
      TableauAuthentication authenticated = new TableauAuthentication(workgroupSessionId,
          authentication.getXsrfToken(), actor,
          flowEditorAuthorityService.getAuthoritiesForAuthenticatedUser(authentication, actor));
      // The constructor that takes authorities leaves the token unauthenticated, so it has to be
      // flagged here.
      authenticated.setAuthenticated(true);
      return authenticated;
    } catch (AccessDeniedException e) {
      // Other exceptions from the two services pass through unchanged.
      throw new BadCredentialsException(e.getMessage(), e);
    }
  }

  @Override
  public boolean supports(Class<?> authentication) {
    return TableauAuthentication.class.isAssignableFrom(authentication);
  }
}
