/*
 * Validates a flow's loom doc and then fills a FlowModel's fields, inside an environment prepared
 * by the FlowOrchestrator. compileFlowModel first calls initializeEnvironment and fails if that
 * call throws or returns connection errors. It then validates the loom doc and requires both a
 * results object and full flow metadata before handing off to FlowModelFieldCompiler.
 * cleanUpEnvironment runs in a finally block whatever the outcome, and compileFlowModelTask wraps
 * the same call as a Callable.
 */
package com.vallalor.loom.floworchestration.models;

import com.google.common.collect.ListMultimap;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.exceptions.FlowModelCompileException;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResponse;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResult;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.services.LoomDocValidatorService;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.elverel.loom.content.flow.FlowModel;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/** This is used to compile a flow model using the loomDoc of the flow orchestration context. */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class FlowModelCompiler {

  private static final Logger LOGGER = LoggerFactory.getLogger(FlowModelCompiler.class);

  private final LoomDocValidatorService loomDocValidatorService;
  private final FlowModelFieldCompiler flowModelFieldCompiler;

  @Autowired
  public FlowModelCompiler(
      LoomDocValidatorService loomDocValidatorService,
      FlowModelFieldCompiler flowModelFieldCompiler) {
    this.loomDocValidatorService = loomDocValidatorService;
    this.flowModelFieldCompiler = flowModelFieldCompiler;
  }

  /**
   * Nothing runs until call() is invoked, for example by an executor, and any failure then
   * surfaces from call() rather than from this method.
   */
  public Callable<Boolean> compileFlowModelTask(
      FlowOrchestrator flowOrchestrator,
      FlowOrchestrationContext flowOrchestrationContext,
      FlowModel flowModel) {
    return () -> compileFlowModel(flowOrchestrator, flowOrchestrationContext, flowModel);
  }

  /**
   * Returns true on success and never returns false: every failure ends in a thrown exception,
   * usually FlowModelCompileException.
   */
  public boolean compileFlowModel(
      FlowOrchestrator flowOrchestrator,
      FlowOrchestrationContext flowOrchestrationContext,
      FlowModel flowModel)
      throws Exception {
    // This outer try exists so that the finally block's cleanUpEnvironment also runs when
    // initializeEnvironment itself throws.
    try {
      ListMultimap<String, LoomException> exceptions;
      try {
        // Per-connection problems come back in this multimap rather than being thrown, so they are
        // handled separately below.
        exceptions = flowOrchestrator.initializeEnvironment();
      } catch (Exception e) {
        ServerStatusInfo serverStatusInfo =
            new ServerStatusInfo(
                new TableauErrorCode(-1100153282),
                TableauErrorSource.NeedsClassification,
                TableauStatusCode.UNKNOWN);
        // The fixed error code is kept, but the source and status come from the LoomException's
        // own ServerStatusInfo; any other exception type keeps NeedsClassification and UNKNOWN.
        if (e instanceof LoomException) {
          // If the error is a LoomException, we populate the error source/status code using that.
          serverStatusInfo =
              new ServerStatusInfo(
                  serverStatusInfo.getTableauErrorCode(),
                  ((LoomException) e).getServerStatusInfo().getTableauErrorSource(),
                  ((LoomException) e).getServerStatusInfo().getTableauStatusCode());
        }
        throw new FlowModelCompileException(
            serverStatusInfo, "Environment initialization failed", e);
      }
      // Each collected exception is logged here because the exception thrown next carries none of
      // them as a cause.
      if (!exceptions.isEmpty()) {
        exceptions
            .values()
            .forEach(
                e ->
                    LOGGER.error(
                        "Connection error in flow model compilation: ({})",
                        e.getServerStatusInfo(),
                        e));
        throw new FlowModelCompileException(
            new ServerStatusInfo(
                new TableauErrorCode(485778225),
                TableauErrorSource.DataSource,
                TableauStatusCode.ABORTED),
            "Environment initialization failed due to connection errors.");
      }

      // Get flow metadata using the loom doc
      LoomDoc loomDoc = flowOrchestrationContext.getLoomDoc();
      // Validation uses the orchestrator's session and the JVM default locale, with a fresh
      // DisplayProps on each call.
      LoomDocValidationResponse validationResponse =
          loomDocValidatorService.validateLoomDoc(
              loomDoc,
              null,
              Locale.getDefault(),
              new DisplayProps(),
              false,
              null,
              null,
              flowOrchestrator.getSession());
      // A fatal error takes precedence over any results, and its message becomes the exception
      // message.
      if (validationResponse.getFatalError() != null) {
        throw new FlowModelCompileException(
            new ServerStatusInfo(
                new TableauErrorCode(-520161579),
                TableauErrorSource.System,
                TableauStatusCode.ABORTED),
            validationResponse.getFatalError().message);
      }

      // A response with neither a fatal error nor results is treated as a failure instead of
      // passing nulls on to field compilation.
      LoomDocValidationResult validationResult = validationResponse.getResults();
      if (validationResult == null) {
        throw new FlowModelCompileException(
            new ServerStatusInfo(
                new TableauErrorCode(914855629),
                TableauErrorSource.System,
                TableauStatusCode.ABORTED),
            "Missing validation result, but no fatal error was provided.");
      }

      // The metadata is required because the field compiler builds the model's fields from it.
      FullFlowMetadata fullFlowMetadata = validationResult.getFullFlowMetadata();
      if (fullFlowMetadata == null) {
        throw new FlowModelCompileException(
            new ServerStatusInfo(
                new TableauErrorCode(-2052538190),
                TableauErrorSource.System,
                TableauStatusCode.ABORTED),
            "Missing flow metadata, but no fatal error was provided.");
      }

      // Compile the input and output flow fields into the flow model.
      flowModelFieldCompiler.compileFlowFields(
          flowModel, loomDoc, fullFlowMetadata, flowOrchestrator);
      // This point is reached only after the field compiler has finished without throwing.
      return true;
    } finally {
      // If cleanUpEnvironment itself throws, its exception replaces any exception already thrown
      // from the try block.
      flowOrchestrator.cleanUpEnvironment();
    }
  }
}
