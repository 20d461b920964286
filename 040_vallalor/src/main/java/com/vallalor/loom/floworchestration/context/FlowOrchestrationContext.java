/*
 * Holds what one flow run needs while it is orchestrated: flow identity and name, per-connection
 * settings, incremental flags per output step, parameter overrides, owner id and a decryption key.
 * It also holds values set later, such as the orchestration id, the loaded document, publishing
 * URLs and field order. The run-spec constructor copies these from a FlowRunSpecContext; the other
 * constructors go through one private constructor and leave isIncrementalMap and flowProjectLuid
 * null. The attachment field-order choice is captured once, either lazily from feature flags or
 * inherited, and then stays fixed.
 */
package com.vallalor.loom.floworchestration.context;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.doc.fileformat.LoomDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class FlowOrchestrationContext {
  private final long flowRunSpecId;

  private final String flowPackageLocationId;

  private final String flowName;

  private String flowProjectLuid;

  /**
   * Each inner map holds settings for one entry; updateConnectionMapSiteId writes a "site" key
   * into every one of them.
   */
  private Map<String, Map<String, String>> connectionInfoMap;

  private Map<String, Boolean> isIncrementalMap;

  private final List<String> outputStepIds;

  private final Long flowUserId;

  private final String hyperDecryptionKey;

  private Map<String, String> parameterOverrides;

  private UUID orchestrationId;

  private LoomDoc loomDoc;

  private Map<String, String> publishingServerUrls;

  private FieldOrder fieldOrder;

  /**
   * Null means undecided; the two methods below capture it once and never reset it.
   */
  private Boolean preserveAttachmentOutputFieldOrder;

  /**
   * Reads the feature flag only on the first call and caches it, so later flag changes do not
   * affect this context; synchronized so concurrent first calls cannot capture different answers.
   */
  public synchronized boolean preserveAttachmentOutputFieldOrder() {
    if (preserveAttachmentOutputFieldOrder == null) {
      preserveAttachmentOutputFieldOrder =
          FeatureFlags.preserveAttachmentOutputFieldOrder();
    }
    return preserveAttachmentOutputFieldOrder;
  }

  /**
   * Must run before the first preserveAttachmentOutputFieldOrder call, because that call captures
   * a value too and any second capture throws IllegalStateException.
   */
  public synchronized void inheritAttachmentOutputFieldOrderDecision(boolean enabled) {
    if (preserveAttachmentOutputFieldOrder != null) {
      throw new IllegalStateException("Attachment order decision already captured");
    }
    preserveAttachmentOutputFieldOrder = enabled;
  }

  /**
   * Starts empty; the getter hands out this map itself, so callers that add to it change this
   * context directly.
   */
  private Map<String, List<String>> outputFieldNames = new HashMap<>();

  public Map<String, List<String>> getOutputFieldNames() {
    return outputFieldNames;
  }

  public void setOutputFieldNames(Map<String, List<String>> outputFieldNames) {
    this.outputFieldNames = outputFieldNames;
  }

  /**
   * Shared by every constructor except the run-spec one; fields it does not take stay null.
   */
  private FlowOrchestrationContext(
      long flowRunSpecId,
      String flowPackageLocationId,
      String flowName,
      Map<String, Map<String, String>> connectionInfoMap,
      List<String> outputSteps,
      Long flowUserId,
      String hyperDecryptionKey,
      Map<String, String> parameterOverrides) {
    this.flowRunSpecId = flowRunSpecId;
    this.flowPackageLocationId = flowPackageLocationId;
    this.flowName = flowName;
    this.connectionInfoMap = connectionInfoMap;
    this.outputStepIds = outputSteps;
    this.flowUserId = flowUserId;
    this.hyperDecryptionKey = hyperDecryptionKey;
    this.parameterOverrides = parameterOverrides;
  }

  public FlowOrchestrationContext(FlowRunSpecContext flowRunSpecContext) {
    this.flowRunSpecId = flowRunSpecContext.getFlowRunSpecId();
    this.flowPackageLocationId = flowRunSpecContext.getFlowPackageLocationId();
    this.flowName = flowRunSpecContext.getFlowName();
    this.connectionInfoMap = flowRunSpecContext.getConnectionInfoMap();
    // Collectors.toMap throws NullPointerException if any step's incremental value is null.
    this.isIncrementalMap =
        flowRunSpecContext.getFlowRunSpecOutputStepParamsMap().entrySet().stream()
            .collect(
                Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getIsIncremental()));
    this.outputStepIds = flowRunSpecContext.getOutputStepIds();
    this.flowUserId = flowRunSpecContext.getOwnerId();
    this.hyperDecryptionKey = flowRunSpecContext.getHyperDecryptionKey();
    this.parameterOverrides = flowRunSpecContext.getParameterOverrideValues();
    this.flowProjectLuid = flowRunSpecContext.getProjectLuid();
  }

  @VisibleForTesting
  public FlowOrchestrationContext() {
    // Everything is null except flowRunSpecId, which is 0.
    this(0, null, null, null, null, null, null, null);
  }

  @VisibleForTesting
  public FlowOrchestrationContext(
      Map<String, Map<String, String>> connectionInfoMap,
      List<String> outputStepIds,
      long flowUserId,
      String flowName,
      Map<String, String> parameterOverrides) {
    this(
        0,
        "",
        flowName,
        connectionInfoMap,
        outputStepIds,
        flowUserId,
        null,
        parameterOverrides);
  }

  public FlowOrchestrationContext(
      Map<String, Map<String, String>> connectionInfoMap,
      List<String> outputStepIds,
      long flowUserId,
      String flowName,
      String flowPackageLocationId,
      String hyperDecryptionKey) {
    // Passes a fresh empty map so getParameterOverrides is not null for contexts built this way.
    this(
        0,
        flowPackageLocationId,
        flowName,
        connectionInfoMap,
        outputStepIds,
        flowUserId,
        hyperDecryptionKey,
        new HashMap<>());
  }

  public long getFlowRunSpecId() {
    return flowRunSpecId;
  }

  public String getFlowPackageLocationId() {
    return flowPackageLocationId;
  }

  public String getFlowName() {
    return flowName;
  }

  public String getFlowProjectLuid() {
    return flowProjectLuid;
  }

  public Map<String, Map<String, String>> getConnectionInfoMap() {
    return connectionInfoMap;
  }

  public void setConnectionInfoMap(Map<String, Map<String, String>> connectionInfoMap) {
    this.connectionInfoMap = connectionInfoMap;
  }

  @VisibleForTesting
  public void setIsIncrementalMap(Map<String, Boolean> isIncrementalMap) {
    this.isIncrementalMap = isIncrementalMap;
  }

  public Map<String, Boolean> getIsIncrementalMap() {
    return isIncrementalMap;
  }

  public List<String> getOutputStepIds() {
    return outputStepIds;
  }

  public void setOrchestrationId(UUID id) {
    this.orchestrationId = id;
  }

  public UUID getOrchestrationId() {
    return this.orchestrationId;
  }

  public void setLoomDoc(LoomDoc doc) {
    this.loomDoc = doc;
  }

  public LoomDoc getLoomDoc() {
    return this.loomDoc;
  }

  public Long getFlowUserId() {
    return flowUserId;
  }

  public Map<String, String> getPublishingServerUrls() {
    return publishingServerUrls;
  }

  public void setPublishingServerUrls(Map<String, String> publishingServerUrls) {
    this.publishingServerUrls = publishingServerUrls;
  }

  public String getHyperDecryptionKey() {
    return hyperDecryptionKey;
  }

  public Map<String, String> getParameterOverrides() {
    return parameterOverrides;
  }

  public void setFieldOrder(FieldOrder fieldOrder) {
    this.fieldOrder = fieldOrder;
  }

  public FieldOrder getFieldOrder() {
    return fieldOrder;
  }

  /**
   * Stores the site id as text, e.g. 7 becomes "7", in each inner map, replacing any earlier
   * "site" value; a null outer map is skipped, but each inner map must be non-null and mutable or
   * put throws.
   */
  public void updateConnectionMapSiteId(int siteId) {
    if (connectionInfoMap != null) {
      for (String key : connectionInfoMap.keySet()) {
        Map<String, String> connectionInfo = connectionInfoMap.get(key);
        connectionInfo.put("site", String.valueOf(siteId));
      }
    }
  }
}
