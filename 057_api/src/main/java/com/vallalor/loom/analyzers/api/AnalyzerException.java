/*
 * Reports analyzer failures as LoomUserException instances. It always passes the fixed bundle name
 * loomAnalyzersResourceBundle, together with the status info and the cause, and subclasses inherit
 * that bundle.
 */
package com.vallalor.loom.analyzers.api;

import com.vallalor.loom.common.exceptions.LoomUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class AnalyzerException extends LoomUserException {

  private static final String LOOM_ANALYZERS_RESOURCE_BUNDLE = "loomAnalyzersResourceBundle";

  public AnalyzerException(@Nonnull ServerStatusInfo serverStatusInfo,
                           Throwable cause) {
    super(serverStatusInfo, LOOM_ANALYZERS_RESOURCE_BUNDLE, cause);
  }
}
