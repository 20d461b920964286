/*
 * Spring Security calls commence when an unauthenticated request reaches a protected resource, and
 * this entry point answers with a redirect to the fixed location given at construction. It ignores
 * the request and the exception, so every such request goes to the same place.
 */
package com.vallalor.loom.floweditor.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/** Sends an unauthenticated page request to the server's sign-in page (a path outside this app). */
public class ExternalRedirectEntryPoint implements AuthenticationEntryPoint {
  private final String location;

  public ExternalRedirectEntryPoint(String location) {
    this.location = location;
  }

  @Override
  public void commence(HttpServletRequest request, HttpServletResponse response,
      AuthenticationException authException) throws IOException {
    response.sendRedirect(location);
  }
}
