/*
 * Pairs the source node with the output namespace that one input reads, as addInput stores it.
 */
package com.vallalor.loom.lang.frontend;

/** One input of a node: the node it reads and the output namespace of that node it reads from. */
public class PrecompiledNodeAndNamespace {
    public final PrecompiledNode node;
    public final String namespace;

    public PrecompiledNodeAndNamespace(PrecompiledNode node, String namespace) {
        this.node = node;
        this.namespace = namespace;
    }
}
