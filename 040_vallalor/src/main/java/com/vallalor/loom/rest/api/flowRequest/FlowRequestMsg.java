/*
 * Holds every option of a compile or run request as a mutable bean. Each setter stores its value
 * and returns the same instance, so a request is built by chaining calls, and each getter returns
 * what was last set. Nothing is validated or defaulted here: object fields left unset stay null,
 * and the three flags stay false.
 */
package com.vallalor.loom.rest.api.flowRequest;

import com.vallalor.loom.analyzers.format.BinStrategy;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.execution.engine.binStrategy.BinSelector;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.rest.interactionFilters.FlowFilterOperation;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A request to compile or run a flow document: the document (or the file it is read from), what
 * to run to, and how the results are shaped (binning, filter, field order, column order).
 */
public class FlowRequestMsg {
    /**
     * Holds the document itself. localFileName is a separate field, and neither setter clears the
     * other, so both may be set.
     */
    private LoomDoc doc;
    private String localFileName;
    private CompilationMode compMode;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show here.
     */
    private List<RunToSpecifier> runToSpecifiers;
    /**
     * This is a primitive, so an unset request reads as false.
     */
    private boolean allIncremental;
    /**
     * Kept as a plain node id string, and this class does not check that it names a node of doc.
     */
    private String prevNodeId;
    private FieldOrder fieldOrder;
    /**
     * A boxed Long, so an absent user id stays null instead of becoming 0.
     */
    private Long flowUserId;
    /**
     * A map of string to string, kept by reference like the other collections here.
     */
    private Map<String, String> publishingServerUrls;
    /**
     * Kept as a free-form string, and no value is checked here.
     */
    private String orderingPolicy;
    private BinSelector binSelector;
    /**
     * Keyed by string. defaultBinStrategy is held apart from this map, and this class never reads
     * the two against each other.
     */
    private Map<String, BinStrategy> binStrategies;
    private BinStrategy defaultBinStrategy;
    /**
     * Stored as given, null when unset. The filter is only carried here, not applied.
     */
    private FlowFilterOperation filter;
    /**
     * Null until a caller sets one, because no id is generated here.
     */
    private UUID flowRunId;
    /**
     * Both include flags default to false. Their getters use the get prefix, so as bean properties
     * they are named includeFlowMetadata and includeExecutionPlans.
     */
    private boolean includeFlowMetadata;
    private boolean includeExecutionPlans;
    /**
     * Null unless set. FlowRequestSource has one constant, so any value that is set is
     * FlowOrchestration.
     */
    private FlowRequestSource flowRequestSource;

    public LoomDoc getDoc() {
        return doc;
    }

    public FlowRequestMsg setDoc(LoomDoc doc) {
        this.doc = doc;
        return this;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public FlowRequestMsg setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
        return this;
    }

    public CompilationMode getCompMode() {
        return compMode;
    }

    public FlowRequestMsg setCompMode(CompilationMode compMode) {
        this.compMode = compMode;
        return this;
    }

    public List<RunToSpecifier> getRunToSpecifiers() {
        return runToSpecifiers;
    }

    public FlowRequestMsg setRunToSpecifiers(List<RunToSpecifier> runToSpecifiers) {
        this.runToSpecifiers = runToSpecifiers;
        return this;
    }

    public boolean isAllIncremental() {
        return allIncremental;
    }

    public FlowRequestMsg setAllIncremental(boolean allIncremental) {
        this.allIncremental = allIncremental;
        return this;
    }

    public String getPrevNodeId() {
        return prevNodeId;
    }

    public FlowRequestMsg setPrevNodeId(String prevNodeId) {
        this.prevNodeId = prevNodeId;
        return this;
    }

    public FieldOrder getFieldOrder() {
        return fieldOrder;
    }

    public FlowRequestMsg setFieldOrder(FieldOrder fieldOrder) {
        this.fieldOrder = fieldOrder;
        return this;
    }

    public Long getFlowUserId() {
        return flowUserId;
    }

    public FlowRequestMsg setFlowUserId(Long flowUserId) {
        this.flowUserId = flowUserId;
        return this;
    }

    public Map<String, String> getPublishingServerUrls() {
        return publishingServerUrls;
    }

    public FlowRequestMsg setPublishingServerUrls(Map<String, String> publishingServerUrls) {
        this.publishingServerUrls = publishingServerUrls;
        return this;
    }

    public String getOrderingPolicy() {
        return orderingPolicy;
    }

    public FlowRequestMsg setOrderingPolicy(String orderingPolicy) {
        this.orderingPolicy = orderingPolicy;
        return this;
    }

    public BinSelector getBinSelector() {
        return binSelector;
    }

    public FlowRequestMsg setBinSelector(BinSelector binSelector) {
        this.binSelector = binSelector;
        return this;
    }

    public Map<String, BinStrategy> getBinStrategies() {
        return binStrategies;
    }

    public FlowRequestMsg setBinStrategies(Map<String, BinStrategy> binStrategies) {
        this.binStrategies = binStrategies;
        return this;
    }

    public BinStrategy getDefaultBinStrategy() {
        return defaultBinStrategy;
    }

    public FlowRequestMsg setDefaultBinStrategy(BinStrategy defaultBinStrategy) {
        this.defaultBinStrategy = defaultBinStrategy;
        return this;
    }

    public FlowFilterOperation getFilter() {
        return filter;
    }

    public FlowRequestMsg setFilter(FlowFilterOperation filter) {
        this.filter = filter;
        return this;
    }

    public UUID getFlowRunId() {
        return flowRunId;
    }

    public FlowRequestMsg setFlowRunId(UUID flowRunId) {
        this.flowRunId = flowRunId;
        return this;
    }

    public boolean getIncludeFlowMetadata() {
        return includeFlowMetadata;
    }

    public FlowRequestMsg setIncludeFlowMetadata(boolean includeFlowMetadata) {
        this.includeFlowMetadata = includeFlowMetadata;
        return this;
    }

    public boolean getIncludeExecutionPlans() {
        return includeExecutionPlans;
    }

    public FlowRequestMsg setIncludeExecutionPlans(boolean includeExecutionPlans) {
        this.includeExecutionPlans = includeExecutionPlans;
        return this;
    }

    public FlowRequestSource getFlowRequestSource() {
        return flowRequestSource;
    }

    public FlowRequestMsg setFlowRequestSource(FlowRequestSource flowRequestSource) {
        this.flowRequestSource = flowRequestSource;
        return this;
    }
}
