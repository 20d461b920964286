/*
 * Declares flow operations: starting or executing a request, compiling, listing the flows of a
 * document, polling status, cancelling, and merging run-to parameter overrides into a parameter
 * scope.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowOperations.FlowsMetadataResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface FlowOperationService {
  /**
   * A single entry point serves both execution and non-execution requests, chosen by
   * isExecRequest. The throws clause lists ExecutionException and InterruptedException, the
   * checked exceptions of waiting on java.util.concurrent futures.
   */
  FlowOperationResponse startRequest(FlowRequestMsg requestMsg, Locale userLocale, boolean isExecRequest, AuthenticationInfo authenticationInfo,
      FlowEditSession flowEditSession, URL baseRestURL) throws LoomException, ExecutionException, InterruptedException;

  @Nullable
  FlowOperationResponse compileFlow(@Nonnull FlowRequestMsg requestMsg, @Nullable Locale userLocale, @Nullable AuthenticationInfo authenticationInfo,
      @Nullable FlowEditSession flowEditSession) throws LoomException, ExecutionException, InterruptedException;

  FlowsMetadataResponse getFlows(String filePath, LoomDoc loomDoc, CompilationMode targetMode, HttpServletRequest request,
      AuthenticationInfo authenticationInfo, FlowEditSession flowEditSession) throws LoomException;

  /**
   * highWaterMark and both include flags are boxed types, so null is a legal argument for each.
   */
  FlowState getStatus(UUID executionId, Long highWaterMark, Boolean includeMessages, Boolean includeStatements, Locale userLocale, FlowEditSession flowEditSession)
      throws LoomException;

  /**
   * Cancellation uses the execution id alone, with no session, and reports its outcome as a
   * boolean.
   */
  boolean cancel(UUID executionId) throws LoomException;

  /**
   * Combines the parameter overrides carried by the run-to specifiers with the flow's scope and
   * returns a ParameterScope.
   */
  ParameterScope mergeParameterOverridesFromRunToSpecifiersOntoParameterScope(List<RunToSpecifier> runToSpecifiers, ParameterScope flowParameterScope)
      throws LoomException;
}
