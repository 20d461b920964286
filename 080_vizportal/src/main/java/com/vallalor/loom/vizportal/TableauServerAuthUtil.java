package com.vallalor.loom.vizportal;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

public interface TableauServerAuthUtil {
  /**
   * Authenticates against a given Tableau Server for a given user.
   *
   * @param userId the user id
   * @param serverUrl the server url
   * @return the auth info
   */
  VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException;

  /**
   * Ignores flowEditSession and delegates to the two-argument form; implementations override this
   * only when the session affects authentication.
   */
  default VizportalAuthInfo authenticate(long userId, String serverUrl, FlowEditSession flowEditSession)
      throws VizportalAuthenticationException {
    return authenticate(userId, serverUrl);
  }
}
