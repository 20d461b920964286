package com.elverel.minerva.utils;

// Callback invoked on start
public interface IOnStartCallback {
    /**
     * start is passed in by the caller, who also sets its unit.
     */
    void onStart(final long start);
}
