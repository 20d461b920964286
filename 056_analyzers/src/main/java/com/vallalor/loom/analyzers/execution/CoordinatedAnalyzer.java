package com.vallalor.loom.analyzers.execution;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Serializes updates from many threads onto one underlying analyzer. The first caller runs, and
 * later callers enqueue and return at once. Only update is supported; startPartition, getResult
 * and clear throw and must go to the underlying analyzer.
 */
@ThreadSafe
public class CoordinatedAnalyzer implements Analyzer {

    /**
     * Changed only inside the synchronized enter and getNext, which keeps the flag and the queue
     * consistent with each other.
     */
    private boolean runningTask = false;
    private final Analyzer underlyingAnalyzer;
    private final LinkedList<AbstractColumnProvider[]> tasks;

    public CoordinatedAnalyzer(final Analyzer underlyingAnalyzer) {
        this.underlyingAnalyzer = underlyingAnalyzer;
        this.tasks = new LinkedList<>();
    }

    @Override
    public String getName() {
        return "(" + this.underlyingAnalyzer.getName() + ") wrapped by CoordinatedAnalyzer";
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        return this.underlyingAnalyzer.queryForAnalysis(base, baseWithoutBrushingFilter);
    }

    @Override
    public void startPartition(LogicalModel model) {
        throw new ConcurrentModificationException("startPartition is not implemented for the CoordinatedAnalyzer, "
                                                    + "that should be called before wrapping.");
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        Preconditions.checkNotNull(columns);
        // The lock is held only in enter and getNext, so the underlying update runs unlocked and
        // queuing threads do not block on it.
        boolean isRunning = enter(columns);
        if (isRunning) {
            AbstractColumnProvider[] curr = columns;

            // Process the tasks only on the thread that started the task.
            // The exit condition of this loop is in getNext
            while (curr != null) {
                this.underlyingAnalyzer.update(curr);
                // getNext clears the running flag under the same lock that enter uses to queue. A
                // batch queued at that moment is therefore either taken by this loop or makes its
                // caller the new runner, and is never stranded.
                curr = getNext();
            }
        }
    }

    @Override
    public AnalysisResult getResult() {
        throw new ConcurrentModificationException("getResult is not implemented for the CoordinatedAnalyzer, "
                                                    + "updating should be finished before calling getResult.");
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        throw new ConcurrentModificationException("clear is not implemented for the CoordinatedAnalyzer, "
                                                    + "updating should be finished before calling clear.");
    }

    /**
     * Serializes updates to the underlying analyzer. If no task is running, the caller becomes the running task;
     * otherwise the data is queued so that the running thread will analyze it.
     *
     * @param data part of a column that needs to be analyzed
     * @return true if the caller should run the task, false if the data was queued
     */
    private synchronized boolean enter(AbstractColumnProvider[] data) {
        if (!runningTask) {
            runningTask = true;
            return true;
        } else {
            // Batches are appended and removed from the front, so they are analyzed in arrival
            // order.
            tasks.add(data);
            return false;
        }
    }

    /**
     * Implements the logic of continuing to poll for new tasks if it is the thread that executed the enter().
     */
    private synchronized AbstractColumnProvider[] getNext() {
        if (!tasks.isEmpty()) {
            return tasks.removeFirst();
        }
        runningTask = false;
        return null;
    }

    @VisibleForTesting
    boolean isRunningTask() {
        return this.runningTask;
    }

    @VisibleForTesting
    int getTaskCount() {
        return tasks.size();
    }

    Analyzer getUnderlyingAnalyzer() {
        return this.underlyingAnalyzer;
    }
}
