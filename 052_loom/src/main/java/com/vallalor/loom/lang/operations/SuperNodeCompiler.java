/*
 * Chains the compilers of a super node's parts into one node compiler. frontendCompile threads a
 * map of type environments by namespace through the parts in order. Annotations before the action
 * replace a single namespace's entry, the action maps the whole namespace, and annotations after
 * it again replace single entries. Each part's results are kept in a CompiledPart list, which is
 * the contract between the phases: refineTypes walks it backwards and backendCompile replays it in
 * order on logical models. updateHash feeds every part's compiler in the same order of before,
 * action, after.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationHelpers.AbstractNodeCompiler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles a super node (a clean, join, aggregate ... step): the annotations before its action,
 * each on the action input of its namespace, then the action on all of them, then the annotations
 * after it, each on the action output of its namespace. Every part is compiled by its own node
 * compiler; the errors of the parts are the super node's. The node information is the compiled
 * parts in that order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SuperNodeCompiler extends AbstractNodeCompiler<List<SuperNodeCompiler.CompiledPart>> {

    /** An annotation or the action of the super node, with its compiler. */
    public static class Part {
        /** The namespace an annotation applies to; null for the action. */
        public final String namespace;
        /**
         * The part's own node, not the super node's; it is what the part's compiler sees in its
         * context and in updateHash.
         */
        public final Node node;
        public final NodeCompiler compiler;

        public Part(String namespace, Node node, NodeCompiler compiler) {
            this.namespace = namespace;
            this.node = node;
            this.compiler = compiler;
        }
    }

    /** A part with its frontend results. */
    public static class CompiledPart {
        /**
         * The results are the part's own, handed back to the same part's compiler in refineTypes
         * and backendCompile.
         */
        public final Part part;
        public final FrontendResults results;

        CompiledPart(Part part, FrontendResults results) {
            this.part = part;
            this.results = results;
        }
    }

    // Compiled in list order; an empty list adds no parts.
    private final List<Part> before;
    // Decides the super node's openness and its input and output names.
    private final Part action;
    private final List<Part> after;

    /**
     * @param action the action with its compiler, null for a super node without one (a clean step),
     *               whose output namespaces are then its input namespaces ("Default")
     */
    public SuperNodeCompiler(List<Part> before, Part action, List<Part> after) {
        // Without an action the node is open and uses the default name list on both sides. With
        // one, it takes the action compiler's openness and names, so annotations never change
        // them.
        super(action == null || action.compiler.isOpen(),
            action == null ? DEFAULT_NAME_LIST : action.compiler.getInputNames(),
            action == null ? DEFAULT_NAME_LIST : action.compiler.getOutputNames());
        this.before = before;
        this.action = action;
        this.after = after;
    }

    @Override
    public FrontendResults<List<CompiledPart>> frontendCompile(FrontendCompileContext context, FlowEditSession flowEditSession)
            throws LoomException {
        TypeNamespace inputNamespace = context.getInputNamespace();
        // A copy, so annotations can put new environments without touching the input namespace;
        // the LinkedHashMap keeps the namespace order.
        Map<String, TypeEnvironment> current = new LinkedHashMap<>(inputNamespace.typeEnvironments);
        List<CompiledPart> compiled = new ArrayList<>();
        // Annotations before the action run first and update current, so the action sees their
        // outputs.
        compileAnnotations(before, current, compiled, context, flowEditSession);
        if (action != null) {
            // The action gets the whole map, including entries already replaced by annotations,
            // under the super node's parameter scope.
            FrontendResults results = action.compiler.frontendCompile(partContext(context, action.node,
                new TypeNamespace(inputNamespace.parameterScope, current)), flowEditSession);
            compiled.add(new CompiledPart(action, results));
            // From here on the namespaces are the action's output namespaces, which the
            // annotations after it look up.
            current = new LinkedHashMap<>(results.outputTypes.typeEnvironments);
        }
        compileAnnotations(after, current, compiled, context, flowEditSession);
        // The final map is the node's output; the compiled list becomes the node information that
        // refineTypes and backendCompile walk.
        return new FrontendResults<>(new TypeNamespace(inputNamespace.parameterScope, current), compiled, inputNamespace, null,
            context.getNodeProperties(), context);
    }

    // For each annotation, builds a one-environment namespace from the current entry of its
    // namespace, compiles it, and replaces that entry. Two annotations on one namespace therefore
    // chain, the second seeing the first's output. current and compiled are updated in place.
    private static void compileAnnotations(List<Part> annotations, Map<String, TypeEnvironment> current, List<CompiledPart> compiled,
                                           FrontendCompileContext context, FlowEditSession flowEditSession) throws LoomException {
        for (Part annotation : annotations) {
            TypeNamespace in = new TypeNamespace(context.getInputNamespace().parameterScope, current.get(annotation.namespace));
            FrontendResults results = annotation.compiler.frontendCompile(partContext(context, annotation.node, in), flowEditSession);
            compiled.add(new CompiledPart(annotation, results));
            // Only the default output environment is kept as the namespace's new entry.
            current.put(annotation.namespace, results.outputTypes.getDefault());
        }
    }

    // Shares the super node's node properties, doc path, run-to specifiers, error list and edit
    // session; only the node and input namespace differ, so the parts' errors land in the super
    // node's list.
    private static FrontendCompileContext partContext(FrontendCompileContext context, Node node, TypeNamespace inputNamespace) {
        return new FrontendCompileContext(node, inputNamespace, context.getNodeProperties(), context.getDocPath(),
            context.getRunToSpecifiers(), context.getErrors(), context.getFlowEditSession());
    }

    /** Refines the parts from the last to the first. */
    @Override
    public boolean refineTypes(FrontendResults<List<CompiledPart>> frontendResults, List<NodePropertyError> errors) throws LoomException {
        boolean changed = false;
        List<CompiledPart> parts = frontendResults.nodeInfo;
        // Runs from last to first: with parts [a, b, c], c refines first, then b, then a. Because
        // of |= every part still runs after one has reported a change, and the result is true if
        // any part changed.
        for (int i = parts.size() - 1; i >= 0; i--) {
            changed |= parts.get(i).part.compiler.refineTypes(parts.get(i).results, errors);
        }
        return changed;
    }

    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace,
                                                FrontendResults<List<CompiledPart>> frontendResults,
                                                FlowEditSession flowEditSession) throws LoomException {
        // A copy of the incoming models by namespace, replaced part by part in the frontend's
        // order.
        Map<String, LogicalModel> current = new LinkedHashMap<>(logicalModelNamespace.getModels());
        for (CompiledPart compiledPart : frontendResults.nodeInfo) {
            Part part = compiledPart.part;
            // A null namespace marks the action, which maps the whole model namespace. An
            // annotation maps only its namespace's model and puts back its default output.
            if (part.namespace == null) {
                current = new LinkedHashMap<>(part.compiler.backendCompile(new LogicalModelNamespace(current), compiledPart.results,
                    flowEditSession).getModels());
            } else {
                LogicalModelNamespace out = part.compiler.backendCompile(new LogicalModelNamespace(current.get(part.namespace)),
                    compiledPart.results, flowEditSession);
                current.put(part.namespace, out.getDefault());
            }
        }
        return new LogicalModelNamespace(current);
    }

    @Override
    public void updateHash(MessageDigest messageDigest, Node node, List<RunToSpecifier> runToSpecifiers) {
        // Hashes the parts in compile order; without an action only the annotations are hashed.
        // The node argument is not used, because each part hashes its own node.
        for (List<Part> parts : List.of(before, action == null ? List.<Part>of() : List.of(action), after)) {
            for (Part part : parts) {
                part.compiler.updateHash(messageDigest, part.node, runToSpecifiers);
            }
        }
    }
}
