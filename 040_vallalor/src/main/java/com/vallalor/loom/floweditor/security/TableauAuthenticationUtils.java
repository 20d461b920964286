/*
 * Holds static helpers only, with a private constructor. For example, role "ADMIN" gives authority
 * "ROLE_ADMIN", the form that role checks compare against.
 */
package com.vallalor.loom.floweditor.security;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

/** Authorities of flow editor callers. */
public final class TableauAuthenticationUtils {
  private TableauAuthenticationUtils() {
  }

  /** The authority that {@code hasRole(role)} checks for: the role with the "ROLE_" prefix. */
  public static SimpleGrantedAuthority getAuthorityFromRole(String role) {
    return new SimpleGrantedAuthority("ROLE_" + role);
  }
}
