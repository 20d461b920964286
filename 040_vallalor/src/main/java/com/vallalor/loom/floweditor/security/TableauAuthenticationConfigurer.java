/*
 * Plugs session-cookie authentication into an HttpSecurity chain. During init it registers a
 * TableauAuthenticationProvider backed by the authentication client and the authority service.
 * During configure it builds the filter around the shared AuthenticationManager and inserts it
 * ahead of UsernamePasswordAuthenticationFilter, routing failures to the given entry point.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.rest.authentication.AuthenticationServiceClient;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class TableauAuthenticationConfigurer
    extends AbstractHttpConfigurer<TableauAuthenticationConfigurer, HttpSecurity> {
  private final AuthenticationServiceClient authenticationServiceClient;
  private final AuthenticationEntryPoint entryPoint;
  private final FlowEditorAuthorityService flowEditorAuthorityService;

  public TableauAuthenticationConfigurer(AuthenticationServiceClient authenticationServiceClient,
                                         AuthenticationEntryPoint entryPoint,
                                         FlowEditorAuthorityService flowEditorAuthorityService) {
    this.authenticationServiceClient = authenticationServiceClient;
    this.entryPoint = entryPoint;
    this.flowEditorAuthorityService = flowEditorAuthorityService;
  }

  @Override
  public void init(HttpSecurity builder) {
    builder.authenticationProvider(
        new TableauAuthenticationProvider(authenticationServiceClient, flowEditorAuthorityService));
  }

  @Override
  public void configure(HttpSecurity http) {
    // The shared AuthenticationManager is read in configure rather than init because HttpSecurity
    // publishes it only after the init phase, and by then it includes the provider registered
    // above.
    TableauAuthenticationFilter filter =
        new TableauAuthenticationFilter(
            http.getSharedObject(AuthenticationManager.class), entryPoint);

    // Placed ahead of the form-login filter so the session-based authentication runs first in the
    // chain.
    http.addFilterBefore(filter, UsernamePasswordAuthenticationFilter.class);
    super.configure(http);
  }
}
