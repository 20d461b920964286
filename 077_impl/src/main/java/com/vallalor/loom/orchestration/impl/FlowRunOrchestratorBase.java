/*
 * Bridges flow-evaluation callbacks for one run, tagged by a UUID in every structured log event,
 * to a FlowResultListener. When an endpoint starts, it wraps an evaluator from the subclass in an
 * AsyncProfilePopulator and stores it in a concurrent map keyed by output endpoint. Later
 * callbacks for that endpoint look the populator up there. Endpoints whose base entity is
 * materialized at output level send watermarks, datasource or data role ids, and failures straight
 * to the listener instead of profiling updates. Plan-level callbacks report the outcome and then
 * close every stored populator, so endpointStarted must come before any other callback for the
 * same endpoint.
 */
package com.vallalor.loom.orchestration.impl;

import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluator;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.flowEvaluation.api.CallbackIdentifier;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.orchestration.api.EndpointAnalysisListener;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply only createAnalysisEvaluator; the rest of the behaviour is driven by the
 * callback order of FlowEvaluationListener.
 */
public abstract class FlowRunOrchestratorBase implements FlowEvaluationListener {
  private static final Logger logger = LoggerFactory.getLogger(FlowRunOrchestratorBase.class);
  private static final StructuredLogger structuredLogger =
      StructuredLogger.getLogger(FlowRunOrchestratorBase.class);
  private final UUID uuid;
  private final FlowResultListener updateListener;
  private final FlowOperationTimings timings;

  /**
   * A second endpointStarted for the same endpoint replaces the earlier entry, so later callbacks
   * reach only the newest populator.
   */
  private final Map<OutputEndpoint, EndpointAnalysisListener> profilePopulatorMap =
      new ConcurrentHashMap<>();

  public FlowRunOrchestratorBase(
      UUID uuid, FlowResultListener updateListener, FlowOperationTimings timings) {
    this.uuid = uuid;
    this.updateListener = updateListener;
    this.timings = timings;
  }

  /**
   * May return null; endpointStarted then registers nothing, so later update and done callbacks
   * for that endpoint throw from requireNonNull, while endpointFailed returns quietly.
   */
  protected abstract AnalysisEvaluator createAnalysisEvaluator(CallbackIdentifier id);

  @Override
  public void planStarted() {
    structuredLogger.info(
        EventType.fromString("flow-run-plan-started"), StructuredLogAttributeMap.of("uuid", uuid));
    updateListener.flowStarted();
  }

  @Override
  public void endpointStarted(
      final CallbackIdentifier id, Entity entity, Schema schema, String filterField) {
    final AnalysisEvaluator evaluator = createAnalysisEvaluator(id);
    // Without an evaluator the endpoint is neither logged as started nor reported to the listener.
    if (evaluator == null) {
      logger.warn("No evaluator for {}", id.outputEndpoint);
      return;
    }

    structuredLogger.info(
        EventType.fromString("flow-run-endpoint-started"),
        StructuredLogAttributeMap.of(
            "uuid", uuid, "outputEndpoint", id.outputEndpoint, "nodeHash", id.nodeHash));

    final OutputEndpoint endpoint = id.outputEndpoint;
    final String nodeHash = id.nodeHash;
    updateListener.endpointStarted(endpoint, nodeHash, schema);
    OrchestrationResultUpdater updater =
        new OrchestrationResultUpdater(id.outputEndpoint, updateListener);
    final AsyncProfilePopulator profilePopulator = new AsyncProfilePopulator(evaluator, updater);
    // The populator is started before it is put in the map, so other callbacks can only see a
    // populator that has already started.
    profilePopulator.endpointStarted(entity, filterField);
    profilePopulatorMap.put(id.outputEndpoint, profilePopulator);

    // Output-level materialized entities get an initial watermark of 0 reported as soon as they
    // start.
    if (entity instanceof MaterializedEntity) {
      if (((MaterializedEntity) entity).getMaterializationLevel()
          == MaterializationLevel.output) {
        this.updateListener.outputEndpointUpdated(endpoint.nodeId, 0L);
      }
    }
  }

