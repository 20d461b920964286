package com.vallalor.loom.lang;

/**
 * What a flow is compiled for, which decides how much the compiler caches and which node errors
 * stop the compile.
 */
public enum CompilationMode {
    /** A run of the flow's outputs; only this mode plans incremental refreshes. */
    Batch,
    /** The compile behind the flow editor: debug warnings stay errors and sampled data is cached. */
    Debug,
    /** A compile for a destination (an output's data) whose results are cached like Debug's. */
    Destination
}
