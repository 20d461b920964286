/*
 * An immutable snapshot of one run: its flow, its batch luid, its BatchStatus and its start and
 * completion times. A later status means a new BatchRun, not a change to this one. The values are
 * stored as given, and nothing ties the times to the status.
 */
package com.vallalor.loom.floweditor.services.batches;

import java.time.ZonedDateTime;

/** A run of a published flow: the flow, the run's id, its status and times (null until known). */
public class BatchRun {
  private final String flowLuid;
  private final String batchLuid;
  private final BatchStatus status;
  private final ZonedDateTime startedAt;
  private final ZonedDateTime completedAt;

  public BatchRun(String flowLuid, String batchLuid, BatchStatus status, ZonedDateTime startedAt,
      ZonedDateTime completedAt) {
    this.flowLuid = flowLuid;
    this.batchLuid = batchLuid;
    this.status = status;
    this.startedAt = startedAt;
    this.completedAt = completedAt;
  }

  public String getFlowLuid() {
    return flowLuid;
  }

  public String getBatchLuid() {
    return batchLuid;
  }

  public BatchStatus getStatus() {
    return status;
  }

  public ZonedDateTime getStartedAt() {
    return startedAt;
  }

  public ZonedDateTime getCompletedAt() {
    return completedAt;
  }
}
