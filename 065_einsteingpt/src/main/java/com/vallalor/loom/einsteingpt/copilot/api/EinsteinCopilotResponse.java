/*
 * Result of a copilot call, serialised with null fields left out; the HTTP status code is derived
 * rather than serialised.
 */
package com.vallalor.loom.einsteingpt.copilot.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.einsteingpt.copilot.exception.ICopilotException;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EinsteinCopilotResponse {
  private CopilotStatus.Status status;
  private CopilotResult result;
  private ICopilotException copilotException;

  @JsonIgnore
  public int getHttpStatusCode() {
    // An attached exception decides the code first; otherwise ERROR gives 500 and any other status
    // 200, and a null status throws NullPointerException.
    if (copilotException != null) {
      return copilotException.getHttpStatusCode();
    }

    if (status.equals(CopilotStatus.Status.ERROR)) {
      return 500;
    }

    return 200;
  }
}
