/*
 * Is the single method through which a node compiler is built from its node and the shared
 * services: expression compiler, connection metadata, display properties and optional
 * authentication. Factories and registrations both take this shape.
 */
package com.vallalor.loom.lang.operationRegistry;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.util.Optional;

/** Creates the compiler of one node. */
@FunctionalInterface
public interface CreationFunction {
    NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                        DisplayProps displayProps, Optional<Authentication> authentication);
}
