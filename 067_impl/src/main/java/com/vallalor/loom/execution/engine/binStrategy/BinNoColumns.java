/*
 * Selector that rejects every column; the one shared INSTANCE serves all callers because it holds
 * no state.
 */
package com.vallalor.loom.execution.engine.binStrategy;

/**
 * Bins no column: the run computes no column profiles (a scheduled run, a compile).
 */
public final class BinNoColumns extends BinSelector {
    public static final BinNoColumns INSTANCE = new BinNoColumns();

    @Override
    public boolean binsColumn(String columnName) {
        return false;
    }
}
