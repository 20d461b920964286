/*
 * Adds a fixed-identity login to Spring Security. A filter turns each request's draftLuid query
 * parameter into a session-id token. A provider accepts any such token and returns it
 * authenticated, with one hard-coded actor and a single FLOW_EDITOR authority. init registers the
 * provider, and configure inserts the filter ahead of UsernamePasswordAuthenticationFilter, wired
 * to the shared AuthenticationManager.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.loom.floweditor.security.TableauAuthentication;
import com.vallalor.loom.floweditor.security.TableauAuthenticationFilter;
import com.vallalor.loom.floweditor.security.TableauAuthenticationUtils;
import com.vallalor.loom.floweditor.session.SessionUtils;
import com.vallalor.microservices.common.v1.Actor;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/** This class configures authentication used in mock actor */
public class MockAuthenticationConfigurer
    extends AbstractHttpConfigurer<MockAuthenticationConfigurer, HttpSecurity> {

  private final AuthenticationEntryPoint entryPoint;

  public MockAuthenticationConfigurer(AuthenticationEntryPoint entryPoint) {
    this.entryPoint = entryPoint;
  }

  @Override
  public void init(HttpSecurity builder) {
    // Registered in init because HttpSecurity builds its shared AuthenticationManager from the
    // registered providers after every configurer's init and before configure.
    builder.authenticationProvider(new MockAuthenticationProvider());
  }

  @Override
  public void configure(HttpSecurity http) {
    // The manager fetched here includes the provider registered in init, so tokens from the filter
    // reach MockAuthenticationProvider.
    http.addFilterBefore(new MockAuthenticationFilter(http.getSharedObject(AuthenticationManager.class), entryPoint), UsernamePasswordAuthenticationFilter.class);
    super.configure(http);
  }

  /** Mock authentication filter - builds an authentication from the request's draftLuid parameter */
  private static class MockAuthenticationFilter extends TableauAuthenticationFilter {
    private static final Logger logger = LoggerFactory.getLogger(MockAuthenticationFilter.class);

    /**
     * Query parameter read as the session id; requests without it all share
     * DEFAULT_SESSION_ID_VALUE.
     */
    private static final String MOCK_SESSION_QUERY_KEY = "draftLuid";
    private static final String DEFAULT_SESSION_ID_VALUE = "defaultSessionId";

    MockAuthenticationFilter(AuthenticationManager authenticationManager, AuthenticationEntryPoint authenticationEntryPoint) {
      super(authenticationManager, authenticationEntryPoint);
    }

    @Override
    protected TableauAuthentication createAuthenticationFromRequest(final HttpServletRequest request) {
      String mockSession = request.getParameter(MOCK_SESSION_QUERY_KEY);
      if (mockSession == null) {
        mockSession = DEFAULT_SESSION_ID_VALUE;
      }
      logger.info("Authenticated with session id: " + mockSession);


      // The token carries only the session id; the provider copies its getXsrfToken value through
      // unchanged.
      final TableauAuthentication authentication = new TableauAuthentication( mockSession, null);
      return authentication;
    }
  }

  /** Mock authentication provider - it just gets the actor and permissions for a given session id */
  private static class MockAuthenticationProvider implements AuthenticationProvider {

    @Override
    public Authentication authenticate(final Authentication auth) throws AuthenticationException {
      // The cast holds because supports admits only this exact class.
      final TableauAuthentication authentication = (TableauAuthentication) auth;
      final String wsid = authentication.getWorkgroupSessionId();

      // Create and authenticate the new TableauAuthentication

      Actor actor = Actor.newBuilder()
          .setSessionId(wsid)
          .setSiteId(1)
          .setUserId(1)
          .setUserLuid("37B5CEA0-B21E-433C-937D-262D5C057585")
          .setSiteLuid("def5643c-fdf0-47e9-aa8e-2187735ffa9d")
          .setUsername("testUser").build();

      // Every session id gets the same user, with site 1 and user 1; only the session id set on
      // the actor differs.
      final TableauAuthentication authenticated = new TableauAuthentication(
              wsid,
              authentication.getXsrfToken(),
              actor,
              Arrays.asList(TableauAuthenticationUtils.getAuthorityFromRole("FLOW_EDITOR")));
      // The provider never rejects a token: any session id, including the default one, ends up
      // authenticated.
      authenticated.setAuthenticated(true);

      SessionUtils.setMdcContext(actor);
      return authenticated;
    }


    @Override
    public boolean supports(Class<?> authentication) {
      // Exact class comparison, so subclasses of the token type are not handled by this provider.
      return authentication == TableauAuthentication.class;
    }
  }
}
