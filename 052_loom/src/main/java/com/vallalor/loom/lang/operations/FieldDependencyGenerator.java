/*
 * Lets a node compiler report, from its own frontend results, the names of the input fields its
 * node depends on.
 */
package com.vallalor.loom.lang.operations;

import java.util.Set;

/**
 * A compiler of a node whose fields depend on other fields of its input; the flow's metadata shows
 * the names of those input fields.
 *
 * @param <T> what the node's frontend compile hands on to its backend compile
 */
public interface FieldDependencyGenerator<T> {
    Set<String> getFieldDependencies(T nodeInfo);
}
