package com.vallalor.loom.lang.operationRegistry;

/**
 * Creates the compilers of the nodes of a flow.
 */
public interface NodeCompilerFactory extends CreationFunction {
}
