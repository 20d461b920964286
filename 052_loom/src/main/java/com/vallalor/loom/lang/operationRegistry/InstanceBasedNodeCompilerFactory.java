/*
 * Dispatches compiler creation by a node's runtime class. It walks from that class up the
 * superclass chain and delegates to the first factory registered there. The registration map is
 * copied once in the constructor, so later changes to the caller's map do not affect lookups.
 */
package com.vallalor.loom.lang.operationRegistry;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Creates a node's compiler with the factory registered for the node's class (or the nearest of
 * its superclasses).
 */
public class InstanceBasedNodeCompilerFactory implements NodeCompilerFactory {
    private final Map<Class<?>, NodeCompilerFactory> registrations;

    public InstanceBasedNodeCompilerFactory(Map<Class<?>, NodeCompilerFactory> registrations) {
        this.registrations = new HashMap<>(registrations);
    }

    public boolean supports(Class<?> nodeClass) {
        return find(nodeClass) != null;
    }

    private NodeCompilerFactory find(Class<?> nodeClass) {
        // Example: with a factory registered only for class P, a node of subclass Q of P uses P's
        // factory, while a factory registered for Q itself wins. Interfaces are never consulted,
        // and the walk ends after Object.
        for (Class<?> c = nodeClass; c != null; c = c.getSuperclass()) {
            NodeCompilerFactory factory = registrations.get(c);
            if (factory != null) {
                return factory;
            }
        }
        return null;
    }

    @Override
    public NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                               DisplayProps displayProps, Optional<Authentication> authentication) {
        // A node class with no registered ancestor throws IllegalArgumentException. supports
        // answers the same question beforehand without throwing.
        NodeCompilerFactory factory = find(node.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("No compiler is registered for nodes of type " + node.getClass().getName());
        }
        return factory.create(node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication);
    }
}
