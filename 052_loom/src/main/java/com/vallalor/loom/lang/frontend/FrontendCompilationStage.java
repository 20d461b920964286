/*
 * The stage moves from precompiled to done once FrontendCompiler finishes.
 */
package com.vallalor.loom.lang.frontend;

/** How far the frontend compile of a flow has got. */
public enum FrontendCompilationStage {
    precompiled,
    done
}
