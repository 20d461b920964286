/*
 * The constant names are mixed case, so name() returns, for example, "Running".
 */
package com.vallalor.loom.floweditor.services.batches;

/** Where a flow run (batch) stands. */
public enum BatchStatus {
  Scheduled,
  Running,
  Finished,
  Failed,
  Cancelled
}
