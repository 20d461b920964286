package com.vallalor.loom.augmenteddataprep.runtime;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/*
    1) An AsyncRunner has no clue what is Analysis Task
       all it understands is the task has to be concurrently executable
       and when execution can be done, a future that has an interface
       to check whether an task is still running/has finished regardless of success and failure
    2) AsyncRunner does not cancel submitted task, submitter will decide on what to do
 */
public interface AsyncRunner {
    <T> Future<T> submit(Callable<T> task);

    /** Stops taking tasks and lets the pools end; a runner without pools has nothing to stop. */
    default void uninitialize() {
    }
}
