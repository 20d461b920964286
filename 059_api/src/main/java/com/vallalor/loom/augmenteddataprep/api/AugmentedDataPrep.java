/*
 * Declares the contract for running a data-preparation analysis, waiting for it, cancelling it and
 * reading its outcome.
 */
package com.vallalor.loom.augmenteddataprep.api;

import com.vallalor.loom.augmenteddataprep.api.outputs.ADPResult;

public interface AugmentedDataPrep {
    void Run();

    ADPResult getResults();

    void waitForAllTasksComplete();

    boolean cancel(boolean mayInterruptIfRunning);
}
