/*
 * Models one node of an execution graph: its output endpoint, its logical model, the materialized
 * entity cached for it, its successor list and a counter of inputs. Edges are kept only forward,
 * in next, which getNext exposes for partial ordering. The input counter is atomic. addNumInputs
 * and decrementNumInputs move it by one, and the decrement returns the count left. A root is built
 * with every reference null and zero inputs.
 */
package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.common.collections.PartiallyOrdered;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A node of the execution graph.
 */
public class ExecutionUnit implements PartiallyOrdered<ExecutionUnit> {
    /** The hash of this node */
    private String hash;

    private OutputEndpoint outputEndpoint;
    private LogicalModel analysisModel;
    private MaterializedEntity cachedEntity;

    /**
     * AtomicInteger makes each increment and decrement a single indivisible step, so concurrent
     * updates are not lost.
     */
    private AtomicInteger numInputs;
    /**
     * getNext returns this live list rather than a copy, so edges are added by mutating it.
     */
    private List<ExecutionUnit> next;

    /**
     * Create an execution graph node
     * @param hash String hash
     * @param analysisModel analysis model.
     */
    public ExecutionUnit(
            String hash, OutputEndpoint outputEndpoint, LogicalModel analysisModel, int numInputs,
            MaterializedEntity cachedEntity) {
        this.hash = hash;
        this.outputEndpoint = outputEndpoint;
        this.analysisModel = analysisModel;
        this.next = new ArrayList<>();
        this.numInputs = new AtomicInteger(numInputs);
        this.cachedEntity = cachedEntity;
    }

    public ExecutionUnit(
            String hash, OutputEndpoint outputEndpoint, LogicalModel analysisModel, int numInputs) {
        // Casts the model's entity to MaterializedEntity, which throws ClassCastException for any
        // other entity kind; a null model leaves the cache null.
        this(hash, outputEndpoint, analysisModel, numInputs,
             (analysisModel == null) ? null : (MaterializedEntity) analysisModel.getEntity());
    }

    /**
     * Returns true unless the model's entity is materialized. The root, with no model, counts as a
     * query.
     */
    public boolean isQuery() {
        boolean result = true;
        if (analysisModel != null) {
            Entity entity = analysisModel.getEntity();
            if (entity instanceof MaterializedEntity) {
                result = false;
            }
        }
        return result;
    }

    public static ExecutionUnit createRoot() {
        return new ExecutionUnit(null, null, null, 0);
    }

    public boolean isRoot() {
        // The hash is not checked. Any unit with a null endpoint and null model whose counter has
        // fallen to zero also passes as root.
        return outputEndpoint == null && analysisModel == null && numInputs.get() == 0;
    }

    public OutputEndpoint getOutputEndpoint() {
        return outputEndpoint;
    }

    public ExecutionUnit setOutputEndpoint(OutputEndpoint outputEndpoint) {
        this.outputEndpoint = outputEndpoint;
        return this;
    }

    public LogicalModel getAnalysisModel() {
        return analysisModel;
    }

    public void setLogicalModel(LogicalModel analysisModel) {
        this.analysisModel = analysisModel;
    }

    public MaterializedEntity getCachedEntity() {
        return cachedEntity;
    }

    public boolean hasSeparateAnalysisEntity() {
        // Compares by reference and needs a non-null model. After the four-argument constructor
        // the two are the same object, so the result is false until setCachedEntity or
        // setLogicalModel changes one of them.
        return cachedEntity != analysisModel.getEntity();
    }

    public void setCachedEntity(MaterializedEntity cachedEntity) {
        this.cachedEntity = cachedEntity;
    }

    @Override
    public List<ExecutionUnit> getNext() {
        return next;
    }

    public int getNumInputs() {
        return numInputs.get();
    }

    public ExecutionUnit setNumInputs(int numInputs) {
        this.numInputs.set(numInputs);
        return this;
    }

    public ExecutionUnit addNumInputs() {
        numInputs.incrementAndGet();
        return this;
    }

    public String getNodeHash() {
        return hash;
    }

    public ExecutionUnit setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public String getCacheHash() {
        // Yields null when nothing is cached.
        return (cachedEntity != null) ? cachedEntity.getHash() : null;
    }

    public int decrementNumInputs() {
        int result = numInputs.decrementAndGet();
        // The assert runs only when assertions are enabled. Otherwise the count can go negative
        // unnoticed.
        assert (result >= 0);
        return result;
    }
}
