/*
 * Adds nothing of its own: its one constructor hands a non-null status, a bundle name and any
 * extra parameters unchanged to LoomUserException.
 */
package com.vallalor.loom.security.exceptions;

import com.vallalor.loom.common.exceptions.LoomUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class HyperFileValidationException extends LoomUserException {
  public HyperFileValidationException(
      @Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
    super(serverStatusInfo, bundleName, params);
  }
}
