/*
 * Declares the one call that checks a session token under a given trusted-ticket setting and
 * returns its response.
 */
package com.vallalor.loom.rest.authentication;

import com.elverel.domain.authentication.protobuf.AuthenticationServiceOuterClass;

public interface IAuthenticationService {
  AuthenticationServiceOuterClass.AuthenticateUserResponse authenticateUser(String sessionToken,
      AuthenticationServiceOuterClass.AllowTrustedTicketType allowTrustedTicketType);
}
