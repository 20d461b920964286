package com.vallalor.loom.rest.authentication;

import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

import java.util.Optional;

/** The server sign-in a flow is compiled or validated with. */
public final class AuthenticationUtils {
  private AuthenticationUtils() {}

  /** The sign-in of the current request's server session; empty when nobody is signed in. */
  public static Optional<Authentication> getAuthenticationFromAuthInfo(VizportalAdaptorFactory adaptorFactory)
      throws VizportalApiException {
    VizportalAdaptor adaptor = adaptorFactory.create();
    try {
      return Optional.of(new Authentication(adaptor.getServerAuthInfo()));
    } catch (VizportalAuthenticationException notSignedIn) {
      return Optional.empty();
    }
  }
}
