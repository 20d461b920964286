/*
 * Defines the contract every flow node compiler meets; compilers are created through registered
 * creation functions. A node is first run through frontendCompile. Its FrontendResults then go to
 * refineTypes and to backendCompile, which turns the namespace of logical models into the node's
 * output namespace.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.frontend.FrontendResults;

import java.security.MessageDigest;
import java.util.List;

/**
 * Compiles one kind of flow node. The frontend compile works out the node's output fields and
 * types from its inputs' and reports the node's errors; refining narrows the input types by what
 * the node needs; the backend compile builds the node's output logical model from its inputs'.
 *
 * @param <T> what the frontend compile hands on to the backend compile
 */
public interface NodeCompiler<T> {
    /**
     * Reads the node, input types and error list from the context; the FrontendResults it returns
     * carry T on to the later steps.
     */
    FrontendResults<T> frontendCompile(FrontendCompileContext frontendCompileContext, FlowEditSession flowEditSession)
        throws LoomException;

    /** Narrows the input types; true when something changed. */
    boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors) throws LoomException;

    /**
     * Works from the results of this node's own frontendCompile, so it has to come after it.
     */
    LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace, FrontendResults<T> frontendResults,
                                         FlowEditSession flowEditSession) throws LoomException;

    /** The namespaces of the node's inputs. */
    List<String> getInputNames();

    /** The namespaces of the node's outputs. */
    List<String> getOutputNames();

    /** Whether the node's output may hold fields not known when the flow is compiled. */
    boolean isOpen();

    /** Adds what the node's results depend on, besides its inputs, to the node's hash. */
    default void updateHash(MessageDigest messageDigest, Node node, List<RunToSpecifier> runToSpecifiers) {
    }

    /** Whether the node holds other nodes (a container). */
    default boolean canContainChildren() {
        // Every compiler shown here keeps this default.
        return false;
    }
}
