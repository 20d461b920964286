package com.vallalor.loom.einsteingpt.client.model;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Represents a non-retryable exception for GPT operations in Loom.
 * This exception indicates that the operation should not be retried by the requesting service.
 */
public class NonRetryableGPTLoomException extends LoomException {
  /**
   * Same bundle name as RetryableGPTLoomException, so both exception types pass identical resource
   * bundle names to LoomException.
   */
  public static final String TABLEAUGPT_RESOURCE_BUNDLE = "tableauGPTResourceBundle";

  /**
   * Constructs a new NonRetryableGPTLoomException with the specified server status info and cause.
   *
   * @param serverStatusInfo The server status information.
   * @param cause            The cause of this exception.
   */
  public NonRetryableGPTLoomException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
    super(serverStatusInfo, TABLEAUGPT_RESOURCE_BUNDLE, cause);
  }

  /**
   * Constructs a new NonRetryableGPTLoomException with the specified server status info.
   *
   * @param serverStatusInfo The server status information.
   */
  public NonRetryableGPTLoomException(@Nonnull ServerStatusInfo serverStatusInfo) {
    // This constructor has no cause argument. The retryable exception offers only the constructor
    // that takes a cause.
    super(serverStatusInfo, TABLEAUGPT_RESOURCE_BUNDLE);
  }
}