  /**
   * True only for an AsyncProfilePopulator whose base entity is a MaterializedEntity at level
   * output; any other listener type gives false.
   */
  private boolean isOutputEndpoint(EndpointAnalysisListener listener) {
    if (listener instanceof AsyncProfilePopulator) {
      Entity entity = ((AsyncProfilePopulator) listener).getBaseEntity();
      if (entity instanceof MaterializedEntity) {
        if (((MaterializedEntity) entity).getMaterializationLevel()
            == MaterializationLevel.output) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void endpointUpdated(CallbackIdentifier id, Long watermark) {
    structuredLogger.info(
        EventType.fromString("flow-run-endpoint-updated"),
        StructuredLogAttributeMap.of(
            "uuid", uuid,
            "outputEndpoint", id.outputEndpoint,
            "nodeHash", id.nodeHash,
            "highWaterMark", watermark));

    OutputEndpoint endpoint = id.outputEndpoint;
    EndpointAnalysisListener profilePopulator = profilePopulatorMap.get(endpoint);
    // Throws NullPointerException when no populator was registered, for example after a null
    // evaluator.
    Objects.requireNonNull(profilePopulator);
    // Output endpoints report the watermark against their node id; the others pass it to the
    // populator for profiling.
    if (isOutputEndpoint(profilePopulator)) {
      this.updateListener.outputEndpointUpdated(endpoint.nodeId, watermark);
    } else {
      profilePopulator.endpointUpdated(watermark);
    }
  }

  @Override
  public void endpointUpdated(CallbackIdentifier id, boolean sampled) {
    // Needs no map lookup, so the sampled flag is forwarded even for endpoints with no populator.
    this.updateListener.endpointUpdated(id.outputEndpoint, sampled);
  }

  @Override
  public void endpointRunningQuery(CallbackIdentifier id) {
    structuredLogger.info(
        EventType.fromString("flow-run-endpoint-running-query"),
        StructuredLogAttributeMap.of(
            "uuid", uuid,
            "outputEndpoint", id.outputEndpoint,
            "nodeHash", id.nodeHash));

    this.updateListener.endpointRunningQuery(id.outputEndpoint);
  }

  @Override
  public void endpointUpdatedWithDatasourceId(
      CallbackIdentifier id, Long watermark, String datasourceId, String datasourceDbname) {
    OutputEndpoint endpoint = id.outputEndpoint;
    EndpointAnalysisListener profilePopulator = profilePopulatorMap.get(endpoint);
    Objects.requireNonNull(profilePopulator);
    // Non-output endpoints ignore this callback; the data role id argument is filled with an empty
    // string.
    if (isOutputEndpoint(profilePopulator)) {
      this.updateListener.outputEndpointUpdated(
          endpoint.nodeId, watermark, datasourceId, datasourceDbname, "");
    }
  }

  @Override
  public void endpointUpdatedWithDataRoleId(
      CallbackIdentifier id, Long watermark, String dataRoleId) {
    OutputEndpoint endpoint = id.outputEndpoint;
    EndpointAnalysisListener profilePopulator = profilePopulatorMap.get(endpoint);
    Objects.requireNonNull(profilePopulator);
    if (isOutputEndpoint(profilePopulator)) {
      // Datasource id and database name are passed as empty strings, so the five-argument listener
      // call always gets all fields.
      this.updateListener.outputEndpointUpdated(endpoint.nodeId, watermark, "", "", dataRoleId);
    }
  }

  @Override
  public void endpointDone(CallbackIdentifier id) {
    structuredLogger.info(
        EventType.fromString("flow-run-endpoint-done"),
        StructuredLogAttributeMap.of(
            "uuid", uuid,
            "outputEndpoint", id.outputEndpoint,
            "nodeHash", id.nodeHash));

    OutputEndpoint endpoint = id.outputEndpoint;
    EndpointAnalysisListener profilePopulator = profilePopulatorMap.get(endpoint);
    Objects.requireNonNull(profilePopulator);
    // The listener is notified from inside the completion callback, so endpointFinished happens
    // when the populator invokes it, not when this method returns.
    profilePopulator.endpointDone(
        analyzerTimings -> {
          updateListener.endpointFinished(endpoint, analyzerTimings);
          // Timings may be absent, in which case per-endpoint evaluation timings are simply not
          // recorded.
          if (timings != null) {
            timings.addEvaluationTiming(id.outputEndpoint.toString(), analyzerTimings);
          }
        });
  }

  @Override
  public void endpointFailed(CallbackIdentifier id, final LoomException exception) {
    structuredLogger.error(
        EventType.fromString("flow-run-endpoint-failed"),
        StructuredLogAttributeMap.of(
            "uuid", uuid,
            "outputEndpoint", id.outputEndpoint,
            "nodeHash", id.nodeHash));

    OutputEndpoint endpoint = id.outputEndpoint;
    EndpointAnalysisListener profilePopulator = profilePopulatorMap.get(endpoint);
    // A failure for an endpoint that never registered a populator is only logged.
    if (profilePopulator == null) {
      return;
    }
    Objects.requireNonNull(profilePopulator);

    // Failures of non-output endpoints reach the listener only through the structured error log
    // here.
    if (isOutputEndpoint(profilePopulator)) {
      this.updateListener.outputEndpointFailed(endpoint.nodeId, exception);
    }
  }

  @Override
  public void planEnded() {
    structuredLogger.info(
        EventType.fromString("flow-run-plan-ended"), StructuredLogAttributeMap.of("uuid", uuid));
    // The top-level timing is captured in this layer.
    timings.end();
    timings.recalcStats();
    // The listener receives the timings after end and recalcStats, so the statistics cover the
    // whole run.
    this.updateListener.flowFinished(timings);

    // cleanup closes the populators but leaves them in the map.
    cleanup();
  }

  @Override
  public void planFailed(final LoomException exception) {
    structuredLogger.error(
        EventType.fromString("flow-run-plan-failed"), StructuredLogAttributeMap.of("uuid", uuid));
    // With no endpoint started, the failure is reported at flow level with finished timings.
    // Otherwise each registered endpoint gets endpointFailed, and flowFailed and timings.end are
    // not called here.
    if (profilePopulatorMap.isEmpty()) {
      timings.end();
      timings.recalcStats();
      this.updateListener.flowFailed(timings, exception);
    } else {
      for (Map.Entry<OutputEndpoint, EndpointAnalysisListener> populator :
          profilePopulatorMap.entrySet()) {
        this.updateListener.endpointFailed(populator.getKey(), exception);
      }
    }
    cleanup();
  }

  @Override
  public void planCancelled() {
    structuredLogger.error(
        EventType.fromString("flow-run-plan-cancelled"), StructuredLogAttributeMap.of("uuid", uuid));
    // Only per-endpoint cancellations are sent; no flow-level callback is made for a cancelled
    // plan.
    for (Map.Entry<OutputEndpoint, ?> populator : profilePopulatorMap.entrySet()) {
      updateListener.endpointCancelled(populator.getKey());
    }
    cleanup();
  }

  public FlowOperationTimings getTiming() {
    return timings;
  }

  /**
   * Each close failure is logged and skipped, so one failing populator does not stop the rest from
   * closing.
   */
  protected void cleanup() {
    for (EndpointAnalysisListener populator : profilePopulatorMap.values()) {
      try {
        populator.close();
      } catch (Exception e) {
        logger.warn("Issues closing our flow execution listeners", e);
      }
    }
  }

  protected FlowResultListener getUpdateListener() {
    return updateListener;
  }

  /**
   * Returns the same object as the public getTiming, for use by subclasses.
   */
  protected FlowOperationTimings getTimings() {
    return timings;
  }
}
