/*
 * Holds the three facts every node compiler reports to its caller: whether its output environment
 * is open, and the ordered names of its input and output namespaces. Subclasses only pass these to
 * the constructor. The lists are copied into immutable lists once, so later changes to the
 * caller's lists never reach the compiler, and each getter returns the same unmodifiable list.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.operations.NodeCompiler;

import java.util.List;

/**
 * Base of the node compilers: whether the node's output is open and the names of its inputs and
 * outputs.
 */
public abstract class AbstractNodeCompiler<T> implements NodeCompiler<T> {
    /** A node with one input or output uses the namespace "Default". */
    public static final List<String> DEFAULT_NAME_LIST = ImmutableList.of("Default");

    private final boolean isOpen;
    private final List<String> inputNames;
    private final List<String> outputNames;

    protected AbstractNodeCompiler(boolean isOpen, List<String> inputNames, List<String> outputNames) {
        this.isOpen = isOpen;
        // ImmutableList.copyOf throws NullPointerException on a null list or a null element, so
        // every name must be present.
        this.inputNames = ImmutableList.copyOf(inputNames);
        this.outputNames = ImmutableList.copyOf(outputNames);
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public List<String> getInputNames() {
        return inputNames;
    }

    @Override
    public List<String> getOutputNames() {
        return outputNames;
    }

    /** A copy whose fields can change without changing the original. */
    protected static TypeEnvironment copyTypeEnvironment(TypeEnvironment typeEnvironment) {
        return typeEnvironment.copy();
    }
}
