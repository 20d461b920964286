/*
 * Both schedule overloads return a String and differ only by the list of output endpoints.
 * getStatus and cancel take a batch luid, and cancel reports its outcome as a boolean.
 */
package com.vallalor.loom.floweditor.services.batches;

import com.vallalor.loom.lang.api.parameters.ParameterParams;
import com.vallalor.loom.lang.api.runto.RunType;

import java.util.List;

/** Runs of published flows: schedule (all outputs or the named ones), status, active runs, cancel. */
public interface BatchesService {
  String schedule(String flowLuid, RunType runType, List<ParameterParams> parameterParamsList);

  String schedule(String flowLuid, List<String> outputEndpoints, RunType runType,
      List<ParameterParams> parameterParamsList);

  BatchRun getStatus(String batchLuid);

  List<BatchRun> getActiveBatchesForUser(String userLuid);

  boolean cancel(String batchLuid);
}
