package com.vallalor.loom.floworchestration;

import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;

/** Work a flow orchestrator runs once its flow run has ended (e.g. generating attachments). */
public interface PostFlowRunAction {
  /** Runs the action for the ended run, told whether the run succeeded. */
  void execute(boolean flowRunSucceeded, FlowOrchestrationContext flowOrchestrationContext);

  /** True when the action runs only after a successful flow run. */
  boolean runOnlyOnSuccess();
}
