/*
 * Lifecycle shared by all analyzers, so MaestroAdpAnalysisTaskBase can drive them alike.
 */
package com.vallalor.loom.adp.analyzers;

import com.vallalor.loom.adp.MaestroAdpResult;

/**
 * One suggestion analyzer: run starts it (an asynchronous one returns at once and is waited for),
 * getAnalysisResults gives what it found so far (null when nothing).
 */
public interface MaestroAdpAnalyzer<T extends MaestroAdpResult>
{
    void run();

    boolean isAsyncAnalyzer();

    void waitForComplete();

    T getAnalysisResults();

    /**
     * Returns whether the cancel took effect; the task base ANDs these answers.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
