/*
 * Runs one AQL select against the logical model's entity and turns the streamed result into
 * analyzer tasks. call() builds parallel lists of column names and types from the entity's fields,
 * picks an Arrow or FlatBuffers select callback by feature flag, and hands it to the AqlRunner
 * that the provider returns for that entity. The callback calls back into runAnalysisTask with
 * column buffers; each call creates a task, submits it to the async runner and registers its
 * future with the shared AnalysisFuture. Timing info, when present, is updated after the select
 * and always ended, and the row count is returned.
 */
package com.vallalor.loom.evaluators.aql;

import com.google.common.base.Stopwatch;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisFuture;
import com.vallalor.loom.analyzers.api.runtime.AnalysisTask;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.lang.api.callbacks.AnalysisSelectCallback;
import com.vallalor.loom.lang.api.callbacks.ArrowSelectCallback;
import com.vallalor.loom.lang.api.callbacks.FlatBufSelectCallback;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.lang.api.runtime.NoOpAsyncRunner;
import com.vallalor.loom.runtime.AqlRunner;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.utils.INextResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class AqlSingleQueryExecutor implements Callable<Long> {
  private static Logger logger = LoggerFactory.getLogger(AqlSingleQueryExecutor.class);
  /**
   * 1 * 1024 * 1024 = 1,048,576, passed to selectAsync as its batch size argument.
   */
  private static final int BATCH_SIZE = 1 * 1024 * 1024;
  private final AsyncRunner asyncRunner;
  private final AnalyzerTaskCreator analysisRunner;
  private final LogicalModel logicalModel;
  private final AnalyzerPartitionTiming timingInfo;
  private final AnalysisFuture analysisFuture;
  private final Provider<Entity, AqlRunner> availableRunners;
  private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(AqlSingleQueryExecutor.class);
  private final FlowEditSession flowEditSession;

  public AqlSingleQueryExecutor(
      Provider<Entity, AqlRunner> availableRunners,
      AsyncRunner asyncRunner,
      AnalyzerTaskCreator analysisRunner,
      LogicalModel logicalModel,
      AnalyzerPartitionTiming timingInfo,
      AnalysisFuture analysisFuture,
      FlowEditSession flowEditSession) {
    this.availableRunners = availableRunners;
    // A null async runner is replaced by NoOpAsyncRunner, so runAnalysisTask can call submit
    // without a null check.
    this.asyncRunner = asyncRunner != null ? asyncRunner : new NoOpAsyncRunner();
    this.analysisRunner = analysisRunner;
    this.logicalModel = logicalModel;
    this.timingInfo = timingInfo;
    this.analysisFuture = analysisFuture;
    this.flowEditSession = flowEditSession;
  }

  @Override
  public Long call() throws UnableToWriteXmlException, IOException, LoomIOException {
    String analyzerName = analysisRunner.getAnalyzer().getName();
    Stopwatch stopwatch = Stopwatch.createStarted();
    structuredLogger.debug(EventType.fromString("aql-query-exec-begin"), StructuredLogAttributeMap.of("name", analyzerName));

    Entity toRunAgainst = logicalModel.getEntity();
    List<String> cols = new ArrayList<String>();
    List<String> types = new ArrayList<String>();
    // Both lists are filled in the same loop, so index i of cols and index i of types describe the
    // same field.
    fillInNameAndType(toRunAgainst, cols, types);
    AnalysisSelectCallback selectCallback = null;
    // The flag only chooses the result format; both callbacks get the same timing info, task hook,
    // names and types.
    if (FeatureFlags.isFeatureFlagEnabled("useArrowResultFormat")) {
      selectCallback =
          new ArrowSelectCallback(
              timingInfo,
              this::runAnalysisTask,
              cols,
              types,
              MinervaClient.getInstance().getArrowBufferAllocator(),
              MDC.get("requestId"),
              true);
    } else {
      selectCallback = new FlatBufSelectCallback(timingInfo, this::runAnalysisTask, cols, types);
    }

    long rowsTransmitted = 0;
    try {
      AqlRunner runner = availableRunners.get(toRunAgainst);
      // This exception is caught below, logged and rethrown, and timingInfo is still ended by the
      // finally block.
      if (runner == null) {
        throw new IllegalStateException("There is no valid runner for entity " + toRunAgainst);
      }

      // The callback must also be an INextResultCallback for this cast; the returned row count
      // becomes the method's result.
      rowsTransmitted =
          runner.selectAsync(
              toRunAgainst, null, (INextResultCallback) selectCallback, BATCH_SIZE, analyzerName, flowEditSession);
      if (timingInfo != null) {
        // With zero rows the last-result-read time is stamped here, at the end of the select.
        if (rowsTransmitted == 0) {
          timingInfo.setLastResultRead(System.currentTimeMillis());
        }
        timingInfo.setNumResults(rowsTransmitted);
      }
    } catch (Exception e) {
      logger.error("Problem processing an AQL Analysis request", e);
      // Because e is never reassigned, Java rethrows it as only the checked exceptions the try
      // block can throw, which fit the throws clause.
      throw e;
    } finally {
      if (timingInfo != null) {
        // Runs on success and on failure, so the partition timing is closed exactly once per call.
        timingInfo.end();
      }
    }
    // Reached only when the select succeeded; an exception skips done() and the end log event.
    selectCallback.done();
    structuredLogger.debug(
        EventType.fromString("aql-query-exec-end"),
        StructuredLogAttributeMap.of(
            "name",
            analyzerName,
            "rows",
            rowsTransmitted,
            "elapsed",
            stopwatch.elapsed(TimeUnit.MILLISECONDS) / 1000.0));
    return rowsTransmitted;
  }

  /**
   * Used as the callbacks' task hook; the buffers and the shared timing info go into a new task
   * whose future is added to the AnalysisFuture.
   */
  private void runAnalysisTask(AbstractColumnProvider[] analyzerTaskBuffers) {
    AnalysisTask task = analysisRunner.create(analyzerTaskBuffers, timingInfo);
    Future<Analyzer> analysisDoneFuture = asyncRunner.submit(task);
    analysisFuture.addTask(analysisDoneFuture);
  }

  private static void fillInNameAndType(Entity entity, List<String> cols, List<String> types) {
    // Column order follows the iteration order of the fields map's values; an entity with no
    // fields leaves both lists empty.
    for (LogicalField f : entity.getFields().values()) {
      cols.add(f.getName());
      types.add(f.getDatatype());
    }
  }
}
