/*
 * Checked exception raised when a gRPC datasource publish fails. The optional message becomes the
 * only message argument; without it, an empty argument array is passed.
 */
package com.vallalor.loom.vizportal.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class GrpcPublishDatasourceException extends LangUserException {

  public GrpcPublishDatasourceException(@Nonnull ServerStatusInfo status) {
    super(status, new Object[0]);
  }

  public GrpcPublishDatasourceException(@Nonnull ServerStatusInfo status, String message) {
    super(status, new Object[] {message});
  }
}
