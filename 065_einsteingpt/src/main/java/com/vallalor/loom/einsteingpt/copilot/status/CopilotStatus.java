/*
 * Holds the mutable progress record of one copilot request: its StatusMapId, current stage, result
 * and any exception. Instances come from the builder, whose build passes the four fields to the
 * package-level constructor, and the setters allow the record to be updated in place.
 */
package com.vallalor.loom.einsteingpt.copilot.status;

import com.vallalor.loom.einsteingpt.copilot.exception.ICopilotException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/** Container class to store information of the status of each copilot call. */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
@Setter
public class CopilotStatus {
  /** UUID and Session ID that map to this request */
  private StatusMapId statusMapId;

  /** Status of the copilot call */
  private Status status;

  /** Result (if generated) and context */
  private CopilotResult result;

  /** Any Copilot exceptions that have occurred */
  private ICopilotException copilotException;

  /**
   * Stages a request can report; the orchestration service sets REQUEST_PENDING when it registers
   * a request and ERROR when submission fails.
   */
  public enum Status {
    REQUEST_PENDING,
    RETRIEVING_DATA,
    RETRIEVED_DATA,
    DETERMINING_INTENT,
    DETERMINED_INTENT,
    FORMING_PLAN,
    RETRY_FORMING_PLAN,
    PLAN_FORMED,
    CREATING_CALC,
    CREATED_CALC,
    ERROR,
    DONE,
  }

  public static CopilotStatusBuilder builder() {
    return new CopilotStatusBuilder();
  }

  public static class CopilotStatusBuilder {
    private StatusMapId statusMapId;
    private Status status;
    private CopilotResult result;
    private ICopilotException copilotException;

    /**
     * This constructor is package-private, so code outside this package obtains builders only
     * through builder().
     */
    CopilotStatusBuilder() {}

    public CopilotStatusBuilder statusMapId(StatusMapId statusMapId) {
      this.statusMapId = statusMapId;
      return this;
    }

    public CopilotStatusBuilder status(Status status) {
      this.status = status;
      return this;
    }

    public CopilotStatusBuilder result(CopilotResult result) {
      this.result = result;
      return this;
    }

    public CopilotStatusBuilder copilotException(ICopilotException copilotException) {
      this.copilotException = copilotException;
      return this;
    }

    /**
     * Any field that was never set stays null, so a status built with only statusMapId and status
     * has no result or exception.
     */
    public CopilotStatus build() {
      return new CopilotStatus(statusMapId, status, result, copilotException);
    }

    public String toString() {
      return "CopilotStatus.CopilotStatusBuilder(statusMapId="
          + this.statusMapId
          + ", status="
          + this.status
          + ", result="
          + this.result
          + ", copilotException="
          + this.copilotException
          + ")";
    }
  }
}
